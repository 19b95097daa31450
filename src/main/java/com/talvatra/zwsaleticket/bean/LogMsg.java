/*
 * Plain holder for one log entry: four strings (operuser, deviceno, classname and LogInfo), each
 * set and read through its own getter and setter, with no checks or defaults beyond null.
 */
package com.talvatra.zwsaleticket.bean;

public class LogMsg {

    private String operuser;
    private String deviceno;
    private String classname;
    private String LogInfo;

    public String getOperuser() {
        return operuser;
    }

    public void setOperuser(String operuser) {
        this.operuser = operuser;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getLogInfo() {
        return LogInfo;
    }

    public void setLogInfo(String logInfo) {
        LogInfo = logInfo;
    }
}
