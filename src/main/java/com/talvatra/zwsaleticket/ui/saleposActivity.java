/*
 * Runs a point-of-sale ticket screen: it loads sellable tickets from the server, keeps a shopping
 * cart, hands payment to another screen, and prints the paid order. search posts a signed request,
 * and its reply reaches mHandler, which calls loadGoodsType; that builds a left list of groups and
 * a right list of tickets. Cart changes from the adapters, the barcode scanner and the ID/session
 * picker all arrive as handler messages or activity results and go through add, remove or
 * BatchAdd, then update. Every list shares one index scheme: a ticket's section is its group's
 * position in typeList. Paid orders are tracked in a local TicketSaleInfo table until printing
 * deletes them, so unfinished ones can be resumed at the next start.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.zxing.WriterException;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Group;
import com.talvatra.zwsaleticket.bean.IDNoInfo;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;
import com.talvatra.zwsaleticket.utils.CodeUtils;
import com.talvatra.zwsaleticket.utils.DateUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.Utils;
import com.talvatra.zwsaleticket.widget.CustomAlertDialog;
import com.talvatra.zwsaleticket.widget.shopcart.GoodsAdapter;
import com.talvatra.zwsaleticket.widget.shopcart.SelectAdapter;
import com.talvatra.zwsaleticket.widget.shopcart.TypeAdapter;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shares state across methods through mutable fields: the ticket rows, the cart, the running
 * totals and the current order ids. All of it is touched from the main thread through mHandler and
 * activity callbacks.
 */
public class saleposActivity extends BaseActivity implements View.OnClickListener {
    BaseApplication baseApplication;
    int selectcount = 0;
    int startrowno = 1;
    int endrowno = 0;
    int pagesize = 20;
    protected int type = 0;
    /**
     * One row per sellable ticket, rebuilt by fileToNode. Each row's qty mirrors how many of that
     * ticket are in the cart. Its inputremark holds the JSON list of the ID and session picks that
     * are still selected.
     */
    private ArrayList<TicketInfo> dataList;
    private RecyclerView rvType;
    private SharedPreferencesUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the views must exist before any handler message arrives, and
        // ticketSaleInfoDao must be set before checknoprintrecord queries it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_salepos);
        try {
            baseApplication = BaseApplication.getInstance();
            this.setSubmit("扫码");
            // Picks the printer path: the built-in printer service, or Bluetooth with the paired
            // address restored from preferences.
            if (Constants.IS_SUMV2) {
                this.setSubmit2("");
                AidlUtil.getInstance().connectPrinterService(this);
            } else {
                this.setSubmit2("蓝牙配对");
                BluetoothUtil.init(saleposActivity.this, mHandler);//蓝牙连接
                Constants.bt_address = BaseApplication.getInstance().getSpUtil()
                        .get("sp_bt_address", "");
            }
            iniView();
            baseApplication = BaseApplication.getInstance();
            sp = baseApplication.getSpUtil();
            startrowno = 1;//第一页开始加载
            endrowno = pagesize;
            // Only sends the request; the ticket list is filled later, when mHandler receives the
            // response with type 1.
            this.search("");
            this.ticketSaleInfoDao = daoSession.getTicketSaleInfoDao();
            // Offers to resume any locally stored order that has not finished printing.
            this.checknoprintrecord();//检查未打印记录
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    @Override
    public void onSubmit(View view) {
        // Opens the barcode scanner; the scanned text returns to onActivityResult under request
        // code 1001.
        Intent intent = new Intent();
        intent.setClass(getActivity(), MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1001);
    }

    private TextView tvCount, btn_done, tvCost;
    private ImageView imgCart;
    private NumberFormat nf;
    private TypeAdapter typeAdapter;
    private StickyListHeadersListView listView;
    private ViewGroup anim_mask_layout;//动画层
    /**
     * typeList has one header entry per group, indexed by section. selectedList is the cart, with
     * one entry per distinct ticket/session/ID combination.
     */
    private ArrayList<TicketInfo> typeList, selectedList, finddataList;
    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet, guigeSheet;
    private RecyclerView rvSelected;
    private SelectAdapter selectAdapter;
    private GoodsAdapter myAdapter;
    protected TicketSaleInfoDao ticketSaleInfoDao;
    /**
     * Totals recomputed from the cart by update and passed to the payment screen.
     */
    private double pay_amount = 0;
    private int pay_count = 0, pay_idcount = 0, payid = 0;
    /**
     * printdatainfo is the server's print payload. operateid and mainID identify the order being
     * paid or queried.
     */
    private String printdatainfo = "", operateid = "";
    /**
     * nDataType filters the local TicketSaleInfo records this screen reads and writes.
     */
    private int nDataType = 1, mainID = 0;

    private void showinfo(String message) {
        // Empty messages are skipped, so callers can pass "" to show nothing.
        if (message.length() > 0)
            Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化控件
     */
    public void iniView() {
        // Currency format limited to two decimals, used for the cost label in update.
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        dataList = new ArrayList<>();
        typeList = new ArrayList<>();
        selectedList = new ArrayList<>();
        finddataList = new ArrayList<>();
        tvCount = this.findViewById(R.id.tvposCount);
        tvCost = this.findViewById(R.id.tvposCost);
        btn_done = this.findViewById(R.id.btn_posdone);
        rvType = this.findViewById(R.id.left_listview);

        imgCart = this.findViewById(R.id.imgCart);
        anim_mask_layout = this.findViewById(R.id.containerLayout);

        bottomSheetLayout = this.findViewById(R.id.bottomSheetLayout);
        listView = this.findViewById(R.id.pinnedListView);

        imgCart.setOnClickListener(this);
        btn_done.setOnClickListener(this);
    }

    /**
     * 展示购物车掉落动画
     */
    public void playAnimation(int[] start_location) {
        ImageView img = new ImageView(getActivity());
        img.setImageResource(R.mipmap.add2);
        this.setAnim(img, start_location);
    }

    /**
     * 创建动画层
     */
    private Animation createAnim(int startX, int startY) {
        // Combines a linear horizontal move with an accelerating vertical move, so the icon falls
        // in a curve toward the cart. For example, starting at (100, 800) with the cart at (40,
        // 1200), it moves -60 in x and +400 in y over 500 ms while fading to half alpha.
        int[] destination = new int[2];// 动画结束时的坐标
        imgCart.getLocationInWindow(destination); // 购物车坐标
        AnimationSet animSet = new AnimationSet(false);
        TranslateAnimation translateAnimationX = new TranslateAnimation(
                Animation.ABSOLUTE,
                0f, Animation.ABSOLUTE, destination[0] - startX,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f
        );
        translateAnimationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, destination[1] - startY
        );
        translateAnimationY.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);

        animSet.addAnimation(translateAnimationX);
        animSet.addAnimation(translateAnimationY);
        animSet.addAnimation(alphaAnimation);
        animSet.setDuration(500);
        return animSet;
    }

    /**
     * 将执行动画的view添加到动画层
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        // The location is in window coordinates. y is made relative to the animation layer by
        // subtracting the layer's top, but x is used unchanged, so it only lines up when the layer
        // starts at window x 0.
        int x = location[0];
        int y = location[1];
        int[] loc = new int[2];
        vg.getLocationInWindow(loc);
        view.setX(x);
        view.setY(y - loc[1]);
        vg.addView(view);
    }


    /**
     * 动画效果
     */
    private void setAnim(final View v, int[] start_location) {
        // The view must be in the layer before the animation starts, because the animation moves
        // it from that placed position.
        addViewToAnimLayout(anim_mask_layout, v, start_location);
        Animation set = createAnim(start_location[0], start_location[1]);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the handler with a short delay instead of being done inside
                // the end callback. Every animated icon is removed after it finishes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_mask_layout.removeView(v);
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        v.startAnimation(set);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCart:
                showBottomSheet();
                break;
            case R.id.clear:
                clearCart();
                break;
            case R.id.btn_posdone:
                // Payment is refused for an empty cart.
                if (selectedList.size() < 1) {
                    Toast.makeText(this.getActivity(), "没有选择商品不能付款！", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.hideLoadingDialog();
                Bundle bundle = new Bundle();  // 创建Bundle对象
                // Sends the cart and totals to the payment screen. Its result comes back under
                // request code 3001 with the print payload and order ids.
                bundle.putParcelableArrayList("mbilllist", selectedList);
                bundle.putDouble("pay_amount", pay_amount);
                bundle.putInt("pay_idcount", pay_idcount);
                bundle.putInt("pay_count", pay_count);
                bundle.putString("operateid", operateid);
                bundle.putBoolean("ckone", false);
                this.gotoActivityForResult(PayAmountActivity.class, bundle, 3001);//转到付款界面
                break;
        }
    }

    /**
     * 添加购物车
     */
    public void add(TicketInfo item, boolean isfreshshowdata, int selcount) {
        // Cart entries are matched on ticketno + session id + ID number joined with no separator.
        // For example, ticket "T1" with session "5" and no ID gives "T15". A match adds selcount
        // to that entry; otherwise a copy is appended.
        boolean bfind = false;
        String key = item.getTicketno();
        key = key + item.getSelectSessionid();//加入场次
        key = key + item.getIdno();//加证件号

        for (int i = 0; i < selectedList.size(); i++) {
            TicketInfo selectedItem = selectedList.get(i);
            String tmpkey = selectedItem.getTicketno();
            tmpkey = tmpkey + selectedItem.getSelectSessionid();//加入场次
            tmpkey = tmpkey + selectedItem.getIdno();//加证件号
            if (tmpkey.equals(key)) {
                int qty = selectedItem.getQty();
                qty = qty + selcount;
                selectedItem.setQty(qty);
                bfind = true;
                break;
            }
        }
        if (!bfind) {
            // A new TicketInfo is built instead of storing item itself, so the cart entry's qty is
            // independent of the dataList row it came from.
            TicketInfo objcost = new TicketInfo();
            objcost.setGroupno(item.getGroupno());
            objcost.setGroupname(item.getGroupname());

            objcost.setTicketno(item.getTicketno());
            objcost.setTicketname(item.getTicketname());
            objcost.setIdentity(item.getIdentity());
            objcost.setPrice(item.getPrice());
            objcost.setIsPrintTicket(item.getIsPrintTicket());
            objcost.setClist(item.getClist());

            // The new entry starts at selcount, not item's qty, because item's qty is the row
            // total across all its cart entries.
            objcost.setQty(selcount);//每个种类都加入才有总数

            objcost.setSection(item.getSection());
            objcost.setSeqno(item.getSeqno());

            objcost.setSelectActivityid(item.getSelectActivityid());
            objcost.setSelecttActivityName(item.getSelecttActivityName());
            objcost.setSelectSessionid(item.getSelectSessionid());
            objcost.setSelectSessionName(item.getSelectSessionName());

            objcost.setIdtype(item.getIdtype());
            objcost.setIdno(item.getIdno());
            objcost.setIdname(item.getIdname());

            selectedList.add(objcost);
        }
        // When asked, the first dataList row with the same ticketno is also raised by selcount.
        // That keeps the right-hand counter equal to the sum of its cart entries.
        if (isfreshshowdata) {//如果需要刷新显示--->左边列表加1
            for (int i = 0; i < dataList.size(); i++) {
                TicketInfo object = dataList.get(i);
                if (object.getTicketno().equals(item.getTicketno())) {
                    object.setQty(object.getQty() + selcount);//left add 1
                    break;
                }
            }
        }
    }


    /**
     * 移除购物车,true 代表点击了左边列表的 - ，即：删除单独的某一票   false 点击了去掉订单
     */
    public void remove(TicketInfo item, boolean isfreshshowdata) {
        // Uses the same joined key as add. The matched entry takes item's qty as its new quantity,
        // and a qty below 1 removes the entry. For example, an item arriving with qty 0 drops its
        // cart line.
        int nPosition = -1;
        String key = item.getTicketno();
        key = key + item.getSelectSessionid();//加入场次
        key = key + item.getIdno();//加证件号
        for (int i = 0; i < selectedList.size(); i++) {
            TicketInfo selectedItem = selectedList.get(i);
            String tmpkey = selectedItem.getTicketno();
            tmpkey = tmpkey + selectedItem.getSelectSessionid();//加入场次
            tmpkey = tmpkey + selectedItem.getIdno();//加证件号
            if (tmpkey.equals(key)) {
                int qty = item.getQty();
                if (qty < 1)
                    nPosition = i;
                else
                    selectedItem.setQty(qty);
                break;
            }
        }
        if (nPosition >= 0) {
            selectedList.remove(nPosition);
        }

        // Rebuilds the JSON list of the remaining ID and session picks for this ticket, so the
        // next ID picker opened for the row (handler case 7901) starts from what is still in the
        // cart.
        if (isfreshshowdata) {//如果需要刷新显示--->左边列表减1
            //重新整理该票剩余的证件及场次信息
            String scannerids = item.getTicketno();
            List<IDNoInfo> convertedPerson = new ArrayList<>();
            for (int i = 0; i < selectedList.size(); i++) {
                TicketInfo selectedItem = selectedList.get(i);
                String removeid = selectedItem.getTicketno();
                if (removeid.equals(scannerids) && (selectedItem.getIdno().length() > 0 || selectedItem.getSelectSessionid().length() > 0)) {
                    IDNoInfo person = new IDNoInfo();
                    person.setSessionName(selectedItem.getSelectSessionName());
                    person.setSessionid(selectedItem.getSelectSessionid());
                    person.settActivityName(selectedItem.getSelecttActivityName());
                    person.settActivityid(selectedItem.getSelectActivityid());
                    person.setIdtype(selectedItem.getIdtype());
                    person.setIdno(selectedItem.getIdno());
                    person.setIdname(selectedItem.getIdname());
                    convertedPerson.add(person);
                }
            }
            for (int i = 0; i < dataList.size(); i++) {
                TicketInfo object = dataList.get(i);
                if (object.getTicketno().equals(item.getTicketno())) {
                    // The row counter drops by exactly one per call, whatever quantity the cart
                    // entry held.
                    object.setQty(object.getQty() - 1);
                    // When no picks remain, the row's previous inputremark is left unchanged.
                    if(convertedPerson.size()>0)
                        object.setInputremark(JSONArray.toJSONString(convertedPerson));
                    break;
                }
            }
        }

        update(isfreshshowdata);//设置统计
    }


    private void update(boolean isfreshshowdata) {
        // Totals are rebuilt from the whole cart on every call, so callers never adjust them
        // incrementally.
        int sumcount = 0, idcount = 0;
        double sumsce = 0;
        int numnber = selectedList.size();

        // Group counts are zeroed first because the loop below adds into them.
        for (int m = 0; m < typeList.size(); m++) {
            TicketInfo item = typeList.get(m);
            item.setQty(0);
        }

        for (int i = 0; i < numnber; i++) {
            TicketInfo item = selectedList.get(i);
            // item.getSection() is the group index set by fileToNode. This needs typeAdapter, so
            // the ticket list must have loaded before any cart change.
            TicketInfo itemtype = typeAdapter.dataList.get(item.getSection());

            // For example, one entry of qty 2 at 30 with identity 1 and one entry of qty 1 at 50
            // with identity 0 give count 3, amount 110 and ID count 2.
            sumcount = sumcount + item.getQty();//总统计数据
            sumsce = sumsce + (item.getQty() * item.getPrice());
            if (item.getIdentity() > 0)
                idcount = idcount + item.getQty();//身份证数量需要计入证件总数是身份证
            itemtype.setQty(itemtype.getQty() + item.getQty());
        }
        pay_amount = sumsce;
        pay_count = sumcount;
        pay_idcount = idcount;
        // The badge is hidden at zero but its text is still updated.
        if (sumcount < 1)
            tvCount.setVisibility(View.GONE);
        else
            tvCount.setVisibility(View.VISIBLE);
        tvCount.setText(String.valueOf(sumcount));

        btn_done.setVisibility(View.VISIBLE);
        tvCost.setText(nf.format(sumsce));
        // The right list is redrawn only when asked, because the add-from-scan path refreshes it
        // without a full redraw.
        if (myAdapter != null && isfreshshowdata)
            myAdapter.notifyDataSetChanged();
        if (selectAdapter != null)
            selectAdapter.notifyDataSetChanged();//展开面板
        if (typeAdapter != null)
            typeAdapter.notifyDataSetChanged();
        // Closes the cart sheet once it has been emptied.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
    }

    public void clearCart() {
        try {
            // Clears the row counters and their saved ID/session picks, then the group counts and
            // the cart itself, so the next update shows all zeros.
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setQty(0);
                dataList.get(i).setInputremark("");
            }
            for (int m = 0; m < typeList.size(); m++) {
                TicketInfo item = typeList.get(m);
                item.setQty(0);
            }
            selectedList.clear();
            update(true);
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    private void BatchAdd(TicketInfo ticketinfo) {//批量增加门票
        // Applies the ID picker's result: all ID/session entries for this ticket are replaced by
        // the ones in ticketinfo's inputremark JSON. Nothing happens unless the key from
        // Utils.getItemKey equals some row's ticketno.
        String mscannerkey = Utils.getItemKey(ticketinfo);

        int ntargetrow = -1;

        for (int i = 0; i < dataList.size(); i++) {
            String targetkey = dataList.get(i).getTicketno();
            if (mscannerkey.equals(targetkey)) {
                ntargetrow = i;
                break;
            }
        }
        if (ntargetrow >= 0) {
            // Walks the cart backwards so removing an entry does not shift entries still to be
            // checked. Plain entries with neither ID nor session are kept.
            for (int i = selectedList.size() - 1; i >= 0; i--) {
                if (selectedList.get(i).getTicketno().equals(ticketinfo.getTicketno()) && (selectedList.get(i).getIdno().length() > 0 || selectedList.get(i).getSelectSessionid().length() > 0))
                    selectedList.remove(i);
            }
            // Row and group counts are reset before re-adding, because add(.., true, ..)
            // increments the row for every pick.
            dataList.get(ntargetrow).setQty(0);
            typeList.get(dataList.get(ntargetrow).getSection()).setQty(0);//要还原类型的数量
            dataList.get(ntargetrow).setInputremark(ticketinfo.getInputremark());
            // Each parsed pick becomes one cart entry of qty 1. For example, three picks leave the
            // row counter at 3.
            List<IDNoInfo> convertedPerson = JSONObject.parseArray(ticketinfo.getInputremark(), IDNoInfo.class);
            for (int i = 0; i < convertedPerson.size(); i++) {
                TicketInfo objcontent = dataList.get(ntargetrow);
                TicketInfo objTarget = new TicketInfo();
                objTarget.setGroupno(objcontent.getGroupno());
                objTarget.setGroupname(objcontent.getGroupname());
                objTarget.setTicketno(objcontent.getTicketno());
                objTarget.setTicketname(objcontent.getTicketname());
                objTarget.setIdentity(objcontent.getIdentity());
                objTarget.setPrice(objcontent.getPrice());
                objTarget.setIsPrintTicket(objcontent.getIsPrintTicket());
                objTarget.setClist(objcontent.getClist());
                objTarget.setQty(1);//必须是1 张
                objTarget.setSection(objcontent.getSection());
                // Cleared so the cart entry does not carry the whole pick list.
                objTarget.setInputremark("");//一定要清空
                objTarget.setSeqno(objcontent.getSeqno());
                objTarget.setSelectActivityid(convertedPerson.get(i).gettActivityid());
                objTarget.setSelecttActivityName(convertedPerson.get(i).gettActivityName());
                objTarget.setSelectSessionid(convertedPerson.get(i).getSessionid());
                objTarget.setSelectSessionName(convertedPerson.get(i).getSessionName());
                objTarget.setIdtype(convertedPerson.get(i).getIdtype());
                objTarget.setIdno(convertedPerson.get(i).getIdno());
                objTarget.setIdname(convertedPerson.get(i).getIdname());
                add(objTarget, true, 1);//批量加入对应数量的场次
            }
            update(true);
        }
    }

    /**
     * Returns the first row index of the given group, or 0 when no row matches.
     */
    private int getSelectedPosition(String groupno) {
        int selectPos = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getGroupno().equals(groupno)) {
                selectPos = i;
                break;
            }
        }
        return selectPos;
    }

    /**
     * 半秒后再查一次订单，查询间界面不被占住；界面已关闭则不再查
     */
    private Runnable queryAgain = new Runnable() {
        // Posted from the 9901 branch on a separate Handler, so the removeCallbacksAndMessages
        // call in the 9900 branch does not cancel it. It queries with empty code arguments, so
        // only operateid and mainID identify the order.
        @Override
        public void run() {
            if (!isFinishing()) {
                salequery("", "");
            }
        }
    };

    /**
     * Central dispatcher for the adapters, the scanner result, the ID picker trigger and AccessNet
     * replies. For network replies, arg2 carries the type number given to AccessNet.postdatatonet:
     * 1 from search and 3 from salequery.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adds one item and plays the drop animation from (arg1, arg2). The left list is
                // not forced to redraw.
                case 6900:
                    TicketInfo item = (TicketInfo) msg.obj;
                    int[] start_location = new int[]{msg.arg1, msg.arg2};
                    add(item, false, 1);//do not auto refresh
                    update(false);
                    playAnimation(start_location);//需要播放动画
                    break;
                // Applies the item's new quantity to its cart entry without redrawing the right
                // list.
                case 6901://点击 - 标志
                    item = (TicketInfo) msg.obj;
                    remove(item, false);
                    update(false);
                    break;
                // Adds one and redraws everything, including the right list counter.
                case 6902://右边条目按钮
                    item = (TicketInfo) msg.obj;
                    add(item, true, 1);
                    update(true);
                    break;
                // Removes one and redraws everything, also rebuilding the row's saved ID/session
                // picks.
                case 6903://右边条目按钮
                    item = (TicketInfo) msg.obj;
                    remove(item, true);
                    update(true);
                    break;
                // Successful network reply. Type 1 carries the ticket list and type 3 carries the
                // paid order's print payload.
                case 9900:{
                    isfreshshowdata=false;
                    HideDialogNet();
                    String response =msg.obj.toString();
                    int ntype=msg.arg2;
                    switch (ntype) {
                        case 1://加载票务
                            loadGoodsType(null, response);
                            break;
                        case 3://订单查询
                            printdatainfo = response;
                            // Marks the stored order as status 3 and saves its print payload. It
                            // still matches checknoprintrecord's status-below-4 filter until
                            // updaterecord deletes it after printing.
                            List<TicketSaleInfo> existrecords = ticketSaleInfoDao.queryBuilder().where(
                                    TicketSaleInfoDao.Properties.DataType.eq(nDataType), TicketSaleInfoDao.Properties.Operateid.eq(operateid)).list();
                            if (existrecords != null) {//修改状态 已经写入数据库，修改状态
                                if (existrecords.size() > 0) {
                                    TicketSaleInfo ticketSaleInfo = existrecords.get(0);
                                    ticketSaleInfo.setOpstatus(3);
                                    ticketSaleInfo.setPrintdatainfo(printdatainfo);
                                    ticketSaleInfoDao.insertOrReplace(ticketSaleInfo);
                                }
                            }
                            showShortToast("查询到付款成功,开始打印");
                            printticket(printdatainfo);
                            break;
                    }
                    // Drops every message and callback still queued on mHandler.
                    mHandler.removeCallbacksAndMessages(null);
                }
                break;
                case 9901:
                    isfreshshowdata=false;
                    HideDialogNet();
                    // A type 3 reply with code 1003 is treated as payment still in progress, and
                    // the query is retried after 500 ms. Any other failure shows the server's
                    // message.
                    if((msg.arg2==3)&&(msg.arg1==1003)){
                        Toast.makeText(getActivity(), "还在支付中,请稍等...", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(queryAgain, 500);
                    }
                    else {
                        Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9902:
                    isfreshshowdata=false;
                    HideDialogNet();
                    Toast.makeText(getActivity(), "操作出错：" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Opens the ID/session picker with the row's current picks. The result returns
                // under 7001 and is applied by BatchAdd.
                case 7901:
                    item = (TicketInfo) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putString("selectids", item.getInputremark());
                    bundle.putParcelable("ticketInfo", item);
                    gotoActivityForResult(IDChangeActivity.class, bundle, 7001);
                    break;
                // Scrolls the right list to the first ticket of the tapped group.
                case 201:
                    item = (TicketInfo) msg.obj;
                    listView.setSelection(getSelectedPosition(item.getGroupno()));
                    break;
                // Prints the stored print payload.
                case 90001:
                    printdata(printdatainfo);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private int startlevel = 1;
    private Bitmap bitmap = null;

    private View createGuigeSheetView() {
        // Inflates the dialog layout and attaches a new SelectAdapter over the shared cart to
        // rvSelected, which is the list created by createBottomSheetView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_guige, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(this);

        selectAdapter = new SelectAdapter(getActivity(), mHandler, selectedList, 0);
        rvSelected.setAdapter(selectAdapter);
        return view;
    }

    private void showguigeSheet() {
        // Builds the sheet from createBottomSheetView on first use and then toggles it like
        // showBottomSheet.
        if (guigeSheet == null) {
            guigeSheet = createBottomSheetView();
        }
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0) {
                return;
            }
            bottomSheetLayout.showWithSheetView(guigeSheet);
        }
    }

    private View createBottomSheetView() {
        // The adapter shares selectedList and mHandler, so edits made in the sheet change the same
        // cart and come back as handler messages.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        rvSelected = (RecyclerView) view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(this);

        selectAdapter = new SelectAdapter(getActivity(), mHandler, selectedList, 0);
        rvSelected.setAdapter(selectAdapter);
        return view;
    }

    private void showBottomSheet() {
        // The sheet is built once and reused. The method toggles the sheet, and an empty cart
        // never opens it.
        if (bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0) {
                return;
            }
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    public boolean checknoprintrecord() {
        // Lists stored orders of this data type whose status is below 4, meaning not yet printed
        // and deleted.
        final List<TicketSaleInfo> existrecords = ticketSaleInfoDao.queryBuilder().where(
                TicketSaleInfoDao.Properties.DataType.eq(nDataType), TicketSaleInfoDao.Properties.Opstatus.lt(4)).list();
        if (existrecords != null) {
            if (existrecords.size() > 0) {
                CustomAlertDialog.showListDialog2(getActivity(), "请选择未完成的订单", existrecords, new CustomAlertDialog.IAlertListDialogItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        TicketSaleInfo item = existrecords.get(position);
                        // Restores the chosen order's ids and queries its payment; a success reply
                        // prints it through the 9900 branch.
                        operateid = item.getOperateid();
                        mainID = 0;
                        // An empty remark2 leaves mainID at 0; a non-numeric value makes
                        // Integer.valueOf throw.
                        if (!item.getRemark2().equals(""))
                            mainID = Integer.valueOf(item.getRemark2());

                        salequery("", "");
                    }
                });
            }
        }
        return true;
    }

    public boolean updaterecord(String operateid) {

            // Called after printing: deletes the first stored record for this order, so it is no
            // longer offered for resuming. Always returns true.
            List<TicketSaleInfo> existrecords = ticketSaleInfoDao.queryBuilder().where(
                    TicketSaleInfoDao.Properties.DataType.eq(nDataType), TicketSaleInfoDao.Properties.Operateid.eq(operateid)).list();
        if (existrecords != null) {
            if (existrecords.size() > 0) {
                TicketSaleInfo td = existrecords.get(0);
                ticketSaleInfoDao.delete(td);
            }
        }
        return true;
    }

    public boolean search(String selectedTicketid) {

        // Returns false only when there is no network; otherwise true, even if building the
        // request fails and is only logged.
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                //设置POST的参数
                RequestHead requestHead = new RequestHead();
                requestHead.setPartnerId("-1");
                requestHead.setKey("123456");
                requestHead.setSign("");
                requestHead.setDeviceno(sp.get("SP_DEVICEID", ""));
                requestHead.setTargetname("doGetSalePosList");
                // The nonce is the long date followed by a random 3-digit number. Math.random() *
                // 900 + 100 lies in [100, 1000), so the int is 100 to 999.
                String tmpnoncestr = Integer.toString((int) (Math.random() * 900.0 + 100.0));
                tmpnoncestr = DateUtil.getLongDate() + tmpnoncestr;
                requestHead.setNoncestr(tmpnoncestr);
                //sign = MD5(partnerId+key+"#"+noncestr+"#");
                String sign_text = MD5Util.getMD5Str(requestHead.getPartnerId() + "123456" + "#" + tmpnoncestr + "#");
                requestHead.setSign(sign_text);
                String jsonheadString = JSON.toJSONString(requestHead).replace("\\", "");
                //2. data数据
                Map<String, Object> usermap = new HashMap<String, Object>();
                usermap.put("token", Constants.LOGIN_ACCONT_TOKEN);
                // The data section is JSON encoded as Base64.
                String strdataBase64 = Base64Util.encodestr(JSON.toJSONString(usermap));//Base64编码
                Map<String, Object> postmap = new HashMap<String, Object>();
                postmap.put("head", jsonheadString);
                postmap.put("data", strdataBase64);

                //3. 完整数据体
                String jsonpostString = JSON.toJSONString(postmap).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
                if (jsonpostString.length() == 0)
                    return false;

                // Asynchronous: the reply comes back to mHandler as type 1 and is handled by
                // loadGoodsType.
                AccessNet.postdatatonet(getActivity(), mHandler, this.getDialogNet("请勿操作，正在查询..."),Constants.BASE_URL_POST2,1,jsonpostString);

            } catch (Exception e) {
                LogFileUtils.writeLogFile(e);
            }
            return true;
        }

    }

    private void fileToNode(String strjson) {
        // Replaces both lists entirely with the server's groupList. A missing or empty groupList
        // leaves them empty.
        dataList.clear();
        typeList.clear();

        JSONObject jsonObject = JSONObject.parseObject(strjson);
        String groupJson = jsonObject.getString("groupList");
        if ((groupJson != null) && (groupJson.length() >= 1)) {
            JSONArray groupArray = JSON.parseArray(groupJson);
            // seqno counts group headers and tickets in one running sequence. For example, the
            // first group's two tickets get 1 and 2, and the next group's first ticket gets 4
            // because that group's header took 3.
            int nseqno = 0;
            for (int i = 0; i < groupArray.size(); i++) {
                TicketInfo group = new TicketInfo();
                group.setGroupno(((JSONObject) groupArray.get(i)).getString("groupno"));
                group.setGroupname(((JSONObject) groupArray.get(i)).getString("groupname"));
                group.setQty(0);
                typeList.add(group);
                nseqno = nseqno + 1;
                JSONArray array = JSON.parseArray(((JSONObject) groupArray.get(i)).getString("saleticketlist"));
                for (int j = 0; j < array.size(); j++) {
                    TicketInfo objcontent = new TicketInfo();
                    objcontent.setGroupno(((JSONObject) groupArray.get(i)).getString("groupno"));
                    objcontent.setGroupname(((JSONObject) groupArray.get(i)).getString("groupname"));
                    objcontent.setTicketno(((JSONObject) array.get(j)).getString("ticketno"));
                    objcontent.setTicketname(((JSONObject) array.get(j)).getString("ticketname"));
                    objcontent.setIdentity(((JSONObject) array.get(j)).getIntValue("identity"));
                    objcontent.setPrice(((JSONObject) array.get(j)).getDouble("price"));
                    objcontent.setIsPrintTicket(((JSONObject) array.get(j)).getIntValue("isPrintTicket"));
                    objcontent.setBarcode(((JSONObject) array.get(j)).getString("barcode"));
                    objcontent.setClist(((JSONObject) array.get(j)).getString("clist"));
                    objcontent.setQty(0);//默认0
                    // section is the group's index i, which update and BatchAdd use to index the
                    // group list.
                    objcontent.setSection(i);
                    // Empty strings instead of null, because add, remove and BatchAdd concatenate
                    // these fields and call length() on them.
                    objcontent.setInputremark("");//一定要清空为空字符串
                    objcontent.setSeqno(nseqno);
                    objcontent.setSelectSessionName("");
                    objcontent.setSelectSessionid("");
                    objcontent.setSelecttActivityName("");
                    objcontent.setSelectActivityid("");
                    objcontent.setIdname("");
                    objcontent.setIdno("");
                    objcontent.setIdtype("0");
                    dataList.add(objcontent);
                    nseqno = nseqno + 1;
                }
            }
        }
    }

    private void loadGoodsType(final Group path, String getdata) {
        // path is not read. The adapters must be built here before any cart change, because update
        // dereferences typeAdapter.
        try {
            fileToNode(getdata);
            //左边显示层
            rvType.setLayoutManager(new LinearLayoutManager(getActivity()));
            typeAdapter = new TypeAdapter(mHandler, typeList);
            rvType.setAdapter(typeAdapter);
            //右边显示层
            myAdapter = new GoodsAdapter(this.getActivity(), mHandler, dataList);
            listView.setAdapter(myAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Keeps the left list in step with scrolling: the first visible ticket's group
                    // becomes the selected group, and the left list scrolls to it.
                    int position = firstVisibleItem;
                    if ((dataList != null) && (dataList.size() > position)) {
                        TicketInfo goods = dataList.get(position);
                        if (!typeAdapter.selectTypeId.equals(goods.getGroupno())) {
                            typeAdapter.selectTypeId = goods.getGroupno();
                            typeAdapter.notifyDataSetChanged();
                            rvType.smoothScrollToPosition(goods.getSection());
                        }

                    } else {
                        showShortToast("没有可售产品信息");
                    }

                }
            });
        } catch (Exception ex)
        {
            LogFileUtils.writeLogFile(ex);
        }
    }

    /**
     * Result goes to this.bitmap, which stays null when encoding fails.
     */
    private void createTwoCode(String str) {
        Bitmap bitmap = null;
        this.bitmap = null;
        try {
            // Re-reads the UTF-8 bytes as ISO-8859-1 so each byte becomes one character for the QR
            // encoder, and non-Latin text survives the encoder's default charset.
            String data = new String(str.getBytes("utf-8"), "ISO-8859-1");            //对中文进行转码
            bitmap = CodeUtils.CreateTwoDCode(data);
            bitmap = CodeUtils.compressPic(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            this.bitmap = bitmap;
        } else {
            Toast.makeText(this.getActivity(), "qr code generated failure", Toast.LENGTH_SHORT).show();
        }

    }

    public void printdata(String response) {
        try {
            // Prints through BaseApplication and then deletes the stored order. If printing
            // throws, the record is kept and the error is only logged.
            this.baseApplication.printdata(response);
            updaterecord(operateid);
            showShortToast("打印完成");
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    public void printticket(String querydatainfo) {
        try {
            // With the built-in printer it prints at once. Otherwise it only starts a Bluetooth
            // connection to the saved address, or reports that none is paired.
            if (querydatainfo.length() == 0)
                Toast.makeText(this.getActivity(), "无打印内容", Toast.LENGTH_SHORT).show();
            else {
                if (Constants.IS_SUMV2) {
                    printdata(querydatainfo);
                    return;
                }
                showShortToast(getResources().getString(R.string.openingbluedevice));
                Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");
                if (Constants.bt_address.length() > 0)
                    BluetoothUtil.tryConnect(this.getActivity());//尝试连接
                else {
                    showShortToast(getResources().getString(R.string.noconnect));
                }
            }
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        } finally {
            // The cart is always cleared, including on the early return and on errors, whether or
            // not anything printed.
            clearCart();
        }
    }

    public boolean salequery(String qrcode, String refoundid) {
        // Queries the payment state of the order in operateid and mainID. Returns false only
        // without network.
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！3", Toast.LENGTH_SHORT).show();
            return false;
        } else {

            try {
                // Blocks the calling thread for 100 ms before the request is built.
                Thread.sleep(100);
            }catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            try {
                //设置POST的参数
                RequestHead requestHead = new RequestHead();
                requestHead.setPartnerId("-1");
                requestHead.setKey("123456");
                requestHead.setSign("");
                requestHead.setDeviceno(sp.get("SP_DEVICEID", ""));
                requestHead.setTargetname("doOrderPayQuery");
                String tmpnoncestr = Integer.toString((int) (Math.random() * 900.0 + 100.0));
                tmpnoncestr = DateUtil.getLongDate() + tmpnoncestr;
                requestHead.setNoncestr(tmpnoncestr);
                //sign = MD5(partnerId+key+"#"+noncestr+"#");
                String sign_text = MD5Util.getMD5Str(requestHead.getPartnerId() + "123456" + "#" + tmpnoncestr + "#");
                requestHead.setSign(sign_text);
                String jsonheadString = JSON.toJSONString(requestHead).replace("\\", "");
                //2. data数据
                Map<String, Object> usermap = new HashMap<String, Object>();
                usermap.put("token", Constants.LOGIN_ACCONT_TOKEN);
                usermap.put("tradecode", refoundid);
                usermap.put("outtradeno", "");
                usermap.put("operateid", operateid);
                usermap.put("mainID", mainID);//这个值非常重要

                // Unlike search, the data JSON also has backslashes and quoted braces stripped
                // before Base64 encoding.
                String strdataBase64 = Base64Util.encodestr(JSON.toJSONString(usermap).replace("\\", "").replace("\"{", "{").replace("}\"", "}"));//Base64编码
                Map<String, Object> postmap = new HashMap<String, Object>();
                postmap.put("head", jsonheadString);
                postmap.put("data", strdataBase64);

                //3. 完整数据体
                String jsonpostString = JSON.toJSONString(postmap).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
                if (jsonpostString.length() == 0)
                    return false;

                // The reply comes back to mHandler as type 3: success prints through the 9900
                // branch, and an in-progress answer retries through queryAgain.
                AccessNet.postdatatonet(this.getActivity(), mHandler, this.getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2,3,jsonpostString);

            } catch (Exception e) {
                LogFileUtils.writeLogFile(e);
            }

            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is only read when the result is OK.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        if (requestCode == 7001) {//接收场次信息字符串,加入购物车
            TicketInfo ticketinfo;
            ticketinfo = data.getParcelableExtra("ticketInfo");
            // The picker returns the ticket and its updated pick list. BatchAdd then rebuilds the
            // cart entries from that list.
            ticketinfo.setInputremark(data.getStringExtra("selectids"));
            BatchAdd(ticketinfo);
        }
        if (requestCode == 1001) {
            String resultcontent = "";
            Bundle bundle = data.getExtras();
            resultcontent = bundle.getString("result");

            //先查看本地是否存在
            int nposition = -1;
            // Only the first row whose barcode equals the scanned text is added.
            for (int i = 0; i < dataList.size(); i++) {
                TicketInfo objcontent = dataList.get(i);
                String mbarcode = objcontent.getBarcode();
                if (mbarcode.equals(resultcontent)) {
                    nposition = i;
                    //条码扫描成功，选中
                    Message msg;
                    // arg1 and arg2 stay 0, so the drop animation starts from the window origin.
                    msg = new Message();
                    msg.what = 6900;
                    msg.obj = objcontent;
                    mHandler.sendMessage(msg);
                    break;
                }
            }
            if (nposition < 0) {
                showinfo("没有该条码商品信息");
            }

        }

        if (requestCode == 3001) {//接收付款码
            Bundle bundle = data.getExtras();
            bundle.getString("pay_barcode");
            // The payment screen returns the print payload and order ids. They are stored so
            // printdata can delete the matching record afterwards.
            printdatainfo = bundle.getString("queryticketinfo");
            operateid = bundle.getString("operateid");
            mainID = bundle.getInt("mainID");
            showinfo("付款成功,开始打印...");
            printticket(printdatainfo);

        }

    }
}
