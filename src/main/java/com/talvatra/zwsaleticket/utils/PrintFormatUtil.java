/*
 * Builds fixed-width text lines for a receipt printer whose line holds 32 bytes, measuring text by
 * its GB2312 byte count so a Chinese character takes two columns and an ASCII character one. The
 * single-line helpers return a padded string, while printLeftRigthTitle and the two printMenuMSG
 * overloads append finished lines to the caller's list. Every method clears and refills one static
 * StringBuffer, so calls must not overlap across threads, and a helper called midway through a
 * build, such as printAll inside printMenuMSG, wipes what the buffer held. The product lists are
 * read by index, in parallel with productname.
 */
package com.talvatra.zwsaleticket.utils;

import com.talvatra.zwsaleticket.ui.BaseApplication;

import java.nio.charset.Charset;
import java.util.List;

public class PrintFormatUtil {
    /**
     * Of the methods here, only printTitle and printTitle2 use this; the others append a literal
     * "\r", so changing it does not reach them.
     */
    public static String br = "\r";//回车换行。有些机型测试是"\r"

    /**
     * Line width in GB2312 bytes, the unit every padding calculation subtracts from.
     */
    public final static int LINE_BYTE_SIZE = 32;//32 字节
    /**
     * Shared scratch buffer that each method empties first; the String each method returns is a
     * separate copy made by toString.
     */
    private static StringBuffer sb = new StringBuffer();

    /**
     * 打印居中标题
     *
     * @param title
     * @return
     */
    public static String printTitle(String title) {
        sb.delete(0, sb.length());
        // Left padding is half the leftover width, rounded down: a 6-byte title gets (32 - 6) / 2
        // = 13 spaces, and a title of 32 bytes or more gets none and is not cut.
        int titleLen = getBytesLength(title);
        //居中
        for (int i = 0; i < ((LINE_BYTE_SIZE - titleLen) / 2); i++) {
            sb.append(" ");
        }
        sb.append(title).append(br);
        return sb.toString();
    }

    /**
     * 打印居中标题（按30字节宽度居中）
     *
     * @param title
     * @return
     */
    public static String printTitle2(String title) {
        sb.delete(0, sb.length());
        // Centres against 30 bytes instead of LINE_BYTE_SIZE, so an 8-byte title gets 11 spaces
        // instead of 12.
        int titleLen = getBytesLength(title);
        //居中
        for (int i = 0; i < ((30 - titleLen) / 2); i++) {
            sb.append(" ");
        }
        sb.append(title).append(br);
        return sb.toString();
    }

    /**
     * Appends a header line with the two labels at the edges, then for each product a numbered
     * name line, an optional code line and a line with the count right-aligned; productcount must
     * be as long as productname, and productcode must be too when the code flag is on.
     */
    public static void printLeftRigthTitle(List<String> mlistprint, List<String> productname,
                                           List<String> productcode, List<String> productcount) {
        sb.delete(0, sb.length());
        int rigthLen = 0;
        int leftlen = 0;
        String rigth = "数量";

        String left = "商品";
        rigthLen += getBytesLength(rigth);
        leftlen = getBytesLength(left);
        sb.delete(0, sb.length());
        // Both labels are 4 bytes, so the gap is 32 - 4 - 4 - 1 = 23 spaces and the line stops one
        // byte short of full width.
        int size = LINE_BYTE_SIZE - rigthLen - leftlen - 1;
        sb.append(left);
        //左右两端对齐，中间补空格
        for (int i = 0; i < size; i++) {
            sb.append(" ");
        }
        sb.append(rigth + "\r");
        mlistprint.add(sb.toString());

        sb.delete(0, sb.length());
        boolean issell = false;
        // Read once per call; when the key was never stored, product codes are left out.
        issell = BaseApplication.getInstance().getSpUtil().getBoolean("SP_PRINT_CODE", false);
        for (int i = 0; i < productname.size(); i++) {
            sb.delete(0, sb.length());
            sb.append((i + 1) + ".");
            sb.append(productname.get(i)).append("\r");
            if (issell) {
                sb.append("   ").append(productcode.get(i)).append("\r");
            }
            rigthLen = 0;
            rigthLen += getBytesLength(productcount.get(i));
            // The count ends at byte 31: a count of "12" gets 32 - 2 - 1 = 29 spaces.
            size = LINE_BYTE_SIZE - rigthLen - 1;
            for (int j = 0; j < size; j++) {
                sb.append(" ");
            }
            sb.append(productcount.get(i)).append("\r");
            mlistprint.add(sb.toString());
        }
    }

    /**
     * 打印右对齐字符
     *
     * @param rigth
     * @return
     */
    public static String printRigth(String rigth) {
        sb.delete(0, sb.length());
        int rigthLen = getBytesLength(rigth);
        // Pads so the text ends on the line's last byte; text of 32 bytes or more is printed
        // unpadded.
        for (int i = 0; i < (LINE_BYTE_SIZE - rigthLen); i++) {
            sb.append(" ");
        }
        sb.append(rigth + "\r");
        return sb.toString();
    }

    /**
     * 获取右对齐字符
     *
     * @param rigth
     * @return
     */
    public static String getRightString(String rigth, int len) {
        // Pads on the left to len bytes with no line ending, for building columns; longer text is
        // returned whole and overflows the column.
        sb.delete(0, sb.length());
        int rigthLen = getBytesLength(rigth);
        for (int i = 0; i < (len - rigthLen); i++) {
            sb.append(" ");
        }
        sb.append(rigth);
        return sb.toString();
    }

    /**
     * 获取左对齐字符
     *
     * @param left
     * @return
     */
    public static String getLeftString(String left, int len) {
        // Pads on the right to len bytes; as with getRightString, nothing is truncated.
        sb.delete(0, sb.length());
        sb.append(left);
        int leftLen = getBytesLength(left);
        for (int i = 0; i < (len - leftLen); i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * 打印一整行字符
     *
     * @param strLine
     */
    public static String printAll(String strLine) {
        // Repeats strLine LINE_BYTE_SIZE times, so only a one-byte string such as "-" yields
        // exactly one full line.
        sb.delete(0, sb.length());
        for (int i = 0; i < LINE_BYTE_SIZE; i++) {
            sb.append(strLine);
        }
        sb.append("\r");
        return sb.toString();
    }

    /**
     * 打印左右都对齐字符串
     *
     * @param left
     * @param rigth
     */
    public static String printLeftRigth(String left, String rigth) {
        sb.delete(0, sb.length());
        sb.append(left);
        // No gap is reserved between the parts; when together they reach 32 bytes the loop adds
        // nothing and they touch or run past the line.
        int size = LINE_BYTE_SIZE - getBytesLength(left) - getBytesLength(rigth);
        for (int i = 0; i < size; i++) {
            sb.append(" ");
        }
        sb.append(rigth + "\r");
        return sb.toString();
    }

    /**
     * 打印餐单
     *
     * @return
     */
    public static void printMenuMSG(List<String> mlistprint, List<String> productname, List<String> productcode, List<String> productcount,
                                    List<String> sellprice, List<String> allmoney) {
        // Appends a header, then for each product a name line, an optional code line and a numbers
        // line, then a dash rule and a totals line; the numbers follow a 12-byte name column
        // inside an 18-byte block. Every count, price and amount string must parse as a double, or
        // Double.parseDouble throws.
        sb.delete(0, sb.length());

        //先打印行头。
        int countLen = 0;
        int priceLen = 0;
        int moneyLen = 0;
        int nameLen = 0;
        String name = "商品名";
        nameLen += getBytesLength(name);
        int size;
        sb.append(name);
        // Name column width: the header pads "商品名" (6 bytes) with 6 spaces, and each numbers line
        // starts with 12 spaces.
        int nameWidth = 12;
        size = nameWidth - nameLen;
        for (int i = 0; i < size; i++) {
            sb.append(" ");
        }
        countLen += getBytesLength("数量");
        priceLen += getBytesLength("单价");
        // The measured label includes the "\r", so moneyLen is 5 and the header gap is 18 - 4 - 4
        // - 5 = 5, giving 2 spaces on each side.
        moneyLen += getBytesLength("金额\r");

        int maxlenght = 18;
        size = maxlenght - countLen - priceLen - moneyLen;
        sb.append("数量");
        for (int i = 0; i < size / 2; i++) {
            sb.append(" ");
        }
        sb.append("单价");
        for (int i = 0; i < size / 2; i++) {
            sb.append(" ");
        }
        sb.append("金额\r");
        mlistprint.add(sb.toString());

        sb.delete(0, sb.length());

        boolean issell = false;
        issell = BaseApplication.getInstance().getSpUtil().getBoolean("SP_PRINT_CODE", false);
        double allnum = 0;//累计的总数量
        double allallmoney = 0;//累计的总金额
        for (int i = 0; i < productname.size(); i++) {
            sb.delete(0, sb.length());
            sb.append((i + 1) + ".");
            sb.append(productname.get(i)).append("\r");
            if (issell) {
                sb.append("   ").append(productcode.get(i)).append("\r");
            }
            for (int j = 0; j < nameWidth; j++) {
                sb.append(" ");
            }
            String acount = ArithUtils.showString(Double.parseDouble(productcount.get(i)), false);//数量
            String aprice = ArithUtils.showString(Double.parseDouble(sellprice.get(i)), true);//单价
            String aallprice = ArithUtils.showString(Double.parseDouble(allmoney.get(i)), true);//总价
            sb.append(acount);
            // The leftover is halved into two gaps and an odd remainder is dropped: formatted
            // strings "2", "3.50" and "7.00" leave 18 - 1 - 4 - 4 = 9, so each gap is 4 spaces.
            size = maxlenght - getBytesLength(acount) - getBytesLength(aprice) - getBytesLength(aallprice);
            for (int j = 0; j < size / 2; j++) {
                sb.append(" ");
            }
            sb.append(aprice);
            for (int j = 0; j < size / 2; j++) {
                sb.append(" ");
            }
            sb.append(aallprice).append("\r");
            allnum += Double.parseDouble(productcount.get(i));
            allallmoney = ArithUtils.add(allallmoney, Double.parseDouble(allmoney.get(i)));
            mlistprint.add(sb.toString());

        }
        // printAll reuses the shared buffer, so the totals line has to start from a fresh clear
        // after it.
        mlistprint.add(printAll("-"));
        sb.delete(0, sb.length());

        nameLen = 0;
        nameLen += getBytesLength("合计");
        sb.append("合计");
        // "合计" is 4 bytes, so 8 spaces put the count in the same 12-byte column as each row's
        // count.
        for (int i = 0; i < (nameWidth - nameLen); i++) {
            sb.append(" ");
        }
        sb.append(ArithUtils.showString(allnum, false)).append("");
        // Width is measured from the printed count and amount, so the amount ends where each row's
        // total does.
        size = maxlenght - getBytesLength(ArithUtils.showString(allnum, false))
                - getBytesLength(ArithUtils.showString(allallmoney, true));
        for (int i = 0; i < size; i++) {
            sb.append(" ");
        }
        sb.append(ArithUtils.showString(allallmoney, true)).append("\r");
        mlistprint.add(sb.toString());
    }

    /**
     * 打印餐单（带规格）
     *
     * @return
     */
    public static void printMenuMSG(List<String> mlistprint, List<String> productname, List<String> productcode, List<String> productcount,
                                    List<String> sellprice, List<String> allmoney, List<String> typeclass) {
        // Same layout as the six-argument overload, except the spacer before each product's
        // numbers holds that product's entry from typeclass, which must be as long as productname.
        sb.delete(0, sb.length());
        //先打印行头。
        int countLen = 0;
        int priceLen = 0;
        int moneyLen = 0;
        int nameLen = 0;
        String name = "商品名";
        nameLen += getBytesLength(name);
        int size;
        sb.append(name);
        int nameWidth = 12;

        size = nameWidth - nameLen;
        for (int i = 0; i < size; i++) {
            sb.append(" ");
        }
        countLen += getBytesLength("数量");
        priceLen += getBytesLength("单价");
        moneyLen += getBytesLength("金额\r");

        int maxlenght = 18;
        size = maxlenght - countLen - priceLen - moneyLen;
        sb.append("数量");
        for (int i = 0; i < size / 2; i++) {
            sb.append(" ");
        }
        sb.append("单价");
        for (int i = 0; i < size / 2; i++) {
            sb.append(" ");
        }
        sb.append("金额\r");
        mlistprint.add(sb.toString());

        sb.delete(0, sb.length());

        boolean issell = false;
        issell = BaseApplication.getInstance().getSpUtil().getBoolean("SP_PRINT_CODE", false);
        double allnum = 0;//累计的总数量
        double allallmoney = 0;//累计的总金额
        for (int i = 0; i < productname.size(); i++) {
            sb.delete(0, sb.length());
            sb.append((i + 1) + ".");
            sb.append(productname.get(i)).append("\r");
            if (issell) {
                sb.append("   ").append(productcode.get(i)).append("\r");
            }
            sb.append("  ");
            //打印规格
            String spectypy = typeclass.get(i);
            sb.append(spectypy);
            // Indent, spec and padding together fill the 12-byte name column: a 4-byte spec gets
            // 12 - 4 - 2 = 6 spaces, while a spec over 10 bytes gets none and shifts the numbers
            // right.
            int less = 12 - getBytesLength(spectypy) - 2;
            for (int j = 0; j < less; j++) {
                sb.append(" ");
            }

            String acount = ArithUtils.showString(Double.parseDouble(productcount.get(i)), false);//数量
            String aprice = ArithUtils.showString(Double.parseDouble(sellprice.get(i)), true);//单价
            String aallprice = ArithUtils.showString(Double.parseDouble(allmoney.get(i)), true);//总价
            sb.append(acount);
            size = maxlenght - getBytesLength(acount) - getBytesLength(aprice) - getBytesLength(aallprice);
            for (int j = 0; j < size / 2; j++) {
                sb.append(" ");
            }
            sb.append(aprice);
            for (int j = 0; j < size / 2; j++) {
                sb.append(" ");
            }
            sb.append(aallprice).append("\r");
            allnum += Double.parseDouble(productcount.get(i));
            allallmoney = ArithUtils.add(allallmoney, Double.parseDouble(allmoney.get(i)));
            mlistprint.add(sb.toString());

        }
        mlistprint.add(printAll("-"));
        sb.delete(0, sb.length());
        nameLen = 0;
        nameLen += getBytesLength("合计");
        sb.append("合计");
        for (int i = 0; i < (nameWidth - nameLen); i++) {
            sb.append(" ");
        }
        sb.append(ArithUtils.showString(allnum, false)).append("");
        size = maxlenght - getBytesLength(ArithUtils.showString(allnum, false))
                - getBytesLength(ArithUtils.showString(allallmoney, true));
        for (int i = 0; i < size; i++) {
            sb.append(" ");
        }
        sb.append(ArithUtils.showString(allallmoney, true)).append("\r");
        mlistprint.add(sb.toString());
    }

    /**
     * Returns the largest GB2312 byte length among the elements' toString values, or 0 for an
     * empty array; a null element throws.
     */
    private static int getMaxLength(Object[] msgs) {
        int maxlength = 0;
        for (Object msg : msgs) {
            maxlength = getBytesLength(msg.toString()) > maxlength ? getBytesLength(msg.toString()) : maxlength;
        }
        return maxlength;
    }

    /**
     * 根据指定编码获取消息长度
     *
     * @param msg
     * @return
     */
    public static int getBytesLength(String msg) {
        // Counts bytes, not characters: "商品" gives 4 and "12" gives 2; a null msg throws
        // NullPointerException.
        return msg.getBytes(Charset.forName("GB2312")).length;
    }
}
