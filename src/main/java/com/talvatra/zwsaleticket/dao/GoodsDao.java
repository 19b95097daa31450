/*
 * Maps Goods objects to rows of the GOODS SQLite table for greenDAO. The Properties table, the
 * CREATE TABLE statement, bindValues and both readEntity methods follow one column order, ID at 0
 * through STOCK_QTY at 28. A column added, removed or moved has to change in all of them together.
 * Writes bind into statement parameters one higher than the column position, and reads take a
 * cursor plus an offset to where the Goods columns start. After an insert the row id becomes the
 * entity's ID, and attached entities are handed the DaoSession this DAO was built with.
 */
package com.talvatra.zwsaleticket.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvatra.zwsaleticket.bean.Goods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GOODS".
*/
public class GoodsDao extends AbstractDao<Goods, Long> {

    /**
     * The table name used in the DDL; the SQL strings below spell GOODS out themselves rather than
     * reading this constant.
     */
    public static final String TABLENAME = "GOODS";

    /**
     * Properties of entity Goods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal used for cursor and bind positions, the Java type, the
         * entity field name, whether it is the primary key, and the column name; Id is the only
         * entry with the key flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Item_id = new Property(1, String.class, "item_id", false, "ITEM_ID");
        public final static Property Item_subid = new Property(2, String.class, "item_subid", false, "ITEM_SUBID");
        public final static Property Barcode = new Property(3, String.class, "barcode", false, "BARCODE");
        public final static Property Goodsname = new Property(4, String.class, "goodsname", false, "GOODSNAME");
        /**
         * The field goodsPY maps to column GOODS_PY, the same name used by createTable and by the
         * IDX_GOODS_GOODS_PY index.
         */
        public final static Property GoodsPY = new Property(5, String.class, "goodsPY", false, "GOODS_PY");
        public final static Property Item_clsno = new Property(6, String.class, "item_clsno", false, "ITEM_CLSNO");
        public final static Property Item_clsname = new Property(7, String.class, "item_clsname", false, "ITEM_CLSNAME");
        public final static Property Item_brand_no = new Property(8, String.class, "item_brand_no", false, "ITEM_BRAND_NO");
        public final static Property Item_brand_name = new Property(9, String.class, "item_brand_name", false, "ITEM_BRAND_NAME");
        public final static Property Supcust_no = new Property(10, String.class, "supcust_no", false, "SUPCUST_NO");
        public final static Property Supcust_name = new Property(11, String.class, "supcust_name", false, "SUPCUST_NAME");
        public final static Property Spec = new Property(12, String.class, "spec", false, "SPEC");
        public final static Property Product_area = new Property(13, String.class, "product_area", false, "PRODUCT_AREA");
        public final static Property Unit = new Property(14, String.class, "unit", false, "UNIT");
        /**
         * Double properties are stored in REAL columns and bound with bindDouble; a null stays SQL
         * NULL rather than becoming 0.0.
         */
        public final static Property Unit_factor = new Property(15, Double.class, "unit_factor", false, "UNIT_FACTOR");
        public final static Property Inprice = new Property(16, Double.class, "inprice", false, "INPRICE");
        public final static Property Outprice = new Property(17, Double.class, "outprice", false, "OUTPRICE");
        public final static Property Outprice2 = new Property(18, Double.class, "outprice2", false, "OUTPRICE2");
        public final static Property Vipprice = new Property(19, Double.class, "vipprice", false, "VIPPRICE");
        public final static Property In_rate = new Property(20, Double.class, "in_rate", false, "IN_RATE");
        public final static Property Sale_rate = new Property(21, Double.class, "sale_rate", false, "SALE_RATE");
        public final static Property Color_no = new Property(22, String.class, "color_no", false, "COLOR_NO");
        public final static Property Size_no = new Property(23, String.class, "size_no", false, "SIZE_NO");
        /**
         * Type is the only Integer property: it has an INTEGER column, is read with getInt and is
         * bound with bindLong.
         */
        public final static Property Type = new Property(24, Integer.class, "type", false, "TYPE");
        public final static Property Remark = new Property(25, String.class, "remark", false, "REMARK");
        public final static Property Org_code = new Property(26, String.class, "org_code", false, "ORG_CODE");
        public final static Property Branch_no = new Property(27, String.class, "branch_no", false, "BRANCH_NO");
        /**
         * STOCK_QTY has the last ordinal, 28, which makes 29 columns; bindValues binds it at
         * position 29.
         */
        public final static Property Stock_qty = new Property(28, Double.class, "stock_qty", false, "STOCK_QTY");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;


    public GoodsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the constructor DaoSession uses; it keeps the session so that attachEntity can hand
     * it to each Goods entity.
     */
    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, every statement here gets IF NOT EXISTS, so running createTable
        // on a database that already has the table and indexes does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when the bound ID
        // is NULL and does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"GOODS\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ITEM_ID\" TEXT," + // 1: item_id
                "\"ITEM_SUBID\" TEXT," + // 2: item_subid
                "\"BARCODE\" TEXT," + // 3: barcode
                "\"GOODSNAME\" TEXT," + // 4: goodsname
                "\"GOODS_PY\" TEXT," + // 5: goodsPY
                "\"ITEM_CLSNO\" TEXT," + // 6: item_clsno
                "\"ITEM_CLSNAME\" TEXT," + // 7: item_clsname
                "\"ITEM_BRAND_NO\" TEXT," + // 8: item_brand_no
                "\"ITEM_BRAND_NAME\" TEXT," + // 9: item_brand_name
                "\"SUPCUST_NO\" TEXT," + // 10: supcust_no
                "\"SUPCUST_NAME\" TEXT," + // 11: supcust_name
                "\"SPEC\" TEXT," + // 12: spec
                "\"PRODUCT_AREA\" TEXT," + // 13: product_area
                "\"UNIT\" TEXT," + // 14: unit
                "\"UNIT_FACTOR\" REAL," + // 15: unit_factor
                "\"INPRICE\" REAL," + // 16: inprice
                "\"OUTPRICE\" REAL," + // 17: outprice
                "\"OUTPRICE2\" REAL," + // 18: outprice2
                "\"VIPPRICE\" REAL," + // 19: vipprice
                "\"IN_RATE\" REAL," + // 20: in_rate
                "\"SALE_RATE\" REAL," + // 21: sale_rate
                "\"COLOR_NO\" TEXT," + // 22: color_no
                "\"SIZE_NO\" TEXT," + // 23: size_no
                "\"TYPE\" INTEGER," + // 24: type
                "\"REMARK\" TEXT," + // 25: remark
                "\"ORG_CODE\" TEXT," + // 26: org_code
                "\"BRANCH_NO\" TEXT," + // 27: branch_no
                "\"STOCK_QTY\" REAL);"); // 28: stock_qty
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_BARCODE ON GOODS" +
                " (\"BARCODE\");");
        // GOODSNAME and GOODS_PY are indexed as well as BARCODE, which speeds lookups by those
        // columns; the indexes take the same IF NOT EXISTS choice as the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_GOODSNAME ON GOODS" +
                " (\"GOODSNAME\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GOODS_GOODS_PY ON GOODS" +
                " (\"GOODS_PY\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table in SQLite also removes its three indexes; with ifExists false, a
        // missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Goods entity) {
        // The statement is reused across entities, so its bindings are cleared first; any
        // parameter skipped below because its field is null is then NULL, not a value left from
        // the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so an insert lets SQLite choose the ID; an id that is
        // set is written as given.
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one more than the Property ordinal: id at ordinal 0 is
            // bound at 1, and barcode at ordinal 3 is bound at 4.
            stmt.bindLong(1, id);
        }
 
        String item_id = entity.getItem_id();
        if (item_id != null) {
            stmt.bindString(2, item_id);
        }
 
        String item_subid = entity.getItem_subid();
        if (item_subid != null) {
            stmt.bindString(3, item_subid);
        }
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(4, barcode);
        }
 
        String goodsname = entity.getGoodsname();
        if (goodsname != null) {
            stmt.bindString(5, goodsname);
        }
 
        String goodsPY = entity.getGoodsPY();
        if (goodsPY != null) {
            stmt.bindString(6, goodsPY);
        }
 
        String item_clsno = entity.getItem_clsno();
        if (item_clsno != null) {
            stmt.bindString(7, item_clsno);
        }
 
        String item_clsname = entity.getItem_clsname();
        if (item_clsname != null) {
            stmt.bindString(8, item_clsname);
        }
 
        String item_brand_no = entity.getItem_brand_no();
        if (item_brand_no != null) {
            stmt.bindString(9, item_brand_no);
        }
 
        String item_brand_name = entity.getItem_brand_name();
        if (item_brand_name != null) {
            stmt.bindString(10, item_brand_name);
        }
 
        String supcust_no = entity.getSupcust_no();
        if (supcust_no != null) {
            stmt.bindString(11, supcust_no);
        }
 
        String supcust_name = entity.getSupcust_name();
        if (supcust_name != null) {
            stmt.bindString(12, supcust_name);
        }
 
        String spec = entity.getSpec();
        if (spec != null) {
            stmt.bindString(13, spec);
        }
 
        String product_area = entity.getProduct_area();
        if (product_area != null) {
            stmt.bindString(14, product_area);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(15, unit);
        }
 
        // The Double fields, positions 16 to 22, go through bindDouble.
        Double unit_factor = entity.getUnit_factor();
        if (unit_factor != null) {
            stmt.bindDouble(16, unit_factor);
        }
 
        Double inprice = entity.getInprice();
        if (inprice != null) {
            stmt.bindDouble(17, inprice);
        }
 
        Double outprice = entity.getOutprice();
        if (outprice != null) {
            stmt.bindDouble(18, outprice);
        }
 
        Double outprice2 = entity.getOutprice2();
        if (outprice2 != null) {
            stmt.bindDouble(19, outprice2);
        }
 
        Double vipprice = entity.getVipprice();
        if (vipprice != null) {
            stmt.bindDouble(20, vipprice);
        }
 
        Double in_rate = entity.getIn_rate();
        if (in_rate != null) {
            stmt.bindDouble(21, in_rate);
        }
 
        Double sale_rate = entity.getSale_rate();
        if (sale_rate != null) {
            stmt.bindDouble(22, sale_rate);
        }
 
        String color_no = entity.getColor_no();
        if (color_no != null) {
            stmt.bindString(23, color_no);
        }
 
        String size_no = entity.getSize_no();
        if (size_no != null) {
            stmt.bindString(24, size_no);
        }
 
        // The Integer type is widened to long for bindLong and read back with getInt in
        // readEntity.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(25, type);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(26, remark);
        }
 
        String org_code = entity.getOrg_code();
        if (org_code != null) {
            stmt.bindString(27, org_code);
        }
 
        String branch_no = entity.getBranch_no();
        if (branch_no != null) {
            stmt.bindString(28, branch_no);
        }
 
        // Position 29 is the last, matching STOCK_QTY's ordinal 28.
        Double stock_qty = entity.getStock_qty();
        if (stock_qty != null) {
            stmt.bindDouble(29, stock_qty);
        }
    }

    @Override
    protected void attachEntity(Goods entity) {
        // The base hook runs first; then the entity gets this DAO's session, which is null if the
        // one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0, matching Id's ordinal 0; a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 28 into the constructor, whose argument order must
        // match the Property ordinals. With offset 0, id comes from column 0 and stock_qty from
        // 28; with offset 4 they come from 4 and 32. Each NULL column becomes a null field.
        Goods entity = new Goods( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // item_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // item_subid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // barcode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goodsname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // goodsPY
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // item_clsno
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // item_clsname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // item_brand_no
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // item_brand_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // supcust_no
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // supcust_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // spec
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // product_area
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // unit
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // unit_factor
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // inprice
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // outprice
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // outprice2
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // vipprice
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // in_rate
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // sale_rate
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // color_no
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // size_no
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // type
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // remark
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // org_code
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // branch_no
            cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28) // stock_qty
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        // Fills an existing Goods from the row instead of building a new one; every field is
        // overwritten, and a NULL column sets the field to null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItem_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setItem_subid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBarcode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoodsname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoodsPY(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setItem_clsno(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setItem_clsname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setItem_brand_no(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setItem_brand_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSupcust_no(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSupcust_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSpec(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProduct_area(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnit(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUnit_factor(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setInprice(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setOutprice(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setOutprice2(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setVipprice(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setIn_rate(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setSale_rate(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setColor_no(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSize_no(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // A NULL TYPE becomes null; otherwise the value is read with getInt, as in the constructor
        // path.
        entity.setType(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setRemark(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOrg_code(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setBranch_no(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setStock_qty(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Goods entity, long rowId) {
        // For a table whose ID is INTEGER PRIMARY KEY, the SQLite row id is that ID, so the value
        // from the insert is stored in the entity and returned as its key; an insert that returns
        // row 42 leaves getId() at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Goods entity) {
        // A null entity yields a null key rather than an exception; otherwise the key is just the
        // id, which is null while no id is set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that Goods may be updated through this DAO.
        return true;
    }
    
}
