/*
 * Local record of one sale, stored as a row through TicketSaleInfoDao and read back into this
 * class by the field-by-field constructor. The fields map one to one onto table columns; int and
 * double fields are stored in NOT NULL columns, while the Strings and id may be null. Status and
 * remark values are plain fields changed through setters, and nothing here enforces their allowed
 * values or the order in which they change.
 */
package com.talvatra.zwsaleticket.bean;

/**
 * greenDAO entity of a local sale record. operateid is the order's own key sent to the server;
 * opstatus follows the payment: 1 ordered, 2 order accepted, 3 paid. remark2 holds the server's
 * mainID, remark3 the pay code and remark4 "payid;payname".
 */
public class TicketSaleInfo {

    /**
     * id is null until the row is first inserted; the DAO then writes the assigned row id back
     * here, and later updates and deletes use it to find the row.
     */
    private Long id;

    private int dataType;

    /**
     * The setter accepts any int, so keeping opstatus within its 1 to 3 steps and moving it
     * forward in order is left to callers.
     */
    private int opstatus;

    private String operateid;

    private String oper_id;

    private String oper_name;

    private String content;

    private String header;

    private int recordstatus;

    private String optime;

    private String machine;

    private double amount;

    private String tradecode;

    private String printdatainfo;

    private String remark2;

    private String remark3;

    private String remark4;

    /**
     * For code that builds a new sale and fills it by setters; primitives start at 0 and id stays
     * null so the insert gets a new row id.
     */
    public TicketSaleInfo() {
    }

    /**
     * Argument order matches the column order the DAO reads, id first and remark4 last; adding a
     * field means changing this list and the DAO together.
     */
    public TicketSaleInfo(Long id, int dataType, int opstatus, String operateid, String oper_id,
            String oper_name, String content, String header, int recordstatus, String optime,
            String machine, double amount, String tradecode, String printdatainfo, String remark2,
            String remark3, String remark4) {
        this.id = id;
        this.dataType = dataType;
        this.opstatus = opstatus;
        this.operateid = operateid;
        this.oper_id = oper_id;
        this.oper_name = oper_name;
        this.content = content;
        this.header = header;
        this.recordstatus = recordstatus;
        this.optime = optime;
        this.machine = machine;
        this.amount = amount;
        this.tradecode = tradecode;
        this.printdatainfo = printdatainfo;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.remark4 = remark4;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getOpstatus() {
        return opstatus;
    }

    public void setOpstatus(int opstatus) {
        this.opstatus = opstatus;
    }

    public String getOperateid() {
        return operateid;
    }

    public void setOperateid(String operateid) {
        this.operateid = operateid;
    }

    public String getOper_id() {
        return oper_id;
    }

    public void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }

    public String getOper_name() {
        return oper_name;
    }

    public void setOper_name(String oper_name) {
        this.oper_name = oper_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(int recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getOptime() {
        return optime;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTradecode() {
        return tradecode;
    }

    public void setTradecode(String tradecode) {
        this.tradecode = tradecode;
    }

    public String getPrintdatainfo() {
        return printdatainfo;
    }

    public void setPrintdatainfo(String printdatainfo) {
        this.printdatainfo = printdatainfo;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getRemark3() {
        return remark3;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }

    public String getRemark4() {
        return remark4;
    }

    public void setRemark4(String remark4) {
        this.remark4 = remark4;
    }
}
