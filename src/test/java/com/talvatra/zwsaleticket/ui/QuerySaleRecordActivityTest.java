/*
 * Inserts three local sale rows through the app's DAO, opens the record screen for data type 1,
 * and checks both the order of the list and the search by pay code. Each row gets its optime as
 * its operateid as well, so the operateids also differ.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuerySaleRecordActivityTest {

    private static void sale(TicketSaleInfoDao dao, int dataType, String optime, String payCode) {
        TicketSaleInfo info = new TicketSaleInfo();
        info.setDataType(dataType);
        info.setOperateid(optime);
        info.setOptime(optime);
        info.setRemark3(payCode);
        // Every row gets the same payment field, so only the data type, time and pay code tell the
        // rows apart.
        info.setRemark4("1;现金");
        dao.insert(info);
    }

    @Test
    public void listsTheLocalSalesNewestFirstAndFindsOneByItsPayCode() {
        TicketSaleInfoDao dao = BaseApplication.getInstance().getDaoSession().getTicketSaleInfoDao();
        sale(dao, 1, "2024-05-01 09:00:00", "P100");
        sale(dao, 1, "2024-05-02 10:00:00", "P200");
        // Data type 2, so the screen opened for type 1 leaves this row out and lists two.
        sale(dao, 2, "2024-05-03 11:00:00", "P300");
        QuerySaleRecordActivity screen = Robolectric.buildActivity(QuerySaleRecordActivity.class,
                new Intent().putExtra("dataType", 1)).setup().get();
        ListView list = screen.findViewById(R.id.lv_info);
        assertEquals(2, list.getAdapter().getCount());
        // The later optime comes first.
        assertEquals("P200", ((TicketSaleInfo) list.getAdapter().getItem(0)).getRemark3());

        ((EditText) screen.findViewById(R.id.etBarCode)).setText("P100");
        screen.findViewById(R.id.btn_query).performClick();
        // The adapter is read again after the query, and the search by P100 leaves only the
        // earliest row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2024-05-01 09:00:00", ((TicketSaleInfo) list.getAdapter().getItem(0)).getOptime());
    }
}
