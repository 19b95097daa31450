/*
 * Carries one ticket from the catalogue into the cart and between screens, where Android's Parcel
 * mechanism writes and rebuilds it. writeToParcel and the Parcel constructor walk the same fields
 * in the same order, and CREATOR is how the platform reaches that constructor. Boxed price, qty
 * and identity go through writeValue and readValue so a null survives the trip, while the int
 * fields always come back as numbers. Position fields and the bound row are set by whoever lists
 * the ticket, not by this class.
 */
package com.talvatra.zwsaleticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ticket of the sale catalogue and cart line: ticket, group, price and quantity, the visitor's
 * ID and the chosen activity and session. seqno, section and position record where the item is
 * listed; item holds the list row bound to it and does not travel through a Parcel.
 */
public class TicketInfo implements Parcelable {
    private String ticketno;
    private String ticketname;
    private String groupno;
    private String groupname;
    private String barcode;
    private Double price;
    private Integer qty;
    private Integer identity;
    private int isPrintTicket;
    private String clist;
    private String inputremark;
    private String idno;
    private String idname;
    private String idtype;
    private String selectActivityid;
    private String selecttActivityName;
    private String selectSessionid;
    private String selectSessionName;
    /**
     * seqno is both public and reachable through getSeqno and setSeqno, so code may change it
     * directly without going through the setter.
     */
    public int seqno;
    private int section;
    private int position;
    /**
     * item is typed Object, so callers cast it back to their own row type; a TicketInfo rebuilt
     * from a Parcel always has item null and must be bound again.
     */
    private Object item;

    /**
     * Lets code build an empty ticket and fill it by setters; every object field then starts null
     * and every int field 0.
     */
    public TicketInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping, adding or removing
     * one on only one side shifts every later read onto the wrong value.
     */
    protected TicketInfo(Parcel in) {
        ticketno = in.readString();
        ticketname = in.readString();
        groupno = in.readString();
        groupname = in.readString();
        barcode = in.readString();
        // readValue returns whatever writeValue stored, null included, so a ticket with no price
        // comes back with price null rather than 0.0.
        price = (Double) in.readValue(Double.class.getClassLoader());
        qty = (Integer) in.readValue(Integer.class.getClassLoader());
        identity = (Integer) in.readValue(Integer.class.getClassLoader());
        // isPrintTicket, seqno, section and position are primitives read with readInt, so they
        // always come back as numbers, 0 if never set.
        isPrintTicket = in.readInt();
        clist = in.readString();
        inputremark = in.readString();
        idno = in.readString();
        idname = in.readString();
        idtype = in.readString();
        selectActivityid = in.readString();
        selecttActivityName = in.readString();
        selectSessionid = in.readString();
        selectSessionName = in.readString();
        seqno = in.readInt();
        section = in.readInt();
        position = in.readInt();
    }

    /**
     * Mirrors the Parcel constructor field for field, and flags is not used. Example: price null
     * and qty 2 write a null marker then an Integer 2, and the constructor restores both
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticketno);
        dest.writeString(ticketname);
        dest.writeString(groupno);
        dest.writeString(groupname);
        dest.writeString(barcode);
        dest.writeValue(price);
        dest.writeValue(qty);
        dest.writeValue(identity);
        dest.writeInt(isPrintTicket);
        dest.writeString(clist);
        dest.writeString(inputremark);
        dest.writeString(idno);
        dest.writeString(idname);
        dest.writeString(idtype);
        dest.writeString(selectActivityid);
        dest.writeString(selecttActivityName);
        dest.writeString(selectSessionid);
        dest.writeString(selectSessionName);
        dest.writeInt(seqno);
        dest.writeInt(section);
        dest.writeInt(position);
    }

    /**
     * Returning 0 means the Parcel holds no file descriptors, which fits since only strings and
     * numbers are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild the object, so this field
     * name cannot change.
     */
    public static final Creator<TicketInfo> CREATOR = new Creator<TicketInfo>() {
        @Override
        public TicketInfo createFromParcel(Parcel in) {
            return new TicketInfo(in);
        }

        @Override
        public TicketInfo[] newArray(int size) {
            return new TicketInfo[size];
        }
    };

    public String getTicketno() {
        return ticketno;
    }

    public void setTicketno(String ticketno) {
        this.ticketno = ticketno;
    }

    public String getTicketname() {
        return ticketname;
    }

    public void setTicketname(String ticketname) {
        this.ticketname = ticketname;
    }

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public Integer getIdentity() {
        return identity;
    }

    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    public int getIsPrintTicket() {
        return isPrintTicket;
    }

    public void setIsPrintTicket(int isPrintTicket) {
        this.isPrintTicket = isPrintTicket;
    }

    public String getClist() {
        return clist;
    }

    public void setClist(String clist) {
        this.clist = clist;
    }

    public String getInputremark() {
        return inputremark;
    }

    public void setInputremark(String inputremark) {
        this.inputremark = inputremark;
    }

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

    public String getSelectActivityid() {
        return selectActivityid;
    }

    public void setSelectActivityid(String selectActivityid) {
        this.selectActivityid = selectActivityid;
    }

    public String getSelecttActivityName() {
        return selecttActivityName;
    }

    public void setSelecttActivityName(String selecttActivityName) {
        this.selecttActivityName = selecttActivityName;
    }

    public String getSelectSessionid() {
        return selectSessionid;
    }

    public void setSelectSessionid(String selectSessionid) {
        this.selectSessionid = selectSessionid;
    }

    public String getSelectSessionName() {
        return selectSessionName;
    }

    public void setSelectSessionName(String selectSessionName) {
        this.selectSessionName = selectSessionName;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }
}
