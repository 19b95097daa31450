/*
 * Plain mutable result holder: the task sets code, success and whichever payload fields apply, and
 * the receiver reads them back. Fields a task does not set stay null, false or 0.
 */
package com.talvatra.zwsaleticket.bean;

import java.sql.Connection;
import java.util.List;

/**
 * Outcome of a back-office database task, posted through EventCenter. code names the request,
 * type and tag tell its variants apart.
 */
public class Result {

    private String code;

    private boolean success;

    private String msg;

    private String tag;

    private int type;

    /**
     * conn hands a live java.sql.Connection to the receiver, not a snapshot of data, so the
     * receiver shares that same connection with whoever opened it.
     */
    private Connection conn;

    private List<String> dbName;

    private List<Goods> goodses;

    private List<String> idList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Connection getConn() {
        return conn;
    }

    public void setConn(Connection conn) {
        this.conn = conn;
    }

    public List<String> getDbName() {
        return dbName;
    }

    /**
     * The list reference is stored as passed and not copied, so later changes to the caller's list
     * show through getDbName.
     */
    public void setDbName(List<String> dbName) {
        this.dbName = dbName;
    }

    public void setGoodses(List<Goods> goodses) {
        this.goodses = goodses;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }
}
