/*
 * Checks that getShortDate turns slash and dash timestamps into yyyy-MM-dd and agrees with
 * getAddDay(0) for today, and that parseDate keeps the time down to the second.
 */
package com.talvatra.zwsaleticket.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;

public class DateUtilTest {

    @Test
    public void reformatsEachSupportedInputAsShortDate() {
        assertEquals("2026-03-07", DateUtil.getShortDate("2026/03/07 08:15:00"));
        assertEquals("2026-03-07", DateUtil.getShortDate("2026-03-07 08:15:00"));
        assertEquals(DateUtil.getShortDate(), DateUtil.getShortDate(DateUtil.getAddDay(0)));
        assertEquals("2026-03-07 08:15:30",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtil.parseDate("2026-03-07 08:15:30")));
    }
}
