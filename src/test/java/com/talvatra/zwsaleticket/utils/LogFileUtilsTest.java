/*
 * Logs an exception with LogFileUtils after logging in against a TicketServer. It then checks that
 * the exception is written to the day's log file and reaches the server, whose output is read from
 * a captured System.out.
 */
package com.talvatra.zwsaleticket.utils;

import static org.junit.Assert.assertTrue;

import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.app.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class LogFileUtilsTest {

    @Test
    public void aLoggedExceptionLandsInTheDaysFileAndAtTheServer() throws Exception {
        TicketServer server = TicketServer.start(0);
        PrintStream out = System.out;
        ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
        try {
            AppDriver app = new AppDriver().launch().useServer(server.getPort());
            app.logIn();
            // Capture starts only here, after login, so the buffer holds what is printed while the
            // exception is logged.
            System.setOut(new PrintStream(serverOut, true, "UTF-8"));
            LogFileUtils.writeLogFile(new IllegalStateException("票号重复"));
            app.settle(1000);

            // The name joins AppLogPath, "log", today's short date and ".log", for example
            // log2026-03-07.log.
            String file = new String(Files.readAllBytes(Paths.get(Constants.AppLogPath + "log" + DateUtil.getShortDate() + ".log")),
                    StandardCharsets.UTF_8);
            assertTrue(file.contains("IllegalStateException: 票号重复"));
            assertTrue(serverOut.toString("UTF-8").contains("log 1000 001: java.lang.IllegalStateException: 票号重复"));
        } finally {
            // Restores the console and stops the server even when an assert fails.
            System.setOut(out);
            server.stop();
        }
    }
}
