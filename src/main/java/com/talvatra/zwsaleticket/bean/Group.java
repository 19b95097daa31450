/*
 * Holds one catalogue group: its number, its display name and the number of its parent group, each
 * stored as given with no checks and null until set.
 */
package com.talvatra.zwsaleticket.bean;

/**
 * A ticket group of the sale catalogue.
 */
public class Group {

    private String groupno;

    private String groupname;

    private String parentGroupno;

    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setParentGroupno(String parentGroupno) {
        this.parentGroupno = parentGroupno;
    }
}
