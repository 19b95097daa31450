/*
 * Mutable head of a POS request, filled by setters and serialized by fastjson. Nothing here
 * computes sign, so callers must set it after key, partnerId and noncestr are final.
 */
package com.talvatra.zwsaleticket.bean;

/**
 * POS 接口报文头。fastjson 按 getter 序列化为 {"deviceno","key","noncestr","partnerId","sign","targetname"}，
 * sign = MD5(partnerId + key + "#" + noncestr + "#")。
 */
public class RequestHead {
    private String partnerId;
    private String key;
    private String sign;
    private String deviceno;
    private String targetname;
    private String noncestr;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getTargetname() {
        return targetname;
    }

    public void setTargetname(String targetname) {
        this.targetname = targetname;
    }

    public String getNoncestr() {
        return noncestr;
    }

    /**
     * A fresh noncestr changes the expected sign, so setting noncestr again without recomputing
     * sign leaves the head inconsistent.
     */
    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }
}
