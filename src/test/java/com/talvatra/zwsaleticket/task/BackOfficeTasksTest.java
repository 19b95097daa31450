/*
 * Runs the back-office tasks against a real local database under Robolectric and checks what they
 * report through the events they post. Each test first stores connection settings in shared
 * preferences and registers an Events collector with EventCenter. connect() then opens a
 * BaseActivity, starts its connect task and waits for the Result that carries the Connection,
 * which UserTask and GoodsTask take next. next() reads events back in posting order and drops
 * anything of another type, so the assertions must ask for events in the order the tasks post
 * them.
 */
package com.talvatra.zwsaleticket.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.Result;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.event.EventCenter;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Needs the MariaDB back office of src/main/sql/backoffice.sql (README). */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTasksTest {

    /** What EventCenter hands out, in order. */
    public static class Events {
        /**
         * The posting threads and the test thread both use this list, so every access holds its
         * lock, and events stay in arrival order.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onEvent(Result result) {
            synchronized (got) {
                got.add(result);
            }
        }

        /**
         * Generic types are erased, so this method receives any posted List, and next(List.class)
         * hands it back for an unchecked cast to users.
         */
        @Subscribe
        public void onEvent(List<User> users) {
            synchronized (got) {
                got.add(users);
            }
        }

        @Subscribe
        public void onEvent(String message) {
            synchronized (got) {
                got.add(message);
            }
        }

        /** The next event of that type; screens left open by other tests may post others. */
        <T> T next(Class<T> type) throws InterruptedException {
            // There are 400 rounds of about 100 ms each (50 ms of idled main-looper time plus 50
            // ms of real sleep), so the wait gives up with the AssertionError after roughly 40
            // seconds.
            for (int i = 0; i < 400; i++) {
                synchronized (got) {
                    while (!got.isEmpty()) {
                        // Events of other types are removed and discarded, so a later next() can
                        // no longer see them; for example, waiting for a String first would lose a
                        // Result that was posted before it.
                        Object event = got.remove(0);
                        if (type.isInstance(event)) {
                            return type.cast(event);
                        }
                    }
                }
                // Idling the main looper lets the callbacks posted to the UI thread run and
                // deliver their events here, and the sleep gives background tasks real time to
                // work.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            throw new AssertionError("no " + type.getSimpleName());
        }
    }

    private final Events events = new Events();

    @Before
    public void saveTheConnection() {
        SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
        sp.addString("SP_SQL_TYPE", "MySQL");
        sp.addString("SP_SQL_IP", "127.0.0.1");
        sp.addString("SP_SQL_PORT", "3306");
        sp.addString("SP_SQL_USER", "zwticket");
        sp.addString("SP_SQL_PASSWORD", "zwticket");
        sp.addString("SP_SQL_DBNAME", "zwticket");
        // The collector is registered after the settings are stored so that it cannot miss the
        // connect Result, and the @After method removes it so it does not linger across tests.
        EventCenter.getInstance().register(events);
    }

    @After
    public void unregister() {
        EventCenter.getInstance().unregister(events);
    }

    private Connection connect() throws Exception {
        // setup() takes the activity through its lifecycle before setConnectTask starts the
        // connection attempt.
        Robolectric.buildActivity(BaseActivity.class).setup().get().setConnectTask();
        Result result = events.next(Result.class);
        // Only a Result with the success code carries a usable Connection, and both tasks in the
        // tests take that Connection.
        assertEquals(ConnectTask.SQL_SUCCESS, result.getCode());
        assertTrue(result.isSuccess());
        return result.getConn();
    }

    @Test
    public void theSavedConnectionListsTheBackOfficeOperators() throws Exception {
        new UserTask(connect()).execute();
        @SuppressWarnings("unchecked")
        List<User> users = events.next(List.class);
        // Exactly the two operators seeded by the back-office script are expected, and the first
        // one is checked in the order the query returns them.
        assertEquals(2, users.size());
        assertEquals("001", users.get(0).getUser_no());
        assertEquals("张收银", users.get(0).getUser_name());
    }

    @Test
    public void findsGoodsByBarcodeWithTheirStockAndByKeyword() throws Exception {
        Connection conn = connect();
        // The last argument, 7, comes back as the Result's type, so a caller can tell apart the
        // replies of several queries.
        GoodsTask byCode = new GoodsTask(conn, "", "6901234567892", "", "", "0001", GoodsTask.GOODS_BY_CODE, 7);
        byCode.execute();
        Result result = events.next(Result.class);
        assertEquals(GoodsTask.SQL_GOOD_CODE, result.getCode());
        assertTrue(result.isSuccess());
        assertEquals(7, result.getType());
        // byCode.list is read only after the Result arrives, so the test relies on the task
        // filling the list before it posts.
        Goods water = byCode.list.get(0);
        assertEquals("矿泉水", water.getGoodsname());
        assertEquals(120.0, water.getStock_qty(), 0);

        // a keyword with a quote stays inside its SQL literal
        GoodsTask byKey = new GoodsTask(conn, "%地图%' or '1'='1", "", "", "", "0001", GoodsTask.GOODS_BY_ALL, 0);
        byKey.execute();
        assertTrue(events.next(Result.class).isSuccess());
        // Zero rows means the quoted text matched only as a literal keyword and did not widen the
        // query.
        assertEquals(0, byKey.list.size());
        byKey = new GoodsTask(conn, "%地图%", "", "", "", "0001", GoodsTask.GOODS_BY_ALL, 0);
        byKey.execute();
        events.next(Result.class);
        assertEquals("1002", byKey.list.get(0).getItem_id());
        assertEquals(35.0, byKey.list.get(0).getStock_qty(), 0);
    }

    @Test
    public void aClosedConnectionReportsTheFailure() throws Exception {
        Connection conn = connect();
        // Closing the connection first makes UserTask fail; it posts a failed Result and then a
        // String message, and the two next() calls below must ask for them in that order.
        conn.close();
        new UserTask(conn).execute();
        assertFalse(events.next(Result.class).isSuccess());
        assertEquals("数据获取失败", events.next(String.class));
    }
}
