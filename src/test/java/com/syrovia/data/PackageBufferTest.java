/*
 * Checks that PackageBufferList copies each pushed command into a buffer of its own and splits
 * only data longer than 500 bytes.
 */
package com.syrovia.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageBufferTest {

    @Test
    public void listKeepsACopyOfEachCommandInOneBufferAndSplitsOnlyLongerData() {
        PackageBuffer.PackageBufferList list = new PackageBuffer.PackageBufferList();
        byte[] command = new byte[300];
        list.push(command, command.length);
        // Changed after the first push; the first buffer still holding 0 shows that push copied
        // the bytes.
        command[0] = 1;
        list.push(command, command.length);
        // These 1200 bytes become 500, 500 and 200, while each 300-byte command stayed whole.
        list.push(new byte[1200], 1200);

        List<Integer> lengths = new ArrayList<Integer>();
        for (PackageBuffer.PackageListBuffer buffer = list.head(); buffer != null; buffer = buffer.next()) {
            lengths.add(buffer.length());
        }
        assertEquals(Arrays.asList(300, 300, 500, 500, 200), lengths);
        assertEquals(0, list.head().mBuffer[0]);
        assertEquals(1, list.head().next().mBuffer[0]);
    }
}
