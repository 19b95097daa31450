/*
 * Sells tickets by posting straight to the TicketServer, then drives the ticket information,
 * refund and older sale screens through AppDriver. pos speaks the POS JSON protocol. Its head
 * carries partner, key, device, target name, nonce and an MD5 signature, and its data is a
 * Base64-encoded body holding the login token; the reply's data is decoded the same way. check
 * posts the gate's XML TicketCheck request, so a ticket can be marked used between screen steps.
 * post is the raw HTTP POST that both use. Every test logs in first, because pos reads the token
 * that the login stores.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatra.zwsaleticket.AppDriver;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.TicketServer;

/** Ticket information, refund and the older lookup-and-refund screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TicketRefundTest {
    private TicketServer server;
    private AppDriver app;

    @Before
    public void logIn() throws Exception {
        server = TicketServer.start(0);
        app = new AppDriver().launch().useServer(server.getPort());
        app.logIn();
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void ticketInformationShowsDetailsRemainingItemsAndCheckRecords() throws Exception {
        String card = sell();
        app.click("btn_checkticket");
        assertEquals(ReturnActivity.class, app.top().getClass());
        // Opened as ticket information, the screen hides the refund section.
        assertEquals(View.GONE, app.top().findViewById(R.id.ll_return).getVisibility());

        app.click("btn_query");
        // Querying with an empty code only shows a toast.
        assertEquals("请扫描或者输入取票码", app.toast());

        query(card);
        assertTrue(page(0, R.id.et_remark4).contains("票  号  码:" + card));
        assertTrue(page(0, R.id.et_remark4).contains("门票名称:成人票"));
        assertEquals("正常", page(0, R.id.tv_ticketstatus));
        // Before any check, page 1 lists one row and page 2, the check records, lists none.
        assertEquals(1, rows(1));
        assertEquals(0, rows(2));

        // A gate check followed by a fresh query turns the status to used and adds one check
        // record.
        check(card);
        query(card);
        assertEquals("已使用", page(0, R.id.tv_ticketstatus));
        assertEquals(1, rows(2));
    }

    @Test
    public void refundOfAnUnusedTicketSucceedsOnceAndItsStatusReadsRefunded() throws Exception {
        String card = sell();
        app.click("btn_ticketreturn");
        query(card);
        // et_qty shows the refundable amount, the ticket's full price of 100.
        assertEquals("100.0", text(R.id.et_qty));

        app.click("btn_Return").await(5000).await(5000);
        assertEquals("退票退款成功", app.toast());
        assertEquals("已退票", page(0, R.id.tv_ticketstatus));
        // The refund button stays disabled after the refund succeeds and again after a fresh
        // query, where the refundable amount reads 0.
        assertFalse(app.top().findViewById(R.id.btn_Return).isEnabled());

        query(card);
        assertEquals("已退票", page(0, R.id.tv_ticketstatus));
        assertFalse(app.top().findViewById(R.id.btn_Return).isEnabled());
        assertEquals("0", text(R.id.et_qty));
    }

    @Test
    public void refundOfATicketCheckedAfterItsLookupIsRefusedWithTheServersReason() throws Exception {
        String card = sell();
        app.click("btn_ticketreturn");
        query(card);
        // The check comes after the lookup, so the screen still offers the refund and only the
        // server refuses it; the server's reason reaches the toast.
        check(card);
        app.click("btn_Return").await(5000);
        assertEquals("操作失败：错误代码：该票已检票，不能退票", app.toast());
    }

    @Test
    public void olderScreenLooksUpTheTypedCodeRefundsAndHasTheSecondRefundRefused() throws Exception {
        String card = sell();
        // SaleActivity is started directly from the top activity and then given 300 ms to lay out.
        app.top().startActivity(new Intent(app.top(), SaleActivity.class));
        app.settle(300);
        app.type("etBarCode", card).click("btn_query").await(5000);
        assertTrue(text(R.id.et_remark4).contains("门票号码:" + card));
        assertTrue(text(R.id.et_remark4).contains("票状态:正常"));

        // Typing 100 refunds the full price; pressing again afterwards is refused by the server
        // because the ticket is already refunded.
        app.type("et_qty", "100").click("btn_Return").await(5000).await(5000);
        assertEquals("退款成功", text(R.id.et_remark1));
        app.click("btn_Return").await(5000);
        assertEquals("操作失败：错误代码：该票已退票", app.toast());
    }

    private void query(String card) throws Exception {
        app.type("etBarCode", card).click("btn_query").await(5000);
    }

    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private View pageView(int page) {
        ViewPager pager = app.top().findViewById(R.id.viewpager);
        // A page's views are reached through the fragment that the adapter's getItem returns for
        // that page.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private String page(int page, int id) {
        return ((TextView) pageView(page).findViewById(id)).getText().toString();
    }

    private int rows(int page) {
        return ((ListView) pageView(page).findViewById(R.id.lv_info)).getAdapter().getCount();
    }

    /** Sells one adult ticket with the app's login, as the pay screen posts doOrderBuy, and returns its number. */
    private String sell() throws Exception {
        // One ticket of T001 at 100 with an empty idlist; System.nanoTime gives each sale a
        // different operateid.
        JSONObject trade = pos("doOrderBuy", "{payid:1,paymoney:100,totalnum:1,operateid:'" + System.nanoTime()
                + "',saleticketlist:[{ticketno:'T001',price:100,salenum:1,oneout:0,idlist:[]}]}");
        // The pay query for the returned tradecode lists the order's tickets, and the first one's
        // cardno is the ticket number.
        JSONObject order = pos("doOrderPayQuery", "{tradecode:'" + trade.getString("tradecode") + "'}");
        return order.getJSONArray("TicketList").getJSONObject(0).getString("cardno");
    }

    private JSONObject pos(String target, String data) throws Exception {
        String nonce = String.valueOf(System.nanoTime());
        JSONObject head = JSON.parseObject("{partnerId:'-1',key:'123456',deviceno:'1000'}");
        head.put("targetname", target);
        head.put("noncestr", nonce);
        // The signature is MD5 over partnerId, key, #, nonce, #: with partner -1, key 123456 and
        // nonce 42, the hashed text is -1123456#42#.
        head.put("sign", MD5Util.getMD5Str("-1123456#" + nonce + "#"));
        JSONObject body = JSON.parseObject(data);
        // The token comes from the login in @Before.
        body.put("token", Constants.LOGIN_ACCONT_TOKEN);
        JSONObject request = new JSONObject();
        request.put("head", head);
        // Only the body is Base64-encoded; the head is sent as plain JSON.
        request.put("data", Base64Util.encodestr(body.toJSONString()));
        JSONObject reply = JSON.parseObject(post(request.toJSONString()));
        return JSON.parseObject(Base64Util.decodestr(reply.getString("data")));
    }

    /** Checks the ticket in at gate device 1000, as a gate posts TicketCheck. */
    private void check(String card) throws Exception {
        String body = Base64Util.encodestr("<body><cardno>" + card + "</cardno></body>");
        // This signature is MD5 of key, nonce and the encoded body with no separators: key 123456
        // and nonce n give the text 123456n followed by the Base64 body.
        String reply = post("<request><head><deviceno>1000</deviceno><method>TicketCheck</method><noncestr>n</noncestr><sign>"
                + MD5Util.getMD5Str("123456n" + body) + "</sign></head><body>" + body + "</body></request>");
        // The check only counts when the reply carries code 1000; otherwise the assertion fails
        // and shows the whole reply.
        assertTrue(reply, reply.contains("<code>1000</code>"));
    }

    private String post(String body) throws Exception {
        // A plain HTTP request to the root path of the server's chosen port on this machine.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // With \A as the delimiter, next() returns the whole stream as one token; an empty
            // reply would make next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
