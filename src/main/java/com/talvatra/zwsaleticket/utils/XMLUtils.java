/*
 * Builds the XML strings for requests: standalone body documents and the outer request with its
 * fixed head fields. Every element goes through append, which writes null as an empty element and
 * escapes &, < and >. Element order is fixed by the call order in each method. getQeuryXML only
 * reads the sign already stored on the Request, so the sign must be set before it is called.
 */
package com.talvatra.zwsaleticket.utils;

import com.talvatra.zwsaleticket.bean.Request;

/**
 * 检票接口的请求 XML。报文体（getQeuryBodyXML）经 Base64 后签名，再由 getQeuryXML 放进
 * request/body；元素名均为小写的属性名，null 写成空元素。
 */
public class XMLUtils {

    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * 报文体：检票点等固定项；withCheck 加上 medium、idadress、inouttype、token、allcheck，
     * withCardno 加上 cardno
     */
    public static String getQeuryBodyXML(Request request, boolean withCheck, boolean withCardno) {
        // Each body is a complete document with its own declaration, so it can be encoded and
        // signed on its own.
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<body>");
        // When included, cardno always comes first, ahead of the fixed fields.
        if (withCardno) {
            append(sb, "cardno", request.getCardno());
        }
        append(sb, "postitem", request.getPostitem());
        append(sb, "paycardtype", request.getPaycardtype());
        append(sb, "checkdir", request.getCheckdir());
        append(sb, "checktype", request.getChecktype());
        append(sb, "heartbeat", request.getHeartBeat());
        if (withCheck) {
            append(sb, "medium", request.getMedium());
            append(sb, "idadress", request.getIdAdress());
            append(sb, "inouttype", request.getInOutType());
            append(sb, "token", request.getToken());
            append(sb, "allcheck", request.getAllcheck());
        }
        return sb.append("</body>").toString();
    }

    /**
     * 统计报文体：起止日期
     */
    public static String getQeuryBodyXML(Request request, String bdate, String edate) {
        // The request argument is not read here; only the two dates are written. Dates "a" and "b"
        // give <body><bdate>a</bdate><edate>b</edate></body> after the declaration.
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<body>");
        append(sb, "bdate", bdate);
        append(sb, "edate", edate);
        return sb.append("</body>").toString();
    }

    /**
     * 完整请求：报文头加上已 Base64 编码的报文体
     */
    public static String getQeuryXML(Request request, String body) {
        StringBuilder sb = new StringBuilder(XML_HEAD).append("<request><head>");
        append(sb, "partnerid", request.getPartnerId());
        append(sb, "spotid", request.getSpotId());
        append(sb, "merchant", request.getMerchant());
        append(sb, "devver", request.getDevVer());
        append(sb, "deviceno", request.getDeviceno());
        append(sb, "terminal", request.getTerminal());
        append(sb, "terminalip", request.getTerminalIP());
        append(sb, "terminalmac", request.getTerminalMac());
        append(sb, "method", request.getMethod());
        append(sb, "noncestr", request.getNoncestr());
        // Read as-is from the Request, so it must be computed and set before this call.
        append(sb, "sign", request.getSign());
        sb.append("</head>");
        // The body goes in as element text. An unencoded XML body would therefore be escaped,
        // while Base64 text contains none of the escaped characters.
        append(sb, "body", body);
        return sb.append("</request>").toString();
    }

    private static void append(StringBuilder sb, String name, Object value) {
        String text = value == null ? "" : value.toString();
        // The ampersand is replaced first so that the "&" of the later entities is not escaped
        // again. For example, "a<b&c" becomes "a&lt;b&amp;c".
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }
}
