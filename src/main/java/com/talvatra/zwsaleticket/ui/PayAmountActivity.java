/*
 * Runs the payment confirmation screen for a ticket purchase: it takes the basket, total amount
 * and ticket count from the caller, loads the available pay methods, submits an order, polls until
 * the payment is confirmed, and returns the result so the caller can print. All network replies
 * come back through one Handler. search posts the pay-way request (reply 1). payticket posts the
 * order and saves a local record (reply 2). showdatasale stores the trade code, and salequery runs
 * two seconds later (reply 3). A successful query updates the record and finishes with RESULT_OK.
 * The fields operateid, queryrefoundid and mainID carry state between these steps, so payticket
 * must run before any query.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.PayWayAdapter;
import com.talvatra.zwsaleticket.adapter.ScanInfoAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.PayWay;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.widget.CustomDatePickerDialog;
import com.talvatra.zwsaleticket.widget.shopcart.SelectAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance handles one payment round, and its fields are overwritten on each payticket call.
 */
public class PayAmountActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferencesUtil sp = BaseApplication.getInstance().getSpUtil();
    protected DaoSession daoSession;
    protected TicketSaleInfoDao ticketSaleInfoDao;
    private ticket_scaninfoDao scaninfoDao;
    private Button btn_Return;
    private EditText etbuy,etlinkphone;
    private EditText tv_ticketqty;
    private EditText et_qty;
    private CheckBox tv_printtype;

    private ScanEvent mScanEvent;
    private A8RFIDConnect a8RFIDConnect;
    private RecyclerView lvInfo;
    private ScanInfoAdapter adapter;
    private ListView lv_paytype;

    private boolean isSee = true;
    private List<ticket_scaninfo> mList = new ArrayList<>();
    private ticket_scaninfo scaninfo = new ticket_scaninfo();

    private String querycardno = "";
    private String refoundmoney = "0.01";
    private String payCode;  //支付码
    /**
     * pay_amount and pay_count are zeroed by clear() and then refilled from the launching Intent's
     * extras in onCreate.
     */
    private double pay_amount=0;
    private int pay_count=0;
    private int pay_idcount=0;
    private ArrayList<TicketInfo> mbilllist = new ArrayList<TicketInfo>();
    private List<String> mbillIDlist = new ArrayList<String>();
    private String  queryticketinfo="";
    private SelectAdapter mAdapterBill=null;

    /**
     * A fresh 32-character id with the hyphens removed from a random UUID, generated on every
     * payticket call; it is the only key used to find this payment's local TicketSaleInfo row and
     * is also sent in the status query.
     */
    private String operateid="";
    /**
     * Stays 1 in this class; it tags every local row written here and filters every lookup, so
     * rows from other data types are never touched.
     */
    private int nDataType=1;
    private int payid=1;
    private String payname="";

    private ArrayList<PayWay> mpaydatalists = new ArrayList<PayWay>();
    private String mSelectpaywaytype="1";
    private PayWayAdapter mPayWayAdapter=null;

    /**
     * 两秒后再查一次订单，查询间界面不被占住；付款界面已返回关闭则不再查
     */
    private Runnable queryAgain = new Runnable() {
        @Override
        public void run() {
            // querycardno is never reassigned in this class, so the query always goes out with an
            // empty card number and the trade code saved by showdatasale.
            if (!isFinishing()) {
                salequery(querycardno, queryrefoundid);
            }
        }
    };

    /**
     * Receives every callback on this screen: network results (9900 success, 9901 failure, 9902
     * exception, 9989 error) and scanned codes forwarded from onActivityResult.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 9900://网络返回
                    dialogNet.dismiss();
                    // arg2 selects the reply kind, matching the numbers 1, 2 and 3 that search,
                    // payticket and salequery pass to AccessNet.postdatatonet.
                    switch (msg.arg2) {
                        case 1://查询支付方式列表
                           String datas = msg.obj.toString();
                           showdata(datas);
                            break;
                        case 2://生成支付订单
                            String datasale = msg.obj.toString();
                            showdatasale(datasale);
                            // The retry is posted on a separate Handler instance, so the
                            // removeCallbacksAndMessages call below does not cancel it; the poll
                            // starts even if showdatasale failed to read a trade code.
                            new Handler().postDelayed(queryAgain, 2000);
                            break;
                        case 3://查询订单
                            String queryinfo = msg.obj.toString();
                            queryticketinfo =queryinfo;

                            // Finds the row that payticket inserted and showdatasale set to status
                            // 2, using the same DataType and operateid pair; only the first match
                            // is updated.
                            List<TicketSaleInfo> liststax = ticketSaleInfoDao.queryBuilder().where(TicketSaleInfoDao.Properties.DataType.eq(nDataType),
                                    TicketSaleInfoDao.Properties.Operateid.eq(operateid)
                            ).list();
                            if (liststax != null &&liststax.size()>0) {
                                TicketSaleInfo info =liststax.get(0);//新增的必须要取出来在修改设置
                                info.setOpstatus(3);//修改状态
                                info.setPrintdatainfo(queryticketinfo);
                                ticketSaleInfoDao.insertOrReplace(info);//主键冲突才能更新
                            }

                            String str = payname+"支付成功,开始打印...";
                            showShortToast(str);
                            BaseApplication.getInstance().playbytts(str);
                            // Reached only after a successful query reply, so the caller gets the
                            // full query response for printing and the activity closes.
                            backRevernue();//返回给调用页面数据 进行打印
                            break;
                    }
                    // Clears only callbacks and messages queued on this handler, not the retry
                    // queued on the other Handler.
                    handler.removeCallbacksAndMessages(null);
                    break;

                case 9901://操作失败
                    dialogNet.dismiss();

                    // A failed order query with code 1003 is retried every two seconds. Polling
                    // continues until another reply arrives, a different error appears, or the
                    // page is finishing. Every other failure only shows a toast.
                    if(msg.arg2==3 && msg.arg1==1003 )
                    {
                        new Handler().postDelayed(queryAgain, 2000);
                    }
                    else
                    Toast.makeText(getActivity(), "售票支付失败：" + (msg.obj.toString()), Toast.LENGTH_LONG).show();
                    break;
                case 9902://异常
                    dialogNet.dismiss();
                    Toast.makeText(getActivity(), "请求服务器出错：" + (msg.obj.toString()), Toast.LENGTH_LONG).show();
                    break;
                case 9989://错误
                    BaseApplication.getInstance().songErr();
                    String datainfo = msg.obj.toString();
                    Toast toast = Toast.makeText(getActivity(), datainfo, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    try {
                        // Pauses the handling thread for two seconds after showing the centred
                        // error toast and playing the error sound.
                        Thread.sleep(2000);//当前线程休眠2000ms
                    } catch (Exception e) {

                    }
                    break;
                case Constants.SCAN_MSG_FLAG://条码扫描回调消息
                    String barCode = msg.obj.toString();
                    // An empty scan result returns before super.handleMessage and never starts a
                    // payment.
                    if (barCode.length() == 0) return;
                    payCode = barCode;  //记住条码，去支付
                    // The scanned code becomes the pay code that payticket sends as PayCode and
                    // stores in Remark3.
                    payticket("");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private int ClickCount=0;

    /**
     * The order matters here. initView must run before clear because clear writes into the views.
     * clear runs before the extras are read, so the caller's values replace the zeros. If the
     * Intent has no extras, the exception is caught and logged, and the screen keeps the cleared
     * values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.fragment_sale);

            initView();
            setSubmit("");
            clear();
            setListener();

            BaseApplication mApp = BaseApplication.getInstance();
            sp = mApp.getSpUtil();
            daoSession = mApp.getDaoSession();
            ticketSaleInfoDao = daoSession.getTicketSaleInfoDao();
            payCode="";//记住上一个支付码

            Bundle bundle = getIntent().getExtras();//获得intent中的bundle
            ArrayList<TicketInfo> arrayList = bundle.getParcelableArrayList("mbilllist");
            pay_amount = bundle.getDouble("pay_amount");
            pay_count = bundle.getInt("pay_count");
            pay_idcount = bundle.getInt("pay_idcount");

            // Uses String.valueOf, so 25.5 shows as "25.5", while clear writes "0.00".
            et_qty.setText(String.valueOf(pay_amount));
            tv_ticketqty.setText(String.valueOf(pay_count));
            mbilllist.clear();
            if(arrayList!=null)
                mbilllist.addAll(arrayList);

            //显示所购票信息
            lvInfo.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is given this handler and the same mbilllist instance, so it shows
            // exactly the basket that payticket later sends.
            mAdapterBill= new SelectAdapter(this,handler,mbilllist,1);
            lvInfo.setAdapter(mAdapterBill);

            // Starts the pay-way fetch. checkpay rejects payment until that reply has built
            // mPayWayAdapter.
            search("");

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    @Override
    public void onSubmit(View v) { }

    private void initView() {
        setTitleText("购票付款确认");
        setSubmit("");
        tv_printtype = findViewById(R.id.tv_printtype);
        etbuy = findViewById(R.id.etbuy);
        etlinkphone = findViewById(R.id.etlinkphone);
        et_qty = findViewById(R.id.et_qty);
        lvInfo = (RecyclerView) findViewById(R.id.lv_info);
        lv_paytype = findViewById(R.id.lv_paytype);

        btn_Return =findViewById(R.id.btn_Return);
        tv_ticketqty = findViewById(R.id.tv_ticketqty);
    }

    /**
     * 页面要清理的信息
     */
    public void clear() {
        payCode = "";
        pay_amount=0;
        pay_idcount=0;
        pay_count=0;
        tv_ticketqty.setText("0");
        et_qty.setText("0.00");
        mbilllist.clear();
    }

    /**
     * Reads the "PayWayList" field, a JSON array encoded as a string, into PayWay objects and
     * replaces the list view's adapter. mSelectpaywaytype is passed unchanged and stays "1". A
     * parse error is logged and leaves any earlier adapter in place.
     */
    public void showdata(String datainfo) {
        try {
            JSONObject dataJson = JSONObject.parseObject(datainfo);//字符串以JSON格式解析字符串
            String PayWayList = dataJson.getString("PayWayList");
            List<PayWay> listtemp = JSONObject.parseArray(PayWayList, PayWay.class);
            mpaydatalists.clear();
            for(int i=0;i<listtemp.size();i++)
            {
                mpaydatalists.add(listtemp.get(i));
            }

            mPayWayAdapter = new PayWayAdapter(getActivity(), mpaydatalists, mSelectpaywaytype, null);
            lv_paytype.setAdapter(mPayWayAdapter);

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    private String queryrefoundid="";
    private int mainID=0;

    /**
     * Builds the doOrderPayQuery request from the trade code, operateid and mainID saved by
     * earlier steps. It returns false only when the network is down or the payload is empty, and
     * true otherwise, including when an exception is caught and logged.
     */
    public boolean salequery(String cardno,String refoundid) {
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！3", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try
        {
            RequestHead mHead = new RequestHead();
            mHead.setPartnerId("-1");
            mHead.setKey("123456");
            mHead.setSign("");
            mHead.setDeviceno(sp.get("SP_DEVICEID", ""));
            mHead.setTargetname("doOrderPayQuery");

            // Math.random()*900+100 lies in [100, 1000), so the cast gives a three-digit number
            // from 100 to 999. For example, 0.5 gives 550.
            int value = (int) (Math.random() * 900 + 100);
            String rndNo = Integer.toString(value);

            String nonceStr = DateUtil.getLongDate() + rndNo;
            mHead.setNoncestr(nonceStr);

            // The sign is the MD5 of partner id + key + "#" + nonce + "#". With a nonce ending in
            // 550, the input is "-1123456#" followed by the nonce and "#".
            String signkey = mHead.getPartnerId() + "123456" + "#" + nonceStr + "#";
            String shortMD5 = MD5Util.getMD5Str(signkey);
            mHead.setSign(shortMD5);//这两行必须执行，以不变应万变

            String headData = JSON.toJSONString(mHead);
            // Strips every backslash from the serialized head before it is embedded in the outer
            // envelope.
            headData = headData.replace("\\", "");

            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("token", Constants.LOGIN_ACCONT_TOKEN);
            map2.put("tradecode",refoundid);//;仅付款后
            map2.put("outtradeno","");//流水号 和 退款码二选一
            // operateid and mainID come from payticket and showdatasale. Calling this method
            // before them sends an empty id and 0.
            map2.put("operateid",operateid);//仅付款后
            map2.put("mainID",mainID);//仅付款后

            String  mdata = JSON.toJSONString(map2);
            // Unwraps nested JSON strings. If a value serializes as "x":"{\"a\":1}", removing the
            // backslashes gives "x":"{"a":1}", and the two replaces turn that into "x":{"a":1}.
            mdata = mdata.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
            String datainfo = Base64Util.encodestr(mdata);

            Map<String, Object> mapdata = new HashMap<String, Object>();
            mapdata.put("head", headData);
            mapdata.put("data", datainfo);
            String sendData = JSON.toJSONString(mapdata);
            // The same unwrap turns the quoted head string into a JSON object inside the envelope;
            // the data field stays a quoted Base64 string.
            sendData = sendData.replace("\\", "").replace("\"{", "{").replace("}\"", "}");

            if (sendData.length() > 0)
                AccessNet.postdatatonet(getActivity(), handler, getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 3, sendData);
                else
                return false;
            } catch(Exception e){
                LogFileUtils.writeLogFile(e);
            }
        return true;
    }


    /**
     * Handles the order reply. It saves the trade code and mainID for the following query, then
     * moves the local row to status 2 with the trade code and mainID stored in Remark2.
     */
    public void showdatasale(String datainfo) {
        try {
            JSONObject dataJson = JSONObject.parseObject(datainfo);//字符串以JSON格式解析字符串
            queryrefoundid = dataJson.getString("tradecode");
            try
            {
                // If mainID is missing, fastjson's getInteger returns null and unboxing it throws,
                // so the catch sets mainID to 0.
                mainID = dataJson.getInteger("mainID");
            }
            catch (Exception ex)
            {
                mainID=0;
            }

            List<TicketSaleInfo> list = ticketSaleInfoDao.queryBuilder().where(TicketSaleInfoDao.Properties.DataType.eq(nDataType),
                    TicketSaleInfoDao.Properties.Operateid.eq(operateid)
            ).list();
            if (list != null && list.size() > 0) {
                TicketSaleInfo info =list.get(0);//新增的必须要取出来在修改设置
                info.setOpstatus(2);
                info.setTradecode(queryrefoundid);
                info.setRemark2(String.valueOf(mainID));
                ticketSaleInfoDao.insertOrReplace(info);//主键冲突才能更新
            }
        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
    }

    /**
     * Sends doGetPayWayList carrying only the token. The reply, numbered 1, is turned into the
     * pay-way list by showdata.
     */
    public boolean search(String cardno) {
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }
        try
        {
            RequestHead mHead = new RequestHead();
            mHead.setPartnerId("-1");
            mHead.setKey("123456");
            mHead.setSign("");
            mHead.setDeviceno(sp.get("SP_DEVICEID", ""));
            mHead.setTargetname("doGetPayWayList");

            int value = (int) (Math.random() * 900 + 100);
            String rndNo = Integer.toString(value);

            String nonceStr = DateUtil.getLongDate() + rndNo;
            mHead.setNoncestr(nonceStr);

            String signkey = mHead.getPartnerId() + "123456" + "#" + nonceStr + "#";
            String shortMD5 = MD5Util.getMD5Str(signkey);
            mHead.setSign(shortMD5);//这两行必须执行，以不变应万变

            String headData = JSON.toJSONString(mHead);
            headData = headData.replace("\\", "");

            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("token", Constants.LOGIN_ACCONT_TOKEN);

            String  mdata = JSON.toJSONString(map2);
            // map2 contains no nested JSON strings, so this payload skips the unwrap replaces used
            // by the other requests.
            String datainfo = Base64Util.encodestr(mdata);

            Map<String, Object> mapdata = new HashMap<String, Object>();
            mapdata.put("head", headData);
            mapdata.put("data", datainfo);
            String sendData = JSON.toJSONString(mapdata);
            sendData = sendData.replace("\\", "").replace("\"{", "{").replace("}\"", "}");

            if(sendData.length()>0)
                AccessNet.postdatatonet(getActivity(),handler,getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 1, sendData);
            else
                return false;
            } catch(Exception e){
                LogFileUtils.writeLogFile(e);
                }
        return true;
    }

    /**
     * The checks run in this order: pay way chosen, amount text present, basket not empty, count
     * text present, then pay_count above zero. An amount of "0.0" passes the text check; a
     * pay_count of 0 stops the payment at the last check.
     */
    private boolean checkpay()
    {
        if(mPayWayAdapter==null || mPayWayAdapter.getPayway()==null)
        {
            Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(et_qty.getText().toString())) {
            Toast.makeText(getActivity(), "金额不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mbilllist.size()<=0) {
            Toast.makeText(getActivity(), "数量不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(tv_ticketqty.getText().toString())) {
            Toast.makeText(getActivity(), "数量不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(pay_count<=0) {
            Toast.makeText(getActivity(), "购票数量为0，不能购票", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sends one doOrderBuy request for the whole basket and then records it locally with status 1.
     * The cardno argument is not used.
     */
    public boolean payticket(String cardno) {
        // Scan-code pay methods need a pay code first. When called from the handler after a scan,
        // payCode has just been set.
        if(mPayWayAdapter.getPayway().getScancode().equals("1") && TextUtils.isEmpty(payCode))
        {
            Toast.makeText(getActivity(), "支付码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！2", Toast.LENGTH_SHORT).show();
            return false;
        }
        try
            {
                // A new id is created for every attempt, so a repeated payment gets its own local
                // row and query key.
                operateid = UUID.randomUUID().toString().replace("-", "");

                RequestHead mHead = new RequestHead();
                mHead.setPartnerId("-1");
                mHead.setKey("123456");
                mHead.setSign("");
                mHead.setDeviceno(sp.get("SP_DEVICEID", ""));
                mHead.setTargetname("doOrderBuy");

                int value = (int) (Math.random() * 900 + 100);
                String rndNo = Integer.toString(value);

                String nonceStr = DateUtil.getLongDate() + rndNo;
                mHead.setNoncestr(nonceStr);

                String signkey = mHead.getPartnerId() + "123456" + "#" + nonceStr + "#";
                String shortMD5 = MD5Util.getMD5Str(signkey);
                mHead.setSign(shortMD5);//这两行必须执行，以不变应万变

                String headData = JSON.toJSONString(mHead);
                headData = headData.replace("\\", "");

                Map<String, Object> map2 = new HashMap<String, Object>();
                map2.put("token", Constants.LOGIN_ACCONT_TOKEN);
                map2.put("PayCode", payCode);//支付码
                payid=1;
                // If the selected pay-way type is not numeric, parseInt throws. The exception is
                // logged, nothing is sent or saved, and the method still returns true.
                payid = Integer.parseInt(mPayWayAdapter.getPaywaytype());
                payname=mPayWayAdapter.getPayway().getName();
                map2.put("payid", payid);//支付类型
                map2.put("paymoney", pay_amount);//支付金额
                map2.put("totalnum", pay_count);//支付数量
                map2.put("remark", "");
                map2.put("operateid", operateid);

                map2.put("paidtype", 20);
                map2.put("Buyer", etbuy.getText().toString());
                map2.put("BuyerPhone", etlinkphone.getText().toString());
                map2.put("SocialNO", "SK");

                List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

                for(int i=0;i<mbilllist.size();i++)
                {
                    TicketInfo ticketinfo = mbilllist.get(i);

                    Map<String, Object> mapdata = new HashMap<String, Object>();
                    mapdata.put("ticketno", ticketinfo.getTicketno());
                    mapdata.put("ticketname", ticketinfo.getTicketname());
                    mapdata.put("price", ticketinfo.getPrice());
                    mapdata.put("salenum", ticketinfo.getQty());

                    int oneout=0;//不强制一票一人
                    // A ticket gets oneout 1 only when the checkbox is ticked and its identity
                    // value is 0. That value is also copied into every idlist entry below.
                    if(tv_printtype.isChecked() && ticketinfo.getIdentity()==0) {
                           mapdata.put("oneout", 1);//一票一人
                        oneout=1;
                    }
                    else
                        mapdata.put("oneout", 0);

                    List<Map<String, Object>> listsub = new ArrayList<Map<String, Object>>();

                    // A ticket with an ID number is split into one entry per unit. For example,
                    // qty 3 gives three entries, each with salenum 1 and the same idno.
                    if(ticketinfo.getIdno().length()> 0)
                        for(int k=0;k<ticketinfo.getQty();k++)
                         {
                           Map<String, Object> mapsub = new HashMap<String, Object>();
                           mapsub.put("idno", ticketinfo.getIdno());
                           mapsub.put("idname", ticketinfo.getIdname());
                           mapsub.put("idtype", ticketinfo.getIdtype());
                           mapsub.put("SelectActivityid", ticketinfo.getSelectActivityid());
                           mapsub.put("SelecttActivityName", ticketinfo.getSelecttActivityName());
                           mapsub.put("SelectSessionid", ticketinfo.getSelectSessionid());
                           mapsub.put("SelectSessionName", ticketinfo.getSelectSessionName());
                           mapsub.put("seatid", "");
                           mapsub.put("price", ticketinfo.getPrice());
                           mapsub.put("salenum", 1);
                           mapsub.put("oneout", oneout);

                           listsub.add(mapsub);
                         }
                    else if(ticketinfo.getIdno().length()==0 && ticketinfo.getSelectSessionid().length()>0)
                    {
                        Map<String, Object> mapsub = new HashMap<String, Object>();
                        mapsub.put("idno", ticketinfo.getIdno());
                        mapsub.put("idname", ticketinfo.getIdname());
                        mapsub.put("idtype", ticketinfo.getIdtype());
                        mapsub.put("SelectActivityid", ticketinfo.getSelectActivityid());
                        mapsub.put("SelecttActivityName", ticketinfo.getSelecttActivityName());
                        mapsub.put("SelectSessionid", ticketinfo.getSelectSessionid());
                        mapsub.put("SelectSessionName", ticketinfo.getSelectSessionName());
                        mapsub.put("seatid", "");
                        mapsub.put("price", ticketinfo.getPrice());
                        mapsub.put("salenum", ticketinfo.getQty());
                        mapsub.put("oneout", oneout);

                        listsub.add(mapsub);
                    }

                    // idlist and saleticketlist are stored as JSON strings here and turned back
                    // into real arrays by the "\"[" and "]\"" replaces below.
                    mapdata.put("idlist", JSON.toJSONString(listsub));
                    listdata.add(mapdata);
                }
                map2.put("saleticketlist", JSON.toJSONString(listdata));

                String  mdata = JSON.toJSONString(map2);
                // This payload also unwraps arrays, unlike the other requests, because the sale
                // list and each idlist are nested JSON arrays.
                mdata = mdata.replace("\\", "").replace("\"{", "{").replace("}\"", "}").replace("\"[", "[").replace("]\"", "]");
                String datainfo = Base64Util.encodestr(mdata);

                Map<String, Object> mapdata = new HashMap<String, Object>();
                mapdata.put("head", headData);
                mapdata.put("data", datainfo);
                String sendData = JSON.toJSONString(mapdata);
                sendData = sendData.replace("\\", "").replace("\"{", "{").replace("}\"", "}");

            // The request is posted before the local row is written. The reply is handled on the
            // handler later, after this insert has run.
            if(sendData.length()>0)
                AccessNet.postdatatonet(getActivity(),handler,getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 2, sendData);
            else
                 return false;

            //售票记录保存到本地
            TicketSaleInfo ticketsaleinfo = new TicketSaleInfo();
            // insert always adds a new row keyed by this attempt's operateid. Later steps update
            // it with insertOrReplace, moving it to status 2 and then 3.
            ticketsaleinfo.setDataType(nDataType);
            ticketsaleinfo.setOpstatus(1);
            ticketsaleinfo.setOperateid(operateid);
            ticketsaleinfo.setOper_id(Constants.LOGIN_ACCONT_TOKEN);
            ticketsaleinfo.setOper_name(payname);
            ticketsaleinfo.setContent(mdata);
            ticketsaleinfo.setHeader(headData);
            ticketsaleinfo.setRecordstatus(1);
            ticketsaleinfo.setOptime(TimeEvent.getTime());

            ticketsaleinfo.setMachine(sp.get("SP_DEVICEID", ""));
            ticketsaleinfo.setRemark3(payCode);//支付码
            ticketsaleinfo.setAmount(pay_amount);

            // Stores the pay way as "payid;payname". For example, payid 3 and name N give "3;N".
            ticketsaleinfo.setRemark4(String.valueOf(payid)+";"+payname);//缓存下支付
            // A placeholder that showdatasale replaces with the returned mainID.
            ticketsaleinfo.setRemark2("0");
            ticketSaleInfoDao.insert(ticketsaleinfo);
             } catch(Exception e){
                LogFileUtils.writeLogFile(e);
              }
        return true;
     }


    /**
     * Returns the pay code, the raw query response, operateid and mainID to the calling activity.
     * It runs only from a successful query reply.
     */
    private void backRevernue()
    {
        Intent intent = new Intent();
        intent.putExtra("pay_barcode",payCode);
        intent.putExtra("queryticketinfo", queryticketinfo);
        intent.putExtra("operateid",operateid);
        intent.putExtra("mainID",mainID);
        setResult(RESULT_OK, intent);
        defaultFinish();
    }

    private void setListener() {
        tv_printtype.setOnClickListener(this);
        btn_Return.setOnClickListener(this);
    }

    /**
     * 按钮点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            // The pay button first runs checkpay. A scan-code pay way opens the capture screen
            // with request 1001; any other pay way pays at once.
            case R.id.btn_Return://支付
                //支付验证
                if(!checkpay())
                {
                    return;
                }

                if(mPayWayAdapter.getPayway().getScancode().equals("1"))//扫码支付
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1001);
                }
                else
                {
                    // The counter and clickable flag are reset as soon as payticket returns, so
                    // they block extra clicks only while that call is running.
                    if(ClickCount==0)
                    {
                      ClickCount++; //防止多次点击带来的重复支付
                      btn_Return.setClickable(false);
                      payticket("");
                      btn_Return.setClickable(true);
                      ClickCount=0;
                    }
                }
              break;
            case R.id.tv_printtype:
                // The tip is shown only when the box becomes checked; the checkbox state is read
                // again at payment time.
                if(tv_printtype.isChecked())
                {
                    showShortToast("温馨提示：实名制票类不支持一票多人");
                }
             break;
            case R.id.btn_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
               break;
            case R.id.btn_search:
            case R.id.tv_time:
                selectdate();
                break;
        }
    }

    private void selectdate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and the dialog receives it unchanged with the current year
        // and day.
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(getActivity(), 0,
                new CustomDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
                                          int startDayOfMonth) {
                     }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 0, calendar.get(Calendar.DAY_OF_MONTH), true);
        dialog.show();
    }
    @Override
    public void back() {defaultFinish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            case 1001:
                // Forwards the capture screen's "result" string to the handler as a scan message,
                // which starts payticket with that code.
                Bundle bundle = data.getExtras();
                Message msg = new Message();
                msg.what = Constants.SCAN_MSG_FLAG;
                msg.obj = bundle.getString("result");
                handler.sendMessage(msg);
                break;
            default:
                break;
        }

    }


}
