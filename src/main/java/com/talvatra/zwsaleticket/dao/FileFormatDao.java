/*
 * Maps FileFormat entities to a 19-column SQLite table and builds the default rows that describe
 * export and import file layouts. createTable and dropTable manage the table and its CTYPE index.
 * bindValues writes an entity by 1-based statement position, while readKey and both readEntity
 * methods read the same columns by 0-based cursor offset, so the CREATE column order, the bind
 * indexes, the cursor offsets and the Properties ordinals must stay aligned. addExportData and
 * addImportData return in-memory lists with fixed ids 1–19 and 20–51, resolving display strings
 * through the application context they store in the context field, which getString also reads. The
 * nested constant classes hold file type, setting key and setting value strings, several of which
 * appear in the seed rows.
 */
package com.talvatra.zwsaleticket.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.FileFormat;
import com.talvatra.zwsaleticket.ui.BaseApplication;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "FILE_FORMAT".
 */
public class FileFormatDao extends AbstractDao<FileFormat, Long> {

    /**
     * The SQL in createTable and dropTable spells out "FILE_FORMAT" as its own literal rather than
     * using this constant, so a rename has to touch those strings as well.
     */
    public static final String TABLENAME = "FILE_FORMAT";

    /**
     * Set only by the two-argument constructor; attachEntity passes it to every entity, so
     * entities get null when the one-argument constructor was used.
     */
    private DaoSession daoSession;

    /**
     * Null until addExportData or addImportData assigns it; getString dereferences it, so it must
     * be set before getString runs.
     */
    Context context;


    /**
     * Leaves daoSession null, which attachEntity then hands to each entity.
     */
    public FileFormatDao(DaoConfig config) {
        super(config);
    }

    public FileFormatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so with ifNotExists true
        // a repeat call changes nothing, while with false SQLite raises an error if either object
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes the cursor offsets used by readKey and readEntity (ID at 0,
        // CREDUCED at 18) and, plus one, the bind indexes in bindValues; AUTOINCREMENT lets SQLite
        // choose the ID when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_FORMAT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CTYPE\" TEXT," + // 1: ctype
                "\"NSEQNO\" INTEGER," + // 2: nseqno
                "\"CFIELD_NAME\" TEXT," + // 3: cfieldName
                "\"CDISPLAY_NAME\" TEXT," + // 4: cdisplayName
                "\"BDISPLAYFLAG\" TEXT," + // 5: bdisplayflag
                "\"B_DATA_FLAG\" TEXT," + // 6: bDataFlag
                "\"CTITLE\" TEXT," + // 7: ctitle
                "\"BIMPORTFLAG\" TEXT," + // 8: bimportflag
                "\"NIMPORTNO\" INTEGER," + // 9: nimportno
                "\"NIMPORT_LEN\" INTEGER," + // 10: nimportLen
                "\"BEXPORTFLAG\" TEXT," + // 11: bexportflag
                "\"NEXPORTNO\" INTEGER," + // 12: nexportno
                "\"NEXPORT_LEN\" INTEGER," + // 13: nexportLen
                "\"BIS_NUMBER\" TEXT," + // 14: bisNumber
                "\"C_CUST_FIELD\" TEXT," + // 15: cCustField
                "\"C_FORMAT_STR\" TEXT," + // 16: cFormatStr
                "\"C_OPERATOR\" TEXT," + // 17: cOperator
                "\"CREDUCED\" TEXT);"); // 18: creduced
        // Indexes CTYPE, the column that splits rows into groups such as "EXPORT", "EXPORTOut",
        // "GOODS" and "GOODSIn" in the seed lists.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FILE_FORMAT_CTYPE ON FILE_FORMAT" +
                " (\"CTYPE\");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes the CTYPE index together with the table; with ifExists false a missing
        // table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_FORMAT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FileFormat entity) {
        // Null fields are skipped rather than bound, so without clearing first a reused statement
        // would keep the previous entity's value for that parameter instead of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound parameter 1 inserts NULL into the INTEGER PRIMARY KEY, so SQLite assigns the
        // key and updateKeyAfterInsert copies it back; the seed rows carry explicit ids, so theirs
        // are kept as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ctype = entity.getCtype();
        if (ctype != null) {
            stmt.bindString(2, ctype);
        }
 
        // Integer fields unbox and widen to long for bindLong; for example the "qty" export row
        // has nseqno 3 and binds 3L at index 3.
        Integer nseqno = entity.getNseqno();
        if (nseqno != null) {
            stmt.bindLong(3, nseqno);
        }
 
        String cfieldName = entity.getCfieldName();
        if (cfieldName != null) {
            stmt.bindString(4, cfieldName);
        }
 
        String cdisplayName = entity.getCdisplayName();
        if (cdisplayName != null) {
            stmt.bindString(5, cdisplayName);
        }
 
        String bdisplayflag = entity.getBdisplayflag();
        if (bdisplayflag != null) {
            stmt.bindString(6, bdisplayflag);
        }
 
        String bDataFlag = entity.getBDataFlag();
        if (bDataFlag != null) {
            stmt.bindString(7, bDataFlag);
        }
 
        String ctitle = entity.getCtitle();
        if (ctitle != null) {
            stmt.bindString(8, ctitle);
        }
 
        String bimportflag = entity.getBimportflag();
        if (bimportflag != null) {
            stmt.bindString(9, bimportflag);
        }
 
        Integer nimportno = entity.getNimportno();
        if (nimportno != null) {
            stmt.bindLong(10, nimportno);
        }
 
        Integer nimportLen = entity.getNimportLen();
        if (nimportLen != null) {
            stmt.bindLong(11, nimportLen);
        }
 
        String bexportflag = entity.getBexportflag();
        if (bexportflag != null) {
            stmt.bindString(12, bexportflag);
        }
 
        Integer nexportno = entity.getNexportno();
        if (nexportno != null) {
            stmt.bindLong(13, nexportno);
        }
 
        Integer nexportLen = entity.getNexportLen();
        if (nexportLen != null) {
            stmt.bindLong(14, nexportLen);
        }
 
        String bisNumber = entity.getBisNumber();
        if (bisNumber != null) {
            stmt.bindString(15, bisNumber);
        }
 
        String cCustField = entity.getCCustField();
        if (cCustField != null) {
            stmt.bindString(16, cCustField);
        }
 
        String cFormatStr = entity.getCFormatStr();
        if (cFormatStr != null) {
            stmt.bindString(17, cFormatStr);
        }
 
        String cOperator = entity.getCOperator();
        if (cOperator != null) {
            stmt.bindString(18, cOperator);
        }
 
        String creduced = entity.getCreduced();
        if (creduced != null) {
            // Index 19 is the last column, CREDUCED, which readEntity reads at offset 18.
            stmt.bindString(19, creduced);
        }
    }

    @Override
    protected void attachEntity(FileFormat entity) {
        // Runs the base attach first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column counted from offset, so the same method works when this
        // table's columns start partway into a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileFormat readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order exactly; each column is tested with isNull first so a
        // NULL stays null instead of taking whatever getInt, getLong or getString return for NULL.
        FileFormat entity = new FileFormat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ctype
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // nseqno
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cfieldName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cdisplayName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bdisplayflag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bDataFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ctitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bimportflag
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // nimportno
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // nimportLen
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bexportflag
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // nexportno
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // nexportLen
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bisNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cCustField
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cFormatStr
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cOperator
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // creduced
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileFormat entity, int offset) {
        // Same mapping as the constructing readEntity, but it overwrites an existing instance in
        // place, so every field including id is replaced and NULL columns set the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCtype(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNseqno(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCfieldName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCdisplayName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBdisplayflag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBDataFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCtitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBimportflag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNimportno(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setNimportLen(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBexportflag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNexportno(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setNexportLen(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setBisNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCCustField(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCFormatStr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCOperator(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreduced(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FileFormat entity, long rowId) {
        // Because ID is an INTEGER PRIMARY KEY, the SQLite rowId from the insert is the ID value,
        // so copying it keeps the entity's key in step with its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileFormat entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity type.
        return true;
    }
    
    /**
     * Ordinals and column names mirror createTable; Id is the only property marked as primary key,
     * and these constants serve as column references in query conditions.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Ctype = new Property(1, String.class, "ctype", false, "CTYPE");
        public final static Property Nseqno = new Property(2, Integer.class, "nseqno", false, "NSEQNO");
        public final static Property CfieldName = new Property(3, String.class, "cfieldName", false, "CFIELD_NAME");
        public final static Property CdisplayName = new Property(4, String.class, "cdisplayName", false, "CDISPLAY_NAME");
        public final static Property Bdisplayflag = new Property(5, String.class, "bdisplayflag", false, "BDISPLAYFLAG");
        public final static Property BDataFlag = new Property(6, String.class, "bDataFlag", false, "B_DATA_FLAG");
        public final static Property Ctitle = new Property(7, String.class, "ctitle", false, "CTITLE");
        public final static Property Bimportflag = new Property(8, String.class, "bimportflag", false, "BIMPORTFLAG");
        public final static Property Nimportno = new Property(9, Integer.class, "nimportno", false, "NIMPORTNO");
        public final static Property NimportLen = new Property(10, Integer.class, "nimportLen", false, "NIMPORT_LEN");
        public final static Property Bexportflag = new Property(11, String.class, "bexportflag", false, "BEXPORTFLAG");
        public final static Property Nexportno = new Property(12, Integer.class, "nexportno", false, "NEXPORTNO");
        public final static Property NexportLen = new Property(13, Integer.class, "nexportLen", false, "NEXPORT_LEN");
        public final static Property BisNumber = new Property(14, String.class, "bisNumber", false, "BIS_NUMBER");
        public final static Property CCustField = new Property(15, String.class, "cCustField", false, "C_CUST_FIELD");
        public final static Property CFormatStr = new Property(16, String.class, "cFormatStr", false, "C_FORMAT_STR");
        public final static Property COperator = new Property(17, String.class, "cOperator", false, "C_OPERATOR");
        public final static Property Creduced = new Property(18, String.class, "creduced", false, "CREDUCED");
    }

    /**
     * Builds, without inserting, 19 default rows: ids 1–11 under ctype "EXPORT" describe exported
     * data columns and ids 12–19 under "EXPORTOut" hold output-file settings. context is assigned
     * first because both getString and the direct context.getString calls need it. Each call
     * returns a new list.
     */
    public List<FileFormat> addExportData() {

        context = BaseApplication.getInstance().getApplicationContext();
        List<FileFormat> list=new ArrayList<>();

        // Arguments follow readEntity's order: id, ctype, nseqno, cfieldName, cdisplayName,
        // bdisplayflag, bDataFlag, ctitle, bimportflag, nimportno, nimportLen, bexportflag,
        // nexportno, nexportLen, bisNumber, then empty cCustField, cFormatStr, cOperator and
        // creduced. Here "type" has bexportflag "Y" with nexportno 1 and bimportflag "N" with
        // nimportno 0.
        list.add(new FileFormat(1l,
                "EXPORT", 1,
                "type", getString(R.string.tab_type),
                "Y", "Y", getString(R.string.tab_type), "N",
                0, 0, "Y", 1, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(2l,
                "EXPORT", 2,
                "barcode", getString(R.string.tab_barcode),
                "Y", "Y", getString(R.string.tab_barcode), "N",
                0, 0, "Y", 2, 0, "N",
                "", "", "", ""));

        // bisNumber differs per row: "qty" and "price" carry "Y", "optime" carries "D", and the
        // other export columns "N".
        list.add(new FileFormat(3l,
                "EXPORT", 3,
                "qty", context.getString(R.string.tab_qty),
                "Y", "Y", context.getString(R.string.tab_qty), "N",
                0, 0, "Y", 3, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(4l,
                "EXPORT", 4,
                "optime", context.getString(R.string.tab_optime),
                "Y", "Y", context.getString(R.string.tab_optime), "N",
                0, 0, "Y", 4, 0, "D",
                "", "", "", ""));

        list.add(new FileFormat(5l,
                "EXPORT", 5,
                "bill_no", context.getString(R.string.tab_oddnumber),
                "Y", "Y", context.getString(R.string.tab_oddnumber), "N",
                0, 0, "Y", 5, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(6l,
                "EXPORT", 6,
                "price", context.getString(R.string.tab_price),
                "Y", "Y", context.getString(R.string.tab_price), "N",
                0, 0, "Y", 6, 0, "Y",
                "", "", "", ""));

        // remark1 to remark5 have bexportflag "N" and nexportno 0, whereas the first six rows set
        // nexportno 1 to 6 in step with nseqno.
        list.add(new FileFormat(7l,
                "EXPORT", 7,
                "remark1", context.getString(R.string.tab_remark1),
                "Y", "Y", context.getString(R.string.tab_remark1), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(8l,
                "EXPORT", 8,
                "remark2", context.getString(R.string.tab_remark2),
                "Y", "Y", context.getString(R.string.tab_remark2), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(9l,
                "EXPORT", 9,
                "remark3", context.getString(R.string.tab_remark3),
                "Y", "Y", context.getString(R.string.tab_remark3), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(10l,
                "EXPORT", 10,
                "remark4", context.getString(R.string.tab_remark4),
                "Y", "Y", context.getString(R.string.tab_remark4), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(11l,
                "EXPORT", 11,
                "remark5", context.getString(R.string.tab_remark5),
                "Y", "Y", context.getString(R.string.tab_remark5), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        // In the EXPORTOut rows cfieldName holds a setting key matching a FileProperties constant,
        // cdisplayName holds its value and nseqno restarts at 1; for example FILETYPE is "TXT",
        // equal to FileFormats.FILETYPETXT.
        list.add(new FileFormat(12l,
                "EXPORTOut", 1,
                "FILETYPE", "TXT",
                "Y", "Y", "TXT", "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        // The "," value equals FilePropertieValues.SEPARATERCOMMA.
        list.add(new FileFormat(13l,
                "EXPORTOut", 2,
                "SEPARATER", ",",
                "Y", "Y", ",", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(14l,
                "EXPORTOut", 3,
                "HASTITLE", "Y",
                "Y", "Y", "N", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(15l,
                "EXPORTOut", 4,
                "QUOTE", "",
                "Y", "Y", "", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(16l,
                "EXPORTOut", 5,
                "NUMBEREXCEPT", "N",
                "Y", "Y", "N", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(17l,
                "EXPORTOut", 6,
                "ALLOWNULL", "N",
                "Y", "Y", "N", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(18l,
                "EXPORTOut", 7,
                "FIXEDSEPARATER", "",
                "Y", "Y", "", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        // The digit count is stored as the text "2" in cdisplayName and ctitle, not in an integer
        // column.
        list.add(new FileFormat(19l,
                "EXPORTOut", 8,
                "NUMBERDIGIT", "2",
                "Y", "Y", "2", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));


        return list;
    }

    /**
     * Reads the context field, which only addExportData and addImportData set; calling it before
     * either has run throws NullPointerException.
     */
    String getString(int resId){
       return context.getString(resId);
    }

    /**
     * Builds 32 default rows: ids 20–47 under ctype "GOODS" describe goods-file columns and ids
     * 48–51 under "GOODSIn" hold that file's settings. The ids continue after the export list's
     * 19, so both lists can share the table without key clashes. context is set first for the
     * string lookups, and each call returns a new list.
     */
    public List<FileFormat> addImportData() {

        context = BaseApplication.getInstance().getApplicationContext();
        List<FileFormat> list=new ArrayList<>();

        // Import rows use bimportflag "Y" with nimportno as the position (item_id 1, item_subid
        // 2), while bexportflag stays "N" and nimportLen 0.
        list.add(new FileFormat(20l,
                "GOODS", 1,
                "item_id", context.getString(R.string.tab_item_id),
                "Y", "Y", context.getString(R.string.tab_item_id),
                "Y", 1, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(21l,
                "GOODS", 2,
                "item_subid", context.getString(R.string.tab_item_subid),
                "Y", "Y", context.getString(R.string.tab_item_subid),
                "Y", 2, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(22l,
                "GOODS", 3,
                "barcode", context.getString(R.string.tab_good_barcode),
                "Y", "Y", context.getString(R.string.tab_good_barcode), "Y",
                3, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(23l,
                "GOODS", 4,
                "goodsname", context.getString(R.string.tab_goodsname),
                "Y", "Y", context.getString(R.string.tab_goodsname), "Y",
                4, 0, "N", 0, 0, "N",
                "", "", "", ""));

        // goodsPY and the other rows with bimportflag "N" keep nimportno 0.
        list.add(new FileFormat(24l,
                "GOODS", 5,
                "goodsPY", context.getString(R.string.tab_goodsPY),
                "Y", "Y", context.getString(R.string.tab_goodsPY), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(25l,
                "GOODS", 6,
                "item_clsno", context.getString(R.string.tab_item_clsno),
                "Y", "Y", context.getString(R.string.tab_item_clsno), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(26l,
                "GOODS", 7,
                "item_clsname", context.getString(R.string.tab_item_clsname),
                "Y", "Y", context.getString(R.string.tab_item_clsname), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(27l,
                "GOODS", 8,
                "item_brand_no", context.getString(R.string.tab_item_brand_no),
                "Y", "Y", context.getString(R.string.tab_item_brand_no), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(28l,
                "GOODS", 9,
                "item_brand_name", context.getString(R.string.tab_item_brand_name),
                "Y", "Y", context.getString(R.string.tab_item_brand_name), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(29l,
                "GOODS", 10,
                "supcust_no", context.getString(R.string.tab_supcust_no),
                "Y", "Y", context.getString(R.string.tab_supcust_no), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(30l,
                "GOODS", 11,
                "supcust_name", context.getString(R.string.tab_supcust_name),
                "Y", "Y", context.getString(R.string.tab_supcust_name), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        // nimportno need not follow nseqno: spec has nseqno 12 but nimportno 6, and unit (nseqno
        // 14) has 5, so the eight imported columns run item_id, item_subid, barcode, goodsname,
        // unit, spec, inprice, outprice.
        list.add(new FileFormat(31l,
                "GOODS", 12,
                "spec", context.getString(R.string.tab_spec),
                "Y", "Y", context.getString(R.string.tab_spec), "Y",
                6, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(32l,
                "GOODS", 13,
                "product_area", context.getString(R.string.tab_product_area),
                "Y", "Y", context.getString(R.string.tab_product_area), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(33l,
                "GOODS", 14,
                "unit", context.getString(R.string.tab_unit),
                "Y", "Y", context.getString(R.string.tab_unit), "Y",
                5, 0, "N", 0, 0, "N",
                "", "", "", ""));

        // bisNumber is "Y" on unit_factor, the four prices, both rates, stock_qty, color_no,
        // size_no, org_code and branch_no, and "N" on the rest.
        list.add(new FileFormat(34l,
                "GOODS", 15,
                "unit_factor", context.getString(R.string.tab_unit_factor),
                "Y", "Y", context.getString(R.string.tab_unit_factor), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(35l,
                "GOODS", 16,
                "inprice", context.getString(R.string.tab_inprice),
                "Y", "Y", context.getString(R.string.tab_inprice), "Y",
                7, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(36l,
                "GOODS", 17,
                "outprice", context.getString(R.string.tab_outprice),
                "Y", "Y", context.getString(R.string.tab_outprice), "Y",
                8, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(37l,
                "GOODS", 18,
                "outprice2", context.getString(R.string.tab_outprice2),
                "Y", "Y", context.getString(R.string.tab_outprice2), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(38l,
                "GOODS", 19,
                "vipprice", context.getString(R.string.tab_vipprice),
                "Y", "Y", context.getString(R.string.tab_vipprice), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(39l,
                "GOODS", 20,
                "in_rate", context.getString(R.string.tab_in_rate),
                "Y", "Y", context.getString(R.string.tab_in_rate), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(40l,
                "GOODS", 21,
                "sale_rate", context.getString(R.string.tab_sale_rate),
                "Y", "Y", context.getString(R.string.tab_sale_rate), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(41l,
                "GOODS", 22,
                "stock_qty", context.getString(R.string.tab_stock_qty),
                "Y", "Y", context.getString(R.string.tab_stock_qty), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(42l,
                "GOODS", 23,
                "color_no", context.getString(R.string.tab_color_no),
                "Y", "Y", context.getString(R.string.tab_color_no), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(43l,
                "GOODS", 24,
                "size_no", context.getString(R.string.tab_size_no),
                "Y", "Y", context.getString(R.string.tab_size_no), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        // cfieldName "type" also appears in export row 1; ctype separates the two, and this one
        // uses the tab_in_type string.
        list.add(new FileFormat(44l,
                "GOODS", 25,
                "type", context.getString(R.string.tab_in_type),
                "Y", "Y", context.getString(R.string.tab_in_type), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(45l,
                "GOODS", 26,
                "remark", context.getString(R.string.tab_remark),
                "Y", "Y", context.getString(R.string.tab_remark), "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(46l,
                "GOODS", 27,
                "org_code", context.getString(R.string.tab_org_code),
                "Y", "Y", context.getString(R.string.tab_org_code), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        list.add(new FileFormat(47l,
                "GOODS", 28,
                "branch_no", context.getString(R.string.tab_branch_no),
                "Y", "Y", context.getString(R.string.tab_branch_no), "N",
                0, 0, "N", 0, 0, "Y",
                "", "", "", ""));

        // GOODSIn settings use the same keys as EXPORTOut; FILETYPE is "TXT" and SEPARATER "," in
        // both, while HASTITLE here is "N".
        list.add(new FileFormat(48l,
                "GOODSIn", 1,
                "FILETYPE", "TXT",
                "Y", "Y", "TXT", "N",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(49l,
                "GOODSIn", 2,
                "SEPARATER", ",",
                "Y", "Y", ",", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        list.add(new FileFormat(50l,
                "GOODSIn", 3,
                "HASTITLE", "N",
                "Y", "Y", "N", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        // SHEET_NO has no constant in FileProperties; its cdisplayName is "0".
        list.add(new FileFormat(51l,
                "GOODSIn", 4,
                "SHEET_NO", "0",
                "Y", "Y", "N", "Y",
                0, 0, "N", 0, 0, "N",
                "", "", "", ""));

        return list;
    }

    /**
     * 导出格式
     */
    public static class FileFormats {
        /**
         * Values for the FILETYPE setting; both seed lists default to FILETYPETXT's "TXT".
         */
        public static final String FILETYPETXT = "TXT";
        public static final String FILETYPECSV = "CSV";
        public static final String FILETYPEEXCEL = "XLS";
        public static final String FILETYPEXML = "XML";
        public static final String FILETYPEDBF = "DBF";
        public static final String FILETYPEWPSET = "WPS ET";

    }

    /**
     * 文件属性
     */
    public static class FileProperties {
        /**
         * Keys stored in cfieldName of the EXPORTOut and GOODSIn rows; matching goes by the string
         * value, so SELECTCONSEPARATE stands for "CONSEPARATE", not for its field name.
         */
        public static final String FILETYPE = "FILETYPE";//文件格式
        public static final String SEPARATER = "SEPARATER";//数据分隔符
        public static final String NUMBERDIGIT = "NUMBERDIGIT";//数字保留位数
        public static final String ALLOWNULL = "ALLOWNULL";
        public static final String CONDITION = "CONDITION";
        public static final String FIXEDSEPARATER = "FIXEDSEPARATER";
        public static final String HASTITLE = "HASTITLE";
        public static final String NUMBEREXCEPT = "NUMBEREXCEPT";
        public static final String QUOTE = "QUOTE";
        public static final String SELECTCONSEPARATE = "CONSEPARATE";
    }

    /**
     * 文件属性的值
     */
    public static class FilePropertieValues {
        /**
         * Values for the SEPARATER setting; the seed rows use SEPARATERCOMMA, while Tab and
         * carriage return are stored as the words "Tab" and "CR" rather than as the characters.
         */
        public static final String SEPARATERCOMMA = ",";//逗号分隔符
        public static final String SEPARATERTAB = "Tab";//Tab分隔符
        public static final String SEPARATERAffiliate = ";";//分号分隔符
        public static final String SEPARATERRETURN = "CR";//回车分隔符
        public static final String SEPARATERFASTENLEN = "Fixed";//固定长度
        /**
         * 'F' is the first letter of SEPARATERFASTENLEN's value "Fixed".
         */
        public static final char SEPARATERFASTENChar = 'F';//固定长度
    }
}
