/*
 * Builds a greenDAO DaoSession over an in-memory SQLite database and runs the queries the screens
 * rely on: scan history per card, a purge by time, finding and replacing a sale order, and reading
 * goods back. Each DAO gets a DaoConfig in the map and its table created before the session is
 * made. Because the session caches entities, it is cleared before rows are read again.
 */
package com.talvatra.zwsaleticket.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    public void storesScansAndSalesAndQueriesThemAsTheScreensDo() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The session builds its DAOs from this map, one entry per DAO class.
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(GoodsDao.class, new DaoConfig(db, GoodsDao.class));
        configs.put(FileFormatDao.class, new DaoConfig(db, FileFormatDao.class));
        configs.put(TicketSaleInfoDao.class, new DaoConfig(db, TicketSaleInfoDao.class));
        configs.put(UserDao.class, new DaoConfig(db, UserDao.class));
        configs.put(ticket_scaninfoDao.class, new DaoConfig(db, ticket_scaninfoDao.class));
        // true adds IF NOT EXISTS, so creating a table that already exists does not fail.
        GoodsDao.createTable(db, true);
        FileFormatDao.createTable(db, true);
        TicketSaleInfoDao.createTable(db, true);
        UserDao.createTable(db, true);
        ticket_scaninfoDao.createTable(db, true);
        // IdentityScopeType.Session caches loaded entities by key, which is why session.clear()
        // comes before each reread below.
        DaoSession session = new DaoSession(db, IdentityScopeType.Session, configs);

        // Check history: rows of one card, newest first; the purge drops those before the cutoff.
        ticket_scaninfoDao scans = session.getTicket_scaninfoDao();
        ticket_scaninfo old = new ticket_scaninfo();
        // Optime is stored as fixed-width "yyyy-MM-dd HH:mm:ss" text, so comparing and sorting it
        // as strings follows time order.
        old.set_scaninfo(1, "C1", "Gate A", "ok", "2026-03-01 09:00:00", "", "dev1");
        scans.insert(old);
        ticket_scaninfo recent = new ticket_scaninfo();
        recent.set_scaninfo(1, "C1", "Gate A", "used", "2026-03-09 09:00:00", "", "dev1");
        scans.insert(recent);
        // Sorting the text times in descending order puts the later "used" row first, so get(0) is
        // that row.
        List<ticket_scaninfo> history = scans.queryBuilder().where(ticket_scaninfoDao.Properties.Cardno.eq("C1"))
                .orderDesc(ticket_scaninfoDao.Properties.Optime).list();
        assertEquals("used", history.get(0).getResult());
        assertEquals(2, history.size());
        // Only the earlier row sorts below the cutoff string, so one row is deleted. The delete
        // runs in SQL, and the count below is read from the database.
        scans.queryBuilder().where(ticket_scaninfoDao.Properties.Optime.lt("2026-03-02 00:00:00"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        assertEquals(1, scans.queryBuilder().list().size());

        // An order is found again by data type and operateid, its state replaced, and it stays
        // among the unfinished orders (Opstatus < 4).
        TicketSaleInfoDao sales = session.getTicketSaleInfoDao();
        TicketSaleInfo sale = new TicketSaleInfo();
        sale.setDataType(1);
        sale.setOpstatus(1);
        sale.setOperateid("op-1");
        sale.setAmount(25.5);
        sales.insert(sale);
        TicketSaleInfo found = sales.queryBuilder().where(TicketSaleInfoDao.Properties.DataType.eq(1),
                TicketSaleInfoDao.Properties.Operateid.eq("op-1")).list().get(0);
        found.setOpstatus(3);
        found.setPrintdatainfo("{}");
        // insertOrReplace uses the primary key assigned by the first insert, so the row is
        // overwritten rather than added; the single result below shows this.
        sales.insertOrReplace(found);
        // Clears the identity scope, so the next query reads the values back from SQLite instead
        // of returning the cached object changed above.
        session.clear();
        List<TicketSaleInfo> open = sales.queryBuilder().where(TicketSaleInfoDao.Properties.DataType.eq(1),
                TicketSaleInfoDao.Properties.Opstatus.lt(4)).list();
        assertEquals(1, open.size());
        assertEquals(3, open.get(0).getOpstatus());
        assertEquals(25.5, open.get(0).getAmount(), 0);

        // Goods come back with the type they were stored with.
        Goods goods = new Goods();
        goods.setItem_id("1002");
        goods.setType(2);
        session.getGoodsDao().insert(goods);
        session.clear();
        // The cast picks assertEquals(long, long) for the stored type of 2.
        assertEquals(2, (int) session.getGoodsDao().queryBuilder().list().get(0).getType());
        db.close();
    }
}
