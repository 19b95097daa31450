/*
 * Holds the receipt printing switches as static flags and persists them in preferences as one
 * comma-separated string of "1" and "0". getSetting fills the fourteen booleans from that string
 * by position and setSetting writes them back in the same order, so a flag's index must match in
 * both methods, and a new flag has to be appended at the end of both. Until getSetting runs, every
 * flag stays false. The QR code settings and the footer are not part of the stored string.
 */
package com.talvatra.zwsaleticket.utils;

import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.ui.BaseApplication;

public class PrintSettingUtil {
    //二维码纠错等级
    public static int error_level = 3;
    //二维码打印大小
    public static int print_size = 7;
    public static boolean isspot=false;//是否打印销售点
    public static boolean istickettype=false;//是否打印门票种类
    public static boolean isprice=false;//是否打印门票单价（金额）
    public static boolean isqty=false;//是否打印门票数量
    public static boolean isexpire=false;//是否打印门票有效期
    public static boolean isvisitdate=false;//是否打印入园日期
    public static boolean isIDCard=false;//是否打印身份证号码
    public static boolean isitem=false;//是否打印子项
    public static boolean isticketno=false;//是否打印票据编号
    public static boolean isSelecttActivityName=false;//是否打印选择的活动名称
    public static boolean isSelectSessionName=false;//是否打印选择的场次名称
    public static boolean isPlaceArea=false;//是否打印区域名称
    public static boolean isseatName=false;//是否打印坐位名称
    public static boolean istech=false;//是否打印技术支持


    /**
     * Built once when the class is initialised, so a later change to PrintFormatUtil.br does not
     * alter it; it ends with three line breaks.
     */
    public static String footer = "技术支持: Example Co."+PrintFormatUtil.br+"联系电话:000-00000000"+PrintFormatUtil.br+PrintFormatUtil.br+PrintFormatUtil.br;


    public static void getSetting() {
        // The default turns on all fourteen flags; String.split drops the trailing empty field, so
        // it yields exactly fourteen elements. A stored empty string splits into one empty
        // element, which sets every flag false.
        String printsetStr = BaseApplication.getInstance().getSpUtil().get(Constants.sp_print_setting, "1,1,1,1,1,1,1,1,1,1,1,1,1,1,");
        String[] printsetstr = printsetStr.split(",");
        // A position is on only when it holds exactly "1"; any other text, or a position the
        // string does not reach, leaves the flag false, so a shorter stored string still loads.
        if (printsetstr.length > 0) {
            isspot = printsetstr[0].equals("1");
        } else {
            isspot = false;
        }
        if (1 < printsetstr.length) {
            istickettype = printsetstr[1].equals("1");
        } else {
            istickettype = false;
        }
        if (2 < printsetstr.length) {
            isprice = printsetstr[2].equals("1");
        } else {
            isprice = false;
        }
        if (3 < printsetstr.length) {
            isqty = printsetstr[3].equals("1");
        } else {
            isqty = false;
        }
        if (4 < printsetstr.length) {
            isexpire = printsetstr[4].equals("1");
        } else {
            isexpire = false;
        }
        if (5 < printsetstr.length) {
            isvisitdate = printsetstr[5].equals("1");
        } else {
            isvisitdate = false;
        }
        if (6 < printsetstr.length) {
            isIDCard = printsetstr[6].equals("1");
        } else {
            isIDCard = false;
        }
        if (7 < printsetstr.length) {
            isitem = printsetstr[7].equals("1");
        } else {
            isitem = false;
        }
        if (8 < printsetstr.length) {
            isticketno = printsetstr[8].equals("1");
        } else {
            isticketno = false;
        }
        if (9 < printsetstr.length) {
            isSelecttActivityName = printsetstr[9].equals("1");
        } else {
            isSelecttActivityName = false;
        }
        if (10 < printsetstr.length) {
            isSelectSessionName = printsetstr[10].equals("1");
        } else {
            isSelectSessionName = false;
        }
        if (11 < printsetstr.length) {
            isPlaceArea = printsetstr[11].equals("1");
        } else {
            isPlaceArea = false;
        }
        if (12 < printsetstr.length) {
            isseatName = printsetstr[12].equals("1");
        } else {
            isseatName = false;
        }
        if (13 < printsetstr.length) {
            istech = printsetstr[13].equals("1");
        } else {
            istech = false;
        }

    }

    /**
     * Each flag is followed by a comma, matching the trailing-comma format getSetting reads, and
     * the whole string is committed under the same key.
     */
    public static void setSetting() {//0，销售点，1，门票类型，2，门票单价。3，门票数量。4，门票有效期。5，入园日期。
        String printsetstr = "" + (isspot ? "1" : "0") + ",";
        printsetstr += "" + (istickettype ? "1" : "0") + ",";
        printsetstr += "" + (isprice ? "1" : "0") + ",";
        printsetstr += "" + (isqty ? "1" : "0") + ",";
        printsetstr += "" + (isexpire ? "1" : "0") + ",";
        printsetstr += "" + (isvisitdate ? "1" : "0") + ",";
        printsetstr += "" + (isIDCard ? "1" : "0") + ",";
        printsetstr += "" + (isitem ? "1" : "0") + ",";
        printsetstr += "" + (isticketno ? "1" : "0") + ",";
        printsetstr += "" + (isSelecttActivityName ? "1" : "0") + ",";
        printsetstr += "" + (isSelectSessionName ? "1" : "0") + ",";
        printsetstr += "" + (isPlaceArea ? "1" : "0") + ",";
        printsetstr += "" + (isseatName ? "1" : "0") + ",";
        printsetstr += "" + (istech ? "1" : "0") + ",";
        BaseApplication.getInstance().getSpUtil().addString(Constants.sp_print_setting, printsetstr);
    }
}
