/*
 * Round-trips a mixed Chinese and Latin string through CryptoTools: the encoding must be
 * upper-case hex in 16-digit groups, and text that is not hex decodes to itself.
 */
package com.talvatra.zwsaleticket.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CryptoToolsTest {

    @Test
    public void encodesToUpperCaseHexAndDecodesBack() throws Exception {
        CryptoTools tools = new CryptoTools();
        String encoded = tools.encode("张三 A001");
        assertTrue(encoded, encoded.matches("([0-9A-F]{16})+"));
        assertEquals("张三 A001", tools.decode(encoded));
        assertEquals("not hex", tools.decode("not hex"));
    }
}
