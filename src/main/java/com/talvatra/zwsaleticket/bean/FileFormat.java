/*
 * Holds one row of a field-format table made of String and Integer columns plus a Long id. It is a
 * greenDAO entity: once __setDaoSession attaches a FileFormatDao, delete, update and refresh act
 * on the stored row, and each throws DaoException while the entity is detached. It is also
 * Parcelable, but only the thirteen String fields go through a Parcel. The id and the five Integer
 * fields (nseqno, nimportno, nimportLen, nexportno, nexportLen) are not written, so they are null
 * after unparcelling. The transient DAO link is dropped as well.
 */
package com.talvatra.zwsaleticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.FileFormatDao;

import de.greenrobot.dao.DaoException;

public class FileFormat implements Parcelable {

    /**
     * Primary key used by the DAO. It is not written to a Parcel.
     */
    private Long id;

    private String ctype;

    private Integer nseqno;

    private String cfieldName;

    private String cdisplayName;

    private String bdisplayflag;

    private String bDataFlag;

    private String ctitle;

    private String bimportflag;

    private Integer nimportno;

    private Integer nimportLen;

    private String bexportflag;

    private Integer nexportno;

    private Integer nexportLen;

    private String bisNumber;

    private String cCustField;

    private String cFormatStr;

    private String cOperator;

    private String creduced;

    /**
     * Both DAO references are transient and are set only through __setDaoSession. An entity built
     * by any constructor starts detached.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FileFormatDao myDao;

    /**
     * Takes every persisted column in declaration order. It does not attach a DAO session.
     */
    public FileFormat(Long id, String ctype, Integer nseqno, String cfieldName, String cdisplayName,
            String bdisplayflag, String bDataFlag, String ctitle, String bimportflag, Integer nimportno,
            Integer nimportLen, String bexportflag, Integer nexportno, Integer nexportLen, String bisNumber,
            String cCustField, String cFormatStr, String cOperator, String creduced) {
        this.id = id;
        this.ctype = ctype;
        this.nseqno = nseqno;
        this.cfieldName = cfieldName;
        this.cdisplayName = cdisplayName;
        this.bdisplayflag = bdisplayflag;
        this.bDataFlag = bDataFlag;
        this.ctitle = ctitle;
        this.bimportflag = bimportflag;
        this.nimportno = nimportno;
        this.nimportLen = nimportLen;
        this.bexportflag = bexportflag;
        this.nexportno = nexportno;
        this.nexportLen = nexportLen;
        this.bisNumber = bisNumber;
        this.cCustField = cCustField;
        this.cFormatStr = cFormatStr;
        this.cOperator = cOperator;
        this.creduced = creduced;
    }

    public FileFormat() {
    }

    /**
     * Builds an entity that holds only its key, with every other field null.
     */
    public FileFormat(Long id) {
        this.id=id;
    }

    /**
     * Reads the Strings in exactly the order writeToParcel writes them. Adding or reordering a
     * field needs the same change in both methods, or every later value lands in the wrong field.
     */
    protected FileFormat(Parcel in) {
        ctype=in.readString();
        cfieldName=in.readString();
        cdisplayName=in.readString();
        bdisplayflag=in.readString();
        bDataFlag=in.readString();
        ctitle=in.readString();
        bimportflag=in.readString();
        bexportflag=in.readString();
        bisNumber=in.readString();
        cCustField=in.readString();
        cFormatStr=in.readString();
        cOperator=in.readString();
        creduced=in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild FileFormat objects and arrays from a
     * Parcel.
     */
    public static final Creator<FileFormat> CREATOR = new Creator<FileFormat>() {
        @Override
        public FileFormat createFromParcel(Parcel in) {
            return new FileFormat(in);
        }

        @Override
        public FileFormat[] newArray(int size) {
            return new FileFormat[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(ctype);
        dest.writeString(cfieldName);
        dest.writeString(cdisplayName);
        dest.writeString(bdisplayflag);
        dest.writeString(bDataFlag);
        dest.writeString(ctitle);
        dest.writeString(bimportflag);
        dest.writeString(bexportflag);
        dest.writeString(bisNumber);
        dest.writeString(cCustField);
        dest.writeString(cFormatStr);
        dest.writeString(cOperator);
        dest.writeString(creduced);

    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getFileFormatDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCtype() {
        return this.ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public Integer getNseqno() {
        return this.nseqno;
    }

    public void setNseqno(Integer nseqno) {
        this.nseqno = nseqno;
    }

    public String getCfieldName() {
        return this.cfieldName;
    }

    public void setCfieldName(String cfieldName) {
        this.cfieldName = cfieldName;
    }

    public String getCdisplayName() {
        return this.cdisplayName;
    }

    public void setCdisplayName(String cdisplayName) {
        this.cdisplayName = cdisplayName;
    }

    public String getBdisplayflag() {
        return this.bdisplayflag;
    }

    public void setBdisplayflag(String bdisplayflag) {
        this.bdisplayflag = bdisplayflag;
    }

    public String getBDataFlag() {
        return this.bDataFlag;
    }

    public void setBDataFlag(String bDataFlag) {
        this.bDataFlag = bDataFlag;
    }

    public String getCtitle() {
        return this.ctitle;
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public String getBimportflag() {
        return this.bimportflag;
    }

    public void setBimportflag(String bimportflag) {
        this.bimportflag = bimportflag;
    }

    public Integer getNimportno() {
        return this.nimportno;
    }

    public void setNimportno(Integer nimportno) {
        this.nimportno = nimportno;
    }

    public Integer getNimportLen() {
        return this.nimportLen;
    }

    public void setNimportLen(Integer nimportLen) {
        this.nimportLen = nimportLen;
    }

    public String getBexportflag() {
        return this.bexportflag;
    }

    public void setBexportflag(String bexportflag) {
        this.bexportflag = bexportflag;
    }

    public Integer getNexportno() {
        return this.nexportno;
    }

    public void setNexportno(Integer nexportno) {
        this.nexportno = nexportno;
    }

    public Integer getNexportLen() {
        return this.nexportLen;
    }

    public void setNexportLen(Integer nexportLen) {
        this.nexportLen = nexportLen;
    }

    public String getBisNumber() {
        return this.bisNumber;
    }

    public void setBisNumber(String bisNumber) {
        this.bisNumber = bisNumber;
    }

    public String getCCustField() {
        return this.cCustField;
    }

    public void setCCustField(String cCustField) {
        this.cCustField = cCustField;
    }

    public String getCFormatStr() {
        return this.cFormatStr;
    }

    public void setCFormatStr(String cFormatStr) {
        this.cFormatStr = cFormatStr;
    }

    public String getCOperator() {
        return this.cOperator;
    }

    public void setCOperator(String cOperator) {
        this.cOperator = cOperator;
    }

    public String getCreduced() {
        return this.creduced;
    }

    public void setCreduced(String creduced) {
        this.creduced = creduced;
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        // A detached entity fails here with a DaoException instead of a NullPointerException on
        // myDao.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        // The same attachment guard as delete. update writes the current field values to the row
        // with this id.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Refreshes this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        // The same guard again. refresh reloads the fields from the stored row, replacing any
        // unsaved changes made on this object.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
}
