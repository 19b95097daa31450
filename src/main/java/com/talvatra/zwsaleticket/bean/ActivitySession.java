/*
 * Plain data holder for one sale session: id, name, ticket sale begin and end times, a stock count
 * and a title name, with getters and setters and no other logic.
 */
package com.talvatra.zwsaleticket.bean;

import java.util.Date;

public class ActivitySession {
    private String Sessionid;
    private String SessionName;
    /**
     * The setters store the Date references they are given, so a caller that later mutates a Date
     * also changes this session's value.
     */
    private Date TicketSaleBeginTime;
    private Date TicketSaleEndTime;
    /**
     * stock is a primitive int, so it reads 0 until it is set.
     */
    private int stock;
    private String titleName;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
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

    public Date getTicketSaleBeginTime() {
        return TicketSaleBeginTime;
    }

    public void setTicketSaleBeginTime(Date ticketSaleBeginTime) {
        TicketSaleBeginTime = ticketSaleBeginTime;
    }

    public Date getTicketSaleEndTime() {
        return TicketSaleEndTime;
    }

    public void setTicketSaleEndTime(Date ticketSaleEndTime) {
        TicketSaleEndTime = ticketSaleEndTime;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
