/*
 * Holds one goods record: ids, barcode, names, class, brand, supplier, spec, unit, several prices
 * and rates, colour and size, a type, org and branch codes and a stock quantity. It also has two
 * working values, qty and count, that start at 0 and are not set by the full constructor. It is a
 * greenDAO entity: __setDaoSession attaches a GoodsDao, after which delete, update and refresh
 * work on the stored row, and each throws DaoException while detached. It is also Parcelable and
 * writes every field except id. The Double fields and type are unboxed on the way out, so they
 * must be non-null before the object is parcelled.
 */
package com.talvatra.zwsaleticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.GoodsDao;

import de.greenrobot.dao.DaoException;

public class Goods implements Parcelable {

    private Long id;

    private String item_id;

    private String item_subid;

    private String barcode;

    private String goodsname;

    private String goodsPY;

    private String item_clsno;

    private String item_clsname;

    private String item_brand_no;

    private String item_brand_name;

    private String supcust_no;

    private String supcust_name;

    private String spec;

    private String product_area;

    private String unit;

    /**
     * The prices, rates and unit factor are boxed Doubles and can be null when built through the
     * constructors. writeToParcel unboxes them, so null is only safe until the object is
     * parcelled.
     */
    private Double unit_factor;

    private Double inprice;

    private Double outprice;

    private Double outprice2;

    private Double vipprice;

    private Double in_rate;

    private Double sale_rate;

    private String color_no;

    private String size_no;

    private Integer type;

    private String remark;

    private String org_code;

    private String branch_no;

    private Double stock_qty;

    /**
     * qty and count are primitive doubles that default to 0. They are not constructor parameters
     * but are carried through the Parcel.
     */
    private double qty=0;

    private double count=0;

    /**
     * The transient DAO references are set only through __setDaoSession, so every constructor
     * leaves the entity detached.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GoodsDao myDao;


    /**
     * Sets every column except qty and count, which stay 0. It does not attach a DAO session.
     */
    public Goods(Long id, String item_id, String item_subid, String barcode,
            String goodsname, String goodsPY, String item_clsno,
            String item_clsname, String item_brand_no, String item_brand_name,
            String supcust_no, String supcust_name, String spec,
            String product_area, String unit, Double unit_factor, Double inprice,
            Double outprice, Double outprice2, Double vipprice, Double in_rate,
            Double sale_rate, String color_no, String size_no, Integer type,
            String remark, String org_code, String branch_no, Double stock_qty) {
        this.id = id;
        this.item_id = item_id;
        this.item_subid = item_subid;
        this.barcode = barcode;
        this.goodsname = goodsname;
        this.goodsPY = goodsPY;
        this.item_clsno = item_clsno;
        this.item_clsname = item_clsname;
        this.item_brand_no = item_brand_no;
        this.item_brand_name = item_brand_name;
        this.supcust_no = supcust_no;
        this.supcust_name = supcust_name;
        this.spec = spec;
        this.product_area = product_area;
        this.unit = unit;
        this.unit_factor = unit_factor;
        this.inprice = inprice;
        this.outprice = outprice;
        this.outprice2 = outprice2;
        this.vipprice = vipprice;
        this.in_rate = in_rate;
        this.sale_rate = sale_rate;
        this.color_no = color_no;
        this.size_no = size_no;
        this.type = type;
        this.remark = remark;
        this.org_code = org_code;
        this.branch_no = branch_no;
        this.stock_qty = stock_qty;
    }

    public Goods() {
    }

    /**
     * Builds an entity that holds only its key. The other object fields are null and qty and count
     * are 0.
     */
    public Goods(Long id) {
        this.id=id;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. id is not read, so it is null
     * after unparcelling.
     */
    protected Goods(Parcel in) {
        item_id = in.readString();
        item_subid = in.readString();
        barcode = in.readString();
        goodsname = in.readString();
        goodsPY = in.readString();
        item_clsno = in.readString();
        item_clsname = in.readString();
        item_brand_no = in.readString();
        item_brand_name = in.readString();
        supcust_no = in.readString();
        supcust_name = in.readString();
        spec = in.readString();
        product_area = in.readString();
        unit = in.readString();
        unit_factor = in.readDouble();
        inprice = in.readDouble();
        // count is read between inprice and outprice because writeToParcel puts it in the same
        // place. Moving either one without the other shifts every following value.
        count = in.readDouble();
        outprice = in.readDouble();
        outprice2 = in.readDouble();
        vipprice = in.readDouble();
        in_rate = in.readDouble();
        sale_rate = in.readDouble();
        color_no = in.readString();
        size_no = in.readString();
        // readInt returns a primitive that is boxed into Integer, so type is never null after a
        // round trip.
        type=in.readInt();
        remark = in.readString();
        org_code = in.readString();
        branch_no = in.readString();
        // qty comes before stock_qty, matching the last two writes in writeToParcel.
        qty = in.readDouble();
        stock_qty = in.readDouble();

    }

    /**
     * Android looks up this static CREATOR field to rebuild Goods objects and arrays from a
     * Parcel.
     */
    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getGoodsDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_subid() {
        return this.item_subid;
    }

    public void setItem_subid(String item_subid) {
        this.item_subid = item_subid;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getGoodsname() {
        return this.goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsPY() {
        return this.goodsPY;
    }

    public void setGoodsPY(String goodsPY) {
        this.goodsPY = goodsPY;
    }

    public String getItem_clsno() {
        return this.item_clsno;
    }

    public void setItem_clsno(String item_clsno) {
        this.item_clsno = item_clsno;
    }

    public String getItem_clsname() {
        return this.item_clsname;
    }

    public void setItem_clsname(String item_clsname) {
        this.item_clsname = item_clsname;
    }

    public String getItem_brand_no() {
        return this.item_brand_no;
    }

    public void setItem_brand_no(String item_brand_no) {
        this.item_brand_no = item_brand_no;
    }

    public String getItem_brand_name() {
        return this.item_brand_name;
    }

    public void setItem_brand_name(String item_brand_name) {
        this.item_brand_name = item_brand_name;
    }

    public String getSupcust_no() {
        return this.supcust_no;
    }

    public void setSupcust_no(String supcust_no) {
        this.supcust_no = supcust_no;
    }

    public String getSupcust_name() {
        return this.supcust_name;
    }

    public void setSupcust_name(String supcust_name) {
        this.supcust_name = supcust_name;
    }

    public String getSpec() {
        return this.spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getProduct_area() {
        return this.product_area;
    }

    public void setProduct_area(String product_area) {
        this.product_area = product_area;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getUnit_factor() {
        return this.unit_factor;
    }

    public void setUnit_factor(Double unit_factor) {
        this.unit_factor = unit_factor;
    }

    public Double getInprice() {
        return this.inprice;
    }

    public void setInprice(Double inprice) {
        this.inprice = inprice;
    }

    public Double getOutprice() {
        return this.outprice;
    }

    public void setOutprice(Double outprice) {
        this.outprice = outprice;
    }

    public Double getOutprice2() {
        return this.outprice2;
    }

    public void setOutprice2(Double outprice2) {
        this.outprice2 = outprice2;
    }

    public Double getVipprice() {
        return this.vipprice;
    }

    public void setVipprice(Double vipprice) {
        this.vipprice = vipprice;
    }

    public Double getIn_rate() {
        return this.in_rate;
    }

    public void setIn_rate(Double in_rate) {
        this.in_rate = in_rate;
    }

    public Double getSale_rate() {
        return this.sale_rate;
    }

    public void setSale_rate(Double sale_rate) {
        this.sale_rate = sale_rate;
    }

    public String getColor_no() {
        return this.color_no;
    }

    public void setColor_no(String color_no) {
        this.color_no = color_no;
    }

    public String getSize_no() {
        return this.size_no;
    }

    public void setSize_no(String size_no) {
        this.size_no = size_no;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrg_code() {
        return this.org_code;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public String getBranch_no() {
        return this.branch_no;
    }

    public void setBranch_no(String branch_no) {
        this.branch_no = branch_no;
    }

    public Double getStock_qty() {
        return this.stock_qty;
    }

    public void setStock_qty(Double stock_qty) {
        this.stock_qty = stock_qty;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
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
        // The same guard again. refresh reloads the fields from the stored row, replacing unsaved
        // changes made on this object.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(item_id);
        dest.writeString(item_subid);
        dest.writeString(barcode);
        dest.writeString(goodsname);
        dest.writeString(goodsPY);
        dest.writeString(item_clsno);
        dest.writeString(item_clsname);
        dest.writeString(item_brand_no);
        dest.writeString(item_brand_name);
        dest.writeString(supcust_no);
        dest.writeString(supcust_name);
        dest.writeString(spec);
        dest.writeString(product_area);
        dest.writeString(unit);
        // writeDouble takes a primitive, so each boxed Double from here to sale_rate is
        // auto-unboxed. A null value throws NullPointerException and the parcel is left partly
        // written.
        dest.writeDouble(unit_factor);
        dest.writeDouble(inprice);
        // count is written here, between inprice and outprice, and the Parcel constructor reads it
        // at the same position.
        dest.writeDouble(count);
        dest.writeDouble(outprice);
        dest.writeDouble(outprice2);
        dest.writeDouble(vipprice);
        dest.writeDouble(in_rate);
        dest.writeDouble(sale_rate);
        dest.writeString(color_no);
        dest.writeString(size_no);
        // type is unboxed for writeInt, so a null type also throws NullPointerException.
        dest.writeInt(type);
        dest.writeString(remark);
        dest.writeString(org_code);
        dest.writeString(branch_no);
        dest.writeDouble(qty);
        // stock_qty is unboxed as well and must be non-null. It is the last value, read after qty.
        dest.writeDouble(stock_qty);

    }
}
