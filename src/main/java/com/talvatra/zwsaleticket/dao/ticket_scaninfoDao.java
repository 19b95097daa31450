/*
 * Maps ticket_scaninfo entities to rows of the TICKET_SCANINFO SQLite table for greenDAO. The
 * static createTable and dropTable manage the schema, bindValues writes an entity's eight fields
 * into a prepared statement, and readKey and the two readEntity methods turn a cursor row back
 * into an entity. All of them rely on one fixed column order, from N_ID at index 0 to MEMO at
 * index 7. The Properties ordinals, the CREATE TABLE text, the bind positions (ordinal plus one)
 * and the cursor offsets must stay in step with that order. After an insert the row id is written
 * back as the entity's key, and each attached entity receives the session this DAO was built with.
 */
package com.talvatra.zwsaleticket.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talvatra.zwsaleticket.bean.ticket_scaninfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TICKET_SCANINFO".
*/
public class ticket_scaninfoDao extends AbstractDao<ticket_scaninfo, Long> {

    /**
     * Table name the framework puts into its generated SQL; it must match the quoted name used in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "TICKET_SCANINFO";

    /**
     * Properties of entity ticket_scaninfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, equal to the bind position
         * minus one and to the cursor offset in readEntity; the true flag marks N_ID as the
         * primary key.
         */
        public final static Property NID = new Property(0, Long.class, "nID", true, "N_ID");
        public final static Property DataType = new Property(1, Integer.class, "DataType", false, "DATA_TYPE");
        public final static Property Cardno = new Property(2, String.class, "Cardno", false, "CARDNO");
        public final static Property Action = new Property(3, String.class, "Action", false, "ACTION");
        public final static Property Result = new Property(4, String.class, "Result", false, "RESULT");
        public final static Property Optime = new Property(5, String.class, "optime", false, "OPTIME");
        public final static Property Machine = new Property(6, String.class, "machine", false, "MACHINE");
        public final static Property Memo = new Property(7, String.class, "Memo", false, "MEMO");
    };

    /**
     * Only the two-argument constructor sets this field. With the one-argument constructor it
     * stays null, and attachEntity passes null to every entity.
     */
    private DaoSession daoSession;


    public ticket_scaninfoDao(DaoConfig config) {
        super(config);
    }
    
    public ticket_scaninfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement does nothing on an existing table, so it can run on
        // every database open without losing rows. AUTOINCREMENT keeps SQLite from reusing the ids
        // of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TICKET_SCANINFO\" (" + //
                "\"N_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: nID
                "\"DATA_TYPE\" INTEGER," + // 1: DataType
                "\"CARDNO\" TEXT," + // 2: Cardno
                "\"ACTION\" TEXT," + // 3: Action
                "\"RESULT\" TEXT," + // 4: Result
                "\"OPTIME\" TEXT," + // 5: optime
                "\"MACHINE\" TEXT," + // 6: machine
                "\"MEMO\" TEXT);"); // 7: Memo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TICKET_SCANINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ticket_scaninfo entity) {
        // The statement may still hold values bound for an earlier entity. A field that is null
        // now is simply not bound below, so clearing first is what makes it read as NULL rather
        // than as the previous value.
        stmt.clearBindings();
 
        Long nID = entity.getNID();
        // A null key leaves position 1 unbound, so SQLite assigns the next id on insert.
        if (nID != null) {
            stmt.bindLong(1, nID);
        }
 
        Integer DataType = entity.getDataType();
        if (DataType != null) {
            stmt.bindLong(2, DataType);
        }
 
        String Cardno = entity.getCardno();
        if (Cardno != null) {
            stmt.bindString(3, Cardno);
        }
 
        String Action = entity.getAction();
        if (Action != null) {
            stmt.bindString(4, Action);
        }
 
        String Result = entity.getResult();
        if (Result != null) {
            stmt.bindString(5, Result);
        }
 
        String optime = entity.getOptime();
        if (optime != null) {
            stmt.bindString(6, optime);
        }
 
        String machine = entity.getMachine();
        if (machine != null) {
            stmt.bindString(7, machine);
        }
 
        String Memo = entity.getMemo();
        if (Memo != null) {
            stmt.bindString(8, Memo);
        }
    }

    @Override
    protected void attachEntity(ticket_scaninfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same reader works
        // when other columns come first; a NULL key column reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ticket_scaninfo readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first because numeric Cursor getters return 0 for
        // NULL, which would turn a missing DataType into 0.
        ticket_scaninfo entity = new ticket_scaninfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // nID
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // DataType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Cardno
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Action
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Result
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // optime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // machine
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // Memo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ticket_scaninfo entity, int offset) {
        // Fills an existing object in place, for example when an entity is refreshed, using the
        // same offsets as the constructor form above.
        entity.setNID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCardno(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResult(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOptime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMachine(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMemo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ticket_scaninfo entity, long rowId) {
        // Copies the SQLite row id into the entity. If the inserted row gets id 12, the entity's
        // NID becomes 12, and later updates and deletes find that row.
        entity.setNID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ticket_scaninfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getNID();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the framework run update and refresh for this entity type.
        return true;
    }
    
}
