/*
 * Maps TicketSaleInfo objects to rows of one SQLite table for greenDAO's AbstractDao, which calls
 * the hooks here. Data goes out through bindValues into insert and update statements and comes
 * back through readEntity from query cursors, while updateKeyAfterInsert and getKey keep each
 * object's id tied to its row. Three numberings must agree: Property ordinals count from 0,
 * statement parameters from 1 and cursor reads from the given offset, so the column at ordinal n
 * binds at n + 1 and reads at offset + n.
 */
package com.talvatra.zwsaleticket.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvatra.zwsaleticket.bean.TicketSaleInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TICKET_SALE_INFO".
*/
public class TicketSaleInfoDao extends AbstractDao<TicketSaleInfo, Long> {

    /**
     * The table name is also written out inside the SQL of createTable and dropTable, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "TICKET_SALE_INFO";

    /**
     * Properties of entity TicketSaleInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 16 must match the column order in createTable and the offsets used in both
         * readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property DataType = new Property(1, int.class, "dataType", false, "DATA_TYPE");
        public final static Property Opstatus = new Property(2, int.class, "opstatus", false, "OPSTATUS");
        public final static Property Operateid = new Property(3, String.class, "operateid", false, "OPERATEID");
        public final static Property Oper_id = new Property(4, String.class, "oper_id", false, "OPER_ID");
        public final static Property Oper_name = new Property(5, String.class, "oper_name", false, "OPER_NAME");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Header = new Property(7, String.class, "header", false, "HEADER");
        public final static Property Recordstatus = new Property(8, int.class, "recordstatus", false, "RECORDSTATUS");
        public final static Property Optime = new Property(9, String.class, "optime", false, "OPTIME");
        public final static Property Machine = new Property(10, String.class, "machine", false, "MACHINE");
        public final static Property Amount = new Property(11, double.class, "amount", false, "AMOUNT");
        public final static Property Tradecode = new Property(12, String.class, "tradecode", false, "TRADECODE");
        public final static Property Printdatainfo = new Property(13, String.class, "printdatainfo", false, "PRINTDATAINFO");
        public final static Property Remark2 = new Property(14, String.class, "remark2", false, "REMARK2");
        public final static Property Remark3 = new Property(15, String.class, "remark3", false, "REMARK3");
        public final static Property Remark4 = new Property(16, String.class, "remark4", false, "REMARK4");
    };


    /**
     * Used when the DAO is made from a config alone, without a DaoSession.
     */
    public TicketSaleInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TicketSaleInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so calling it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for int and double fields are NOT NULL because those Java fields can never be
        // null, while ID and the TEXT columns accept NULL; AUTOINCREMENT keeps SQLite from reusing
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TICKET_SALE_INFO\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA_TYPE\" INTEGER NOT NULL," + // 1: dataType
                "\"OPSTATUS\" INTEGER NOT NULL," + // 2: opstatus
                "\"OPERATEID\" TEXT," + // 3: operateid
                "\"OPER_ID\" TEXT," + // 4: oper_id
                "\"OPER_NAME\" TEXT," + // 5: oper_name
                "\"CONTENT\" TEXT," + // 6: content
                "\"HEADER\" TEXT," + // 7: header
                "\"RECORDSTATUS\" INTEGER NOT NULL," + // 8: recordstatus
                "\"OPTIME\" TEXT," + // 9: optime
                "\"MACHINE\" TEXT," + // 10: machine
                "\"AMOUNT\" REAL NOT NULL," + // 11: amount
                "\"TRADECODE\" TEXT," + // 12: tradecode
                "\"PRINTDATAINFO\" TEXT," + // 13: printdatainfo
                "\"REMARK2\" TEXT," + // 14: remark2
                "\"REMARK3\" TEXT," + // 15: remark3
                "\"REMARK4\" TEXT);"); // 16: remark4
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TICKET_SALE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TicketSaleInfo entity) {
        // The statement is reused across entities, so clearing first makes every null field below
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next row id on insert;
        // updateKeyAfterInsert then stores it back in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters count from 1, one above the Property ordinal: dataType has ordinal 1 and
        // binds at 2, and remark4 has ordinal 16 and binds at 17.
        stmt.bindLong(2, entity.getDataType());
        stmt.bindLong(3, entity.getOpstatus());
 
        String operateid = entity.getOperateid();
        if (operateid != null) {
            stmt.bindString(4, operateid);
        }
 
        String oper_id = entity.getOper_id();
        if (oper_id != null) {
            stmt.bindString(5, oper_id);
        }
 
        String oper_name = entity.getOper_name();
        if (oper_name != null) {
            stmt.bindString(6, oper_name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String header = entity.getHeader();
        if (header != null) {
            stmt.bindString(8, header);
        }
        stmt.bindLong(9, entity.getRecordstatus());
 
        String optime = entity.getOptime();
        if (optime != null) {
            stmt.bindString(10, optime);
        }
 
        String machine = entity.getMachine();
        if (machine != null) {
            stmt.bindString(11, machine);
        }
        // amount is always bound, so an amount never set is stored as 0.0, not NULL.
        stmt.bindDouble(12, entity.getAmount());
 
        String tradecode = entity.getTradecode();
        if (tradecode != null) {
            stmt.bindString(13, tradecode);
        }
 
        String printdatainfo = entity.getPrintdatainfo();
        if (printdatainfo != null) {
            stmt.bindString(14, printdatainfo);
        }
 
        String remark2 = entity.getRemark2();
        if (remark2 != null) {
            stmt.bindString(15, remark2);
        }
 
        String remark3 = entity.getRemark3();
        if (remark3 != null) {
            stmt.bindString(16, remark3);
        }
 
        String remark4 = entity.getRemark4();
        if (remark4 != null) {
            stmt.bindString(17, remark4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read at offset + 0; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset marks where this entity's columns start in the cursor row, so the same code works
     * when they follow other columns; the read order must match the constructor's parameter order.
     */
    @Override
    public TicketSaleInfo readEntity(Cursor cursor, int offset) {
        TicketSaleInfo entity = new TicketSaleInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // dataType
            cursor.getInt(offset + 2), // opstatus
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // operateid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // oper_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oper_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // header
            cursor.getInt(offset + 8), // recordstatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // optime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // machine
            cursor.getDouble(offset + 11), // amount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tradecode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // printdatainfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // remark2
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // remark3
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // remark4
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object from a row instead of creating one; it must read the same
     * columns at the same offsets as the method above, or a refreshed object would differ from a
     * freshly loaded one.
     */
    @Override
    public void readEntity(Cursor cursor, TicketSaleInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataType(cursor.getInt(offset + 1));
        entity.setOpstatus(cursor.getInt(offset + 2));
        entity.setOperateid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOper_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOper_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeader(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecordstatus(cursor.getInt(offset + 8));
        entity.setOptime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMachine(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAmount(cursor.getDouble(offset + 11));
        entity.setTradecode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPrintdatainfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRemark2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRemark3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRemark4(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /**
     * Called after an insert with SQLite's row id; writing it into the entity lets later updates
     * and deletes find the row.
     */
    @Override
    protected Long updateKeyAfterInsert(TicketSaleInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TicketSaleInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true tells AbstractDao it may write into entity objects, which is what lets
     * updateKeyAfterInsert set the new id after an insert.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
