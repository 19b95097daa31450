/*
 * Exercises the ticket gate end to end against a stub ticket server. The tests sell a ticket
 * through the server's own API, check it by typed code, by RFID tag and by IC card, then read it
 * back in the check history, the totals and the ticket query. Each test starts a fresh server,
 * logs in through AppDriver via home(), and uses sell() to get a real ticket code under the
 * operator's token. Replies and card reads arrive on other threads, so assertions go through
 * assertShown, which polls the view. stop() clears the static tag and card placed on the serial
 * and ID readers so they cannot leak into later tests.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.zkteco.android.biometric.core.device.TransportType;
import com.zkteco.android.biometric.module.idcard.IDCardReader;
import com.zkteco.android.biometric.module.idcard.IDCardReaderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import android_serialport_api.SerialPort;
import stubserver.TicketServer;

/** The gate: checking tickets, the local check history, the check totals and the ticket query. */
@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {
    private TicketServer server;
    private AppDriver app;

    @Before
    public void start() throws Exception {
        server = TicketServer.start(0);
    }

    @After
    public void stop() {
        // The placed tag and card are static, so they are cleared before the next test runs.
        SerialPort.placeTag(null);
        IDCardReader.placeIcCard(null);
        server.stop();
    }

    @Test
    public void soldTicketPassesOnceAndTheHistoryListsBothAttempts() throws Exception {
        ticket_scaninfo old = new ticket_scaninfo();
        // This eight-day-old check row has a different code, so the later search by the sold code
        // leaves it out, though it still counts toward the stored row total.
        old.set_scaninfo(1, "000001", "景区大门", "八天前", TimeEvent.getTime(new Date(System.currentTimeMillis() - 8 * 86400000L)), "", "");
        BaseApplication.getInstance().getDaoSession().getTicket_scaninfoDao().insert(old);
        String code = home().sell();
        app.click("btn_ticketcheckin");
        // Waiting for the gate name confirms that the gate screen has loaded its check item before
        // any code is sent.
        assertShown("景区大门", "tv_info3");

        app.click("btn_query"); // an empty field sends nothing and saves no row: the count at the end
        app.type("etBarCode", code).click("btn_query");
        assertShown("票类名称：成人票", "tv_info");
        // Sending the same code a second time gets the reply that the ticket was already used.
        app.click("btn_query");
        assertShown("该检票项目已使用", "tv_info");
        app.type("etBarCode", "000000").click("btn_query");
        assertShown("没有该票信息", "tv_info");

        app.back().click("btn_checkrecord").type("et_text", code).click("btn_search");
        ListView list = app.view("lv_data");
        // The search lists both attempts with the code, the pass and the refusal, in either order,
        // which is why their results are joined before checking.
        assertEquals(2, list.getCount());
        String results = ((ticket_scaninfo) list.getItemAtPosition(0)).getResult() + ((ticket_scaninfo) list.getItemAtPosition(1)).getResult();
        assertTrue(results, results.contains("该检票项目已使用") && results.contains("成人票"));
        assertEquals(3, BaseApplication.getInstance().getDaoSession().getTicket_scaninfoDao().count());
    }

    @Test
    public void cardOnTheRfidReaderIsChecked() throws Exception {
        home();
        BaseApplication.getInstance().getSpUtil().addBoolean("SP_SWITCH_RFID", true);
        app.click("btn_ticketcheckin");
        assertShown("景区大门", "tv_info3");
        // The four tag bytes are expected in the field as the hex text 0A1B2C3D.
        SerialPort.placeTag(new byte[]{0x0A, 0x1B, 0x2C, 0x3D});
        app.click("btn_readrfid");
        assertShown("0A1B2C3D", "etBarCode");
        assertShown("没有该票信息", "tv_info");
    }

    @Test
    public void anIcCardLeftOnTheIdReaderIsCheckedOnce() throws Exception {
        home();
        Map<String, Object> port = new HashMap<>();
        port.put("param.key.serialname", "/dev/ttyS1");
        // A serial IDCardReader is set on the application, built with the top activity as its
        // context; the gate then picks up the card placed below without any button press.
        BaseApplication.getInstance().reader = IDCardReaderFactory.createIDCardReader(app.top(), TransportType.SERIALPORT, port);
        app.click("btn_ticketcheckin");
        assertShown("景区大门", "tv_info3");
        IDCardReader.placeIcCard(new byte[]{0x0A, 0x1B, 0x2C, 0x3D});
        assertShown("0A1B2C3D", "etBarCode");
        // About four more seconds with the card still in place must add no second check row.
        for (int i = 0; i < 40; i++) {
            app.settle(50);
            Thread.sleep(50);
        }
        assertEquals(1, BaseApplication.getInstance().getDaoSession().getTicket_scaninfoDao().count());
    }

    @Test
    public void totalsCountTodaysCheckAndNotAnEarlierRange() throws Exception {
        String code = home().sell();
        app.click("btn_ticketcheckin").type("etBarCode", code).click("btn_query");
        assertShown("成人票", "tv_info");
        app.back().click("btn_checktotal").click("btn_search");
        // Today's totals include the one check just made.
        assertShown("1", "et_count");

        // Setting both the start and end dates to 2020-01-01 must leave today's check out, so the
        // count reads 0.
        pickDate("tv_time", 2020);
        pickDate("tv_time2", 2020);
        assertEquals("2020-01-01", text("tv_time2"));
        app.click("btn_search");
        assertShown("0", "et_count");
    }

    @Test
    public void ticketQueryShowsValidityAndRemainingChecks() throws Exception {
        String code = home().sell();
        // ScanActivity is started directly from the top activity, and settle gives it time to
        // appear.
        app.top().startActivity(new Intent(app.top(), ScanActivity.class));
        app.settle(300).type("etBarCode", code).click("btn_query");
        // The sold ticket has one check remaining and is valid for the whole of today, from
        // midnight to the last second.
        assertShown("1", "et_count2");
        String today = TimeEvent.transForTime(new Date());
        assertEquals(today + " 00:00:00", text("et_remark3"));
        assertEquals(today + " 23:59:59", text("et_remark4"));
    }

    /**
     * home() returns this so that calls can chain, as in home().sell().
     */
    private CheckActivityTest home() throws Exception {
        app = new AppDriver().launch().useServer(server.getPort());
        app.logIn();
        return this;
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Waits, up to about ten seconds, for the view to show the text: replies and reads come from other threads. */
    private void assertShown(String expected, String id) throws Exception {
        // Each round idles the looper for 50 ms and then sleeps 50 ms; text(id) is read again
        // every round, giving at most about ten seconds.
        for (int i = 0; i < 200 && !text(id).contains(expected); i++) {
            app.settle(50);
            Thread.sleep(50);
        }
        assertTrue(text(id), text(id).contains(expected));
    }

    private void pickDate(String id, int year) throws Exception {
        app.click(id);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, 0, 1);
        app.dialog(AlertDialog.BUTTON_POSITIVE);
    }

    /** Sells one adult ticket at the server under the operator's login, as the ticket office does; returns its code. */
    private String sell() throws Exception {
        // This buys one T001 ticket with a random operateid so that each sale is a new operation,
        // then queries payment by the returned tradecode to read the issued card number.
        JSONObject trade = pos("doOrderBuy", "{payid:'1',paymoney:100,operateid:'" + UUID.randomUUID() + "',saleticketlist:[{ticketno:'T001',salenum:1}]}");
        JSONObject order = pos("doOrderPayQuery", "{tradecode:'" + trade.getString("tradecode") + "'}");
        return order.getJSONArray("TicketList").getJSONObject(0).getString("cardno");
    }

    private JSONObject pos(String target, String json) throws Exception {
        // The signature is the MD5 of the head's partnerId and key joined, then '#', noncestr and
        // '#'.
        JSONObject head = JSON.parseObject("{partnerId:'-1',key:'123456',noncestr:'100',deviceno:'1000'}");
        head.put("targetname", target);
        head.put("sign", MD5Util.getMD5Str("-1123456#100#"));
        JSONObject data = JSON.parseObject(json);
        // The token comes from the operator login, so sell() only works after home().
        data.put("token", Constants.LOGIN_ACCONT_TOKEN);
        JSONObject envelope = new JSONObject();
        envelope.put("head", head);
        // The data part travels as Base64 of its UTF-8 JSON, and the reply's data field is decoded
        // the same way below.
        envelope.put("data", Base64.getEncoder().encodeToString(data.toJSONString().getBytes(StandardCharsets.UTF_8)));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the Scanner return the whole reply body as one token.
        String reply = JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("data");
        return JSON.parseObject(new String(Base64.getDecoder().decode(reply), StandardCharsets.UTF_8));
    }
}
