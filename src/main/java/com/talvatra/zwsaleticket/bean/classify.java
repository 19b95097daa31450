/*
 * Plain holder that groups a title with an activity id, an activity name, an integer type and a
 * list of ActivitySession entries, all passed in and out through accessors.
 */
package com.talvatra.zwsaleticket.bean;

import java.util.List;

public class classify {
    private String titleName;
    private String tActivityid;
    /**
     * Stays null until setSlist is called, so a caller reading getSlist on a fresh object must
     * handle null.
     */
    private List<ActivitySession> slist;
    private String tActivityName;
    /**
     * Primitive int, so it reads 0 until set. The t-prefixed fields get accessor names such as
     * gettActivityid, with a lower-case t after get.
     */
    private int Activitytype;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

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
    public List<ActivitySession> getSlist() {
        return slist;
    }

    /**
     * Keeps the caller's list itself, and the getter returns that same object, so later changes to
     * it show through.
     */
    public void setSlist(List<ActivitySession> slist) {
        this.slist = slist;
    }
}
