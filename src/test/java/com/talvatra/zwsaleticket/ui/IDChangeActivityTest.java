package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.bean.IDNoInfo;
import com.talvatra.zwsaleticket.bean.TicketInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDChangeActivityTest {

    @Test
    public void aTicketWithSessionsTakesACountForTheChosenSession() {
        TicketInfo ticket = new TicketInfo();
        ticket.setTicketno("T201");
        ticket.setIdentity(0);
        ticket.setClist("[{\"tActivityid\":\"A1\",\"tActivityName\":\"灯会\",\"slist\":["
                + "{\"sessionid\":\"S1\",\"sessionName\":\"18:00\",\"stock\":5,\"ticketSaleEndTime\":\"2099-01-01 00:00:00\"},"
                + "{\"sessionid\":\"S2\",\"sessionName\":\"20:00\",\"stock\":5,\"ticketSaleEndTime\":\"2099-01-01 00:00:00\"}]}]");
        IDChangeActivity screen = Robolectric.buildActivity(IDChangeActivity.class,
                new Intent().putExtra("ticketInfo", ticket).putExtra("selectids", "")).setup().get();
        screen.findViewById(R.id.tvAdd).performClick();
        screen.findViewById(R.id.tvAdd).performClick();
        screen.findViewById(R.id.btn_Return).performClick();
        assertEquals("请选择时段场次信息", ShadowToast.getTextOfLatestToast());

        ViewGroup sessions = screen.findViewById(R.id.ll_ss2);
        assertEquals(View.VISIBLE, sessions.getVisibility());
        RadioGroup choices = (RadioGroup) sessions.getChildAt(1);
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(1).performClick();
        screen.findViewById(R.id.btn_Return).performClick();

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        List<IDNoInfo> ids = JSON.parseArray(result.getStringExtra("selectids"), IDNoInfo.class);
        assertEquals(2, ids.size());
        assertEquals("S2", ids.get(1).getSessionid());
        assertEquals("灯会", ids.get(0).gettActivityName());
        assertEquals(2, ((TicketInfo) result.getParcelableExtra("ticketInfo")).getQty().intValue());
    }
}
