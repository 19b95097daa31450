/*
 * Gathers the parameters of one check request in a mutable bean that callers fill through the
 * setters and then hand on whole to be written out. Nothing here validates, trims or defaults a
 * value, and each accessor only reads or writes its own field with no derived value.
 */
package com.talvatra.zwsaleticket.bean;

/**
 * 检票接口请求参数，由 XMLUtils 写成 XML：partnerId 至 sign 进报文头，其余进报文体。
 * String 字段未设置时为 null，int 字段为 0。
 */
public class Request {
    private String partnerId;
    private String spotId;
    private String merchant;
    private String devVer;
    private String deviceno;
    private String terminal;
    private String terminalIP;
    private String terminalMac;
    private String method;
    private String noncestr;
    private String sign;
    private String cardno;
    /**
     * Because the int fields start at 0, setting heartBeat, postitem, paycardtype, checkdir,
     * checktype, inOutType or allcheck to 0 gives the same request as never setting them, so the
     * receiver cannot tell the two cases apart.
     */
    private int heartBeat;
    private int postitem;
    private int paycardtype;
    private int checkdir;
    private int checktype;
    /**
     * The getter and setter keep the same idAdress spelling, so any code that maps by property
     * name reads and writes this value under that name.
     */
    private String idAdress;
    private int inOutType;
    private String medium;
    private String token;
    private int allcheck;

    /**
     * Accessors hand out and store references only, so every holder of the same Request sees
     * changes made through any setter before it is written.
     */
    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTerminalIP() {
        return terminalIP;
    }

    public void setTerminalIP(String terminalIP) {
        this.terminalIP = terminalIP;
    }

    public String getTerminalMac() {
        return terminalMac;
    }

    public void setTerminalMac(String terminalMac) {
        this.terminalMac = terminalMac;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public int getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        this.heartBeat = heartBeat;
    }

    public int getPostitem() {
        return postitem;
    }

    public void setPostitem(int postitem) {
        this.postitem = postitem;
    }

    public int getPaycardtype() {
        return paycardtype;
    }

    public void setPaycardtype(int paycardtype) {
        this.paycardtype = paycardtype;
    }

    public int getCheckdir() {
        return checkdir;
    }

    public void setCheckdir(int checkdir) {
        this.checkdir = checkdir;
    }

    public int getChecktype() {
        return checktype;
    }

    public void setChecktype(int checktype) {
        this.checktype = checktype;
    }

    public String getIdAdress() {
        return idAdress;
    }

    public void setIdAdress(String idAdress) {
        this.idAdress = idAdress;
    }

    public int getInOutType() {
        return inOutType;
    }

    public void setInOutType(int inOutType) {
        this.inOutType = inOutType;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAllcheck() {
        return allcheck;
    }

    public void setAllcheck(int allcheck) {
        this.allcheck = allcheck;
    }
}
