/*
 * Stand-in for the ID-card reading SDK (outside vendor code that cannot be had here): the fields of a
 * card that was read.
 */
package com.readTwoGeneralCard;

public class TwoCardInfo {
    public String szTwoIdName = "";
    public String szTwoIdNo = "";
    public String szTwoIdAddress = "";
}
