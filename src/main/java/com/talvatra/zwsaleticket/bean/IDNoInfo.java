/*
 * Plain holder that links an identity record (idno, idname, idtype) to an activity (tActivityid,
 * tActivityName, an integer Activitytype) and a session (Sessionid, SessionName). It has only
 * getters and setters.
 */
package com.talvatra.zwsaleticket.bean;

public class IDNoInfo {
    private String idno;
    private String idname;
    private String idtype;
    private String tActivityid;
    private String tActivityName;
    /**
     * Activitytype is a primitive int, so it reads 0 until it is set. The String fields stay null
     * until set.
     */
    private int Activitytype;
    private String Sessionid;
    private String SessionName;
    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getIdname() {
        return idname;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    /**
     * The accessors keep the field's lowercase t prefix, giving gettActivityid and settActivityid,
     * and code that calls them by name must use this spelling.
     */
    public String gettActivityid() {
        return tActivityid;
    }

    public void settActivityid(String tActivityid) {
        this.tActivityid = tActivityid;
    }

    public String gettActivityName() {
        return tActivityName;
    }

    public void settActivityName(String tActivityName) {
        this.tActivityName = tActivityName;
    }

    public int getActivitytype() {
        return Activitytype;
    }

    public void setActivitytype(int activitytype) {
        Activitytype = activitytype;
    }

    public String getSessionid() {
        return Sessionid;
    }

    public void setSessionid(String sessionid) {
        Sessionid = sessionid;
    }

    public String getSessionName() {
        return SessionName;
    }

    public void setSessionName(String sessionName) {
        SessionName = sessionName;
    }
}
