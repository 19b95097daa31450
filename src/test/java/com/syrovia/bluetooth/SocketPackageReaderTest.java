/*
 * Feeds SocketPackageReader one stream holding two framed packages and a CR LF text line, with the
 * second package's last byte altered, and checks which callbacks fire and in what order.
 */
package com.syrovia.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrovia.data.DataPackage;
import com.syrovia.data.PackageBuffer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SocketPackageReaderTest {

    @Test
    public void readsPackagesAndTextLinesAndDropsPackagesWithBadChecksum() throws Exception {
        PackageBuffer packages = new PackageBuffer();
        packages.push((byte) 119, (short) 144, true);
        packages.push((byte) 112, (byte) 0);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Copies all bytes but the last, then writes the last one plus one, so the 112 package
        // that ends there no longer checks out and must be dropped.
        stream.write(packages.mBuffer, 0, packages.length() - 1);
        stream.write(packages.mBuffer[packages.length() - 1] + 1);
        stream.write("OK\r\n".getBytes());

        // Callbacks can come on the reader's thread, so the list is thread-safe and the latch
        // waits for the end of input.
        final List<Object> read = new CopyOnWriteArrayList<Object>();
        final CountDownLatch end = new CountDownLatch(1);
        new SocketPackageReader(new ByteArrayInputStream(stream.toByteArray())) {
            @Override
            protected void onReadPackage(DataPackage dataPackage) {
                read.add(dataPackage.mCMD);
                read.add(dataPackage.popEBV());
            }

            @Override
            protected void onReadCommand(String command) {
                read.add(command);
            }

            @Override
            protected void onReadEnd() {
                end.countDown();
            }
        };
        assertTrue(end.await(5, TimeUnit.SECONDS));
        // 119 is the byte command, 144 comes back from popEBV as an Integer, and the text line
        // arrives without its CR LF.
        assertEquals(Arrays.asList((Object) (byte) 119, 144, "OK"), read);
    }
}
