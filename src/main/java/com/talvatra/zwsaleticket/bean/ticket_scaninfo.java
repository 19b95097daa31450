/*
 * Record of one scan event (DataType, Cardno, Action, Result, optime, machine and Memo, keyed by
 * nID) that can be stored through a greenDAO ticket_scaninfoDao and passed between Android
 * components as a Parcelable. The DAO link exists only after __setDaoSession has been called with
 * a session; until then delete, update and refresh throw DaoException. Parcelling carries the
 * seven data fields but neither nID nor the session, so a copy rebuilt from a Parcel has a null
 * nID and is detached until a session is attached again.
 */
package com.talvatra.zwsaleticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;

import de.greenrobot.dao.DaoException;

public class ticket_scaninfo implements Parcelable {

    private Long nID;
    private Integer DataType;
    private String Cardno;
    private String Action;
    private String Result;
    private String optime;
    private String machine;
    private String Memo;

    /**
     * Transient, so the session is left out of Java serialization. It is set only by
     * __setDaoSession and is not written to a Parcel either.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ticket_scaninfoDao myDao;

    public ticket_scaninfo() {
    }

    public ticket_scaninfo(Long nID) {
        this.nID = nID;
    }

    public ticket_scaninfo(Long nID, Integer DataType, String Cardno, String Action, String Result, String optime, String machine, String Memo) {
        this.nID = nID;
        this.DataType = DataType;
        this.Cardno = Cardno;
        this.Action = Action;
        this.Result = Result;
        this.optime = optime;
        this.machine = machine;
        this.Memo = Memo;
    }

    /**
     * Fills the seven data fields in one call and boxes the int type into DataType. The parameters
     * take memo before machine, the reverse of the field order, so callers passing arguments by
     * position must follow this signature.
     */
    public void set_scaninfo(int type,String barcode, String action, String result,String optime, String memo, String machine){
        setDataType(type);
        setCardno(barcode);
        setAction(action);
        setResult(result);
        setOptime(optime);
        setMachine(machine);
        setMemo(memo);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other would shift every string into the wrong field.
     */
    protected ticket_scaninfo(Parcel in) {
        DataType = in.readInt();
        Cardno = in.readString();
        Action = in.readString();
        Result = in.readString();
        optime = in.readString();
        machine = in.readString();
        Memo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes DataType, so DataType must be non-null before the object is parcelled,
        // or this line throws NullPointerException.
        dest.writeInt(DataType);
        dest.writeString(Cardno);
        dest.writeString(Action);
        dest.writeString(Result);
        dest.writeString(optime);
        dest.writeString(machine);
        dest.writeString(Memo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor. newArray returns an array of
     * the requested size with every slot null.
     */
    public static final Creator<ticket_scaninfo> CREATOR = new Creator<ticket_scaninfo>() {
        @Override
        public ticket_scaninfo createFromParcel(Parcel in) {
            return new ticket_scaninfo(in);
        }

        @Override
        public ticket_scaninfo[] newArray(int size) {
            return new ticket_scaninfo[size];
        }
    };

    /**
     * Passing null clears both fields, which detaches the entity so the three DAO operations below
     * throw again.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTicket_scaninfoDao() : null;
    }

    public Long getNID() {
        return nID;
    }

    public void setNID(Long nID) {
        this.nID = nID;
    }

    public Integer getDataType() {
        return DataType;
    }

    public void setDataType(Integer DataType) {
        this.DataType = DataType;
    }

    public String getCardno() {
        return Cardno;
    }

    public void setCardno(String Cardno) {
        this.Cardno = Cardno;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String Action) {
        this.Action = Action;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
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

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }


}
