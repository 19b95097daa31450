/*
 * A ticket-sale screen that loads the sellable ticket catalogue from the server, shows ticket
 * groups in a left list and their tickets in a sectioned pinned-header list on the right, and
 * collects the chosen tickets with quantities in mlist. Every network reply and every adapter
 * event comes back through mHandler, which branches on msg.what and, for replies, on msg.arg2: 1
 * is the catalogue request from search and 3 is the payment query from salequery. At checkout,
 * mlist goes to PayAmountActivity. Either its result or a resumed unfinished local sale record
 * supplies printdatainfo, which is printed. The local record is then deleted and the selection
 * cleared.
 */
package com.talvatra.zwsaleticket.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.View.PinnedHeaderListView;
import com.talvatra.zwsaleticket.adapter.LeftListAdapter;
import com.talvatra.zwsaleticket.adapter.MainSectionedAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.bean.Group;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.IDChangeActivity;
import com.talvatra.zwsaleticket.ui.MipcaActivityCapture;
import com.talvatra.zwsaleticket.ui.PayAmountActivity;
import com.talvatra.zwsaleticket.ui.PrintTicketActivity;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment registers itself as a click listener, but most buttons get their own anonymous
 * listeners in setListener.
 */
public class SaleFragment2 extends BillBaseFragment implements View.OnClickListener {

    private CheckBox ck_one;
    ListView leftListview;
    PinnedHeaderListView pinnedListView;
    private View view;
    private EditText et_text;
    private Button btn_search;
    private Button btn_back;
    private Button btn_code;
    private ImageView iv_scan;
    private Button btn_print;
    private Button btn_bill;
    private Button btn_done;
    private EditText etRemark1;
    private ImageView iv_logo;
    private TextView tv_current_count;
    private Button btn_screen;
    private TextView tv_trans;

    /**
     * Set to false by a left-list click so that the scroll callback caused by the jump is ignored
     * once. onScroll then sets it back to true.
     */
    private boolean isScroll = true;
    private LeftListAdapter adapter;
    private MainSectionedAdapter sectionedAdapter;
    /**
     * Holds one highlight flag per left group and is rebuilt in fileToNode. The same array object
     * is handed to LeftListAdapter, so writing into it and calling notifyDataSetChanged is how the
     * highlight moves.
     */
    private boolean[] flagArray;
    /**
     * leftGroups and rightTickets are index-aligned: rightTickets.get(i) holds the tickets of
     * leftGroups.get(i). Both lists are cleared and refilled in place, and the adapters hold these
     * same list objects.
     */
    private List<Group> leftGroups = new ArrayList<Group>();
    private List<List<TicketInfo>> rightTickets = new ArrayList<List<TicketInfo>>();
    /**
     * The current selection. It holds only tickets whose quantity is above zero, at most one entry
     * per ticket number, and is maintained by setTicketInfo.
     */
    private ArrayList<TicketInfo> mlist = new ArrayList<TicketInfo>();
    int selectcount = 0;
    int startrowno = 1;
    int endrowno = 0;
    int pagesize = 20;
    private String path = "";
    private SharedPreferencesUtil sp;
    protected TicketSaleInfoDao ticketSaleInfoDao;//售票记录数据表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the value is already 6 during the base-class
        // setup.
        type = 6;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the view that was bound in onCreateView, after the base class has finished its
        // own teardown.
        ButterKnife.unbind(view);
    }

    protected int type = 0;

    /**
     * The order matters. iniView must run before anything touches the widget fields. sp must be
     * set before search reads the device id from it. The DAO must be assigned before
     * checknoprintrecord queries it. Any exception is only logged, and the possibly
     * half-initialised view is still returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.activity_ticket_type_add2, null);
            ButterKnife.bind(view);
            iniView(view);

            tv_trans.setText("全部");

            sp = BaseApplication.getInstance().getSpUtil();
            setListener();
            iv_logo.setVisibility(View.GONE);
            // Paging window is rows 1 to pagesize, which is 1 to 20.
            startrowno = 1;
            endrowno = pagesize;
            // Shows the stored Bluetooth printer address in the remark field as a status line.
            showinfo(Constants.bt_address);

            // Only posts the request. The catalogue is built later, when mHandler receives the
            // reply with arg2 1.
            search("");

            ticketSaleInfoDao = daoSession.getTicketSaleInfoDao();
            // Offers any unfinished order from the local table so that its payment can be checked
            // again and its tickets printed.
            checknoprintrecord();

        } catch (Exception ex) {
            LogFileUtils.writeLogFile(ex);
        }
        return view;
    }

    /**
     * Looks up the widgets by id. findViewById returns null for an id absent from the layout, and
     * setListener would then throw, which onCreateView catches and logs.
     */
    public void iniView(View view) {
        ck_one = view.findViewById(R.id.ck_one);
        leftListview = view.findViewById(R.id.left_listview);
        pinnedListView = view.findViewById(R.id.pinnedListView);
        et_text = view.findViewById(R.id.et_text);
        btn_search = view.findViewById(R.id.btn_search);
        btn_back = view.findViewById(R.id.btn_back);
        btn_code = view.findViewById(R.id.btn_code);
        iv_scan = view.findViewById(R.id.iv_scan);
        btn_print = view.findViewById(R.id.btn_print);
        btn_bill = view.findViewById(R.id.btn_bill);
        btn_done = view.findViewById(R.id.btn_done);
        etRemark1 = view.findViewById(R.id.et_remark1);
        iv_logo = view.findViewById(R.id.iv_logo);
        tv_current_count = view.findViewById(R.id.tv_current_count);
        tv_trans = view.findViewById(R.id.tv_trans);
    }

    /**
     * pay_amount, pay_count and pay_idcount are recomputed by total() just before checkout and
     * sent to the payment screen.
     */
    private double pay_amount = 0;
    private int pay_count = 0;
    private int pay_idcount = 0;
    private int payid = 0;
    /**
     * The print payload. It comes from the sendtype 3 reply or from PayAmountActivity, and
     * printticket reads it.
     */
    private String printdatainfo = "";
    /**
     * Identifies the current order. It selects the local TicketSaleInfo row to update or delete
     * and is sent with the payment query.
     */
    private String operateid = "";
    private int mainID;
    /**
     * Only local sale records with this DataType are listed, updated or deleted by this screen.
     */
    private int nDataType = 1;


    /**
     * Sums over mlist. For example, an entry with qty 2, price 30.0 and identity 1 plus an entry
     * with qty 1, price 15.0 and identity 0 gives pay_amount 75.0, pay_count 3 and pay_idcount 2.
     * Only tickets with identity above zero count towards pay_idcount.
     */
    public void total() {
        double t_je = 0;
        int t_idcount = 0;
        int t_zsl = 0;

        for (int i = 0; i < mlist.size(); i++) {
            TicketInfo resultEntity = mlist.get(i);
            t_je += resultEntity.getQty() * resultEntity.getPrice();
            t_zsl += resultEntity.getQty();
            if (resultEntity.getIdentity() > 0) {
                t_idcount += resultEntity.getQty();
            }
        }
        pay_amount = t_je;
        pay_idcount = t_idcount;
        pay_count = t_zsl;
    }

    /**
     * 为控件添加监听器
     */
    protected void setListener() {

        // Only shows a reminder when ticked. The checked state itself is read at checkout and
        // passed on as "ckone".
        ck_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ck_one.isChecked()) {
                    showShortToast("温馨提示：实名制票类不支持一票多人");
                }
            }
        });

        //输入查询
        this.btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                search("");
            }
        });

        //清空已选门票
        tv_current_count.setOnClickListener(new View.OnClickListener() {
            // Tapping the selected-count label resets every selected quantity to zero.
            public void onClick(View v) {
                clearDetails();
            }
        });

        //打印页面
        this.btn_print.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Opens the print page with an empty bundle under request code 7002.
                gotoActivityForResult(getActivity(), PrintTicketActivity.class, bundle, 7002);
            }
        });


        //开始付款，去付款页面
        this.btn_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Computed before the empty check so that the pay fields are always current, even
                // when checkout is refused.
                total();

                if (mlist.size() < 1) {
                    Toast.makeText(getActivity(), "没有选择门票不能付款！", Toast.LENGTH_SHORT).show();
                    return;
                }

                hideLoadingDialog();

                Bundle bundle = new Bundle();
                // operateid is still empty for a new order. For a resumed order it carries the id
                // restored in checknoprintrecord.
                bundle.putParcelableArrayList("mbilllist", mlist);
                bundle.putDouble("pay_amount", pay_amount);
                bundle.putInt("pay_idcount", pay_idcount);
                bundle.putInt("pay_count", pay_count);
                bundle.putString("operateid", operateid);
                bundle.putBoolean("ckone", ck_one.isChecked());

                // The result arrives in onActivityResult under request code 3001.
                gotoActivityForResult(getActivity(), PayAmountActivity.class, bundle, 3001);

            }
        });

        //回车键检索
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Triggered by the keyboard's search action. search builds its request body from the
            // login token only, so the typed text does not change the request.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(et_text.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // 检测按键
        et_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    search(et_text.getText().toString());
                }
                // Returning false leaves the key event to the EditText's default handling.
                return false;
            }
        });

        //扫码
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scanned text comes back in onActivityResult under request code 1001 and is
                // then routed through mHandler.
                startActivityForResult(intent, 1001);
            }
        });

        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
            }
        });
    }


    /**
     * Lists local records of this DataType with Opstatus below 4, meaning the order was not yet
     * printed and deleted. Choosing one restores operateid and mainID, falling back to 0 when
     * remark2 is empty, and then re-queries the payment. Always returns true.
     */
    public boolean checknoprintrecord() {
        final List<TicketSaleInfo> list = ticketSaleInfoDao.queryBuilder()
                .where(TicketSaleInfoDao.Properties.DataType.eq(nDataType),
                        TicketSaleInfoDao.Properties.Opstatus.lt(4)).list();
        if ((list != null) && (list.size() > 0)) {
            CustomAlertDialog.showListDialog2(getActivity(), "请选择未完成的订单", list, new CustomAlertDialog.IAlertListDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    TicketSaleInfo saleinfo = list.get(position);

                    operateid = saleinfo.getOperateid();
                    mainID = 0;
                    if (!saleinfo.getRemark2().equals("")) {
                        mainID = Integer.valueOf(saleinfo.getRemark2());
                    }

                    // The query reply arrives in mHandler with arg2 3, which stores the payload
                    // and starts printing.
                    salequery("", "");

                }
            });
        }
        return true;
    }


    /**
     * Called after a print. It deletes only the first matching row, so any duplicates with the
     * same operateid remain. Always returns true.
     */
    public boolean updaterecord(String moperateid) {
        final List<TicketSaleInfo> list = ticketSaleInfoDao.queryBuilder()
                .where(TicketSaleInfoDao.Properties.DataType.eq(nDataType),
                        TicketSaleInfoDao.Properties.Operateid.eq(moperateid)).list();
        if ((list != null) && (list.size() > 0)) {
            TicketSaleInfo saleinfo = list.get(0);
            //删除记录
            ticketSaleInfoDao.delete(saleinfo);
        }
        return true;
    }

    /**
     * Returns false only when the network is down or the built string is empty. It returns true
     * even if building the request throws, because that exception is only logged.
     */
    public boolean search(String text) {


        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            RequestHead info = new RequestHead();
            info.setPartnerId("-1");
            info.setKey("123456");
            info.setSign("");
            info.setDeviceno(sp.get("SP_DEVICEID", ""));
            info.setTargetname("doGetSaleTicketList");
            //随机生产pinnow
            String pin = Integer.toString((int) (Math.random() * 900 + 100));
            String pinnow = DateUtil.getLongDate() + pin;
            info.setNoncestr(pinnow);
            // The signature is the MD5 of the partner id, the fixed key text and the nonce, joined
            // with "#" separators. The server can only check it if this layout stays unchanged.
            String signSource = info.getPartnerId() + "123456#" + pinnow + "#";
            info.setSign(MD5Util.getMD5Str(signSource));

            String headString = JSON.toJSONString(info);
            // Removes escape backslashes, because this string is embedded again inside the outer
            // map.
            headString = headString.replace("\\", "");

            //序列化数据正文
            HashMap dataMap = new HashMap();
            dataMap.put("token", Constants.LOGIN_ACCONT_TOKEN);
            String dataJson = JSON.toJSONString(dataMap);
            // The body is Base64 encoded. It therefore contains no braces or backslashes, and the
            // replacements below leave it untouched.
            String dataInfo = Base64Util.encodestr(dataJson);

            HashMap map = new HashMap();
            map.put("head", headString);
            map.put("data", dataInfo);

            // The head was inserted as a string, so it serialises as "head":"{...}". Dropping the
            // backslashes and the quotes next to its braces turns it into a nested object,
            // "head":{...}.
            String nSendString = JSON.toJSONString(map).replace("\\", "").replace("\"{", "{").replace("}\"", "}");

            if (nSendString.length() == 0)
                return false;

            // The 1 is the sendtype. mHandler reads it back from msg.arg2 and routes the reply to
            // loadGoodsType.
            AccessNet.postdatatonet(getActivity(), mHandler,
                    getDialogNet("请勿操作，正在查询..."),
                    Constants.BASE_URL_POST2, 1, nSendString);

        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
        return true;
    }


    /**
     * 分析解析JSON数据
     *
     * @param result
     */
    private void fileToNode(String result) {

        leftGroups.clear();
        rightTickets.clear();

        // On an early return both lists stay empty, and flagArray keeps whatever array it held
        // before.
        String groupListJson = JSONObject.parseObject(result).getString("groupList");
        if (groupListJson == null)
            return;

        if (groupListJson.length() < 1)
            return;

        JSONArray groupList = JSON.parseArray(groupListJson);
        int seqno = 0;
        for (int i = 0; i < groupList.size(); ++i) {
            Group group = new Group();
            group.setGroupno(((JSONObject) groupList.get(i)).getString("groupno"));
            group.setGroupname(((JSONObject) groupList.get(i)).getString("groupname"));
            group.setParentGroupno("");
            leftGroups.add(group);
            seqno++;
            JSONArray saleticketlist = JSON.parseArray(((JSONObject) groupList.get(i)).getString("saleticketlist"));
            List<TicketInfo> list = new ArrayList<TicketInfo>();
            for (int j = 0; j < saleticketlist.size(); ++j) {
                TicketInfo item = new TicketInfo();
                item.setGroupno(((JSONObject) groupList.get(i)).getString("groupno"));
                item.setGroupname(((JSONObject) groupList.get(i)).getString("groupname"));

                item.setTicketno(((JSONObject) saleticketlist.get(j)).getString("ticketno"));
                item.setTicketname(((JSONObject) saleticketlist.get(j)).getString("ticketname"));
                item.setIdentity(((JSONObject) saleticketlist.get(j)).getIntValue("identity"));
                item.setPrice(((JSONObject) saleticketlist.get(j)).getDouble("price"));
                item.setIsPrintTicket(((JSONObject) saleticketlist.get(j)).getIntValue("isPrintTicket"));
                item.setClist(((JSONObject) saleticketlist.get(j)).getString("clist"));
                // Every catalogue ticket starts unselected: quantity 0 and all session, activity
                // and identity fields empty, with idtype "0".
                item.setQty(0);
                item.setInputremark("");
                item.setSelectSessionName("");
                item.setSelectSessionid("");
                item.setSelecttActivityName("");
                item.setSelectActivityid("");
                item.setIdname("");
                item.setIdno("");
                item.setIdtype("0");

                item.setSeqno(seqno);
                seqno++;
                list.add(item);
            }
            if (list.size() > 0)
                rightTickets.add(list);
            else {
                // Undoes the number consumed by the header and drops the group, so a group without
                // tickets takes no row and the lists stay index-aligned.
                seqno--;
                leftGroups.remove(group);
            }
        }
        // Sized after empty groups are removed, so its length always equals leftGroups.size(). The
        // first group starts highlighted.
        flagArray = new boolean[leftGroups.size()];
        //默认选中第一行
        if (flagArray.length > 0)
            flagArray[0] = true;
    }

    /**
     * Pushes each zeroed entry to the right-hand adapter before clearing the list, so the
     * quantities shown on screen also drop to zero. With an empty mlist the adapter is never
     * touched.
     */
    private void clearDetails() {

        for (int i = mlist.size() - 1; i >= 0; i--) {
            mlist.get(i).setInputremark("");
            mlist.get(i).setQty(0);
            setPinnedListViewItem(mlist.get(i));
        }

        mlist.clear();
        // Also discards any payment input kept globally for the previous order.
        Constants.inputpaymnetinfo = "";
    }

    /**
     * loadGoodsType 加载业务
     *
     * @param selectItem
     * @param result
     */
    @SuppressWarnings("unused")
    private void loadGoodsType(Group selectItem, String result) {

        try {
            fileToNode(result);

            // mHandler is given to the adapter, and quantity changes come back as message 6901 and
            // identity input as 7901.
            sectionedAdapter = new MainSectionedAdapter(getActivity(), leftGroups, rightTickets, mHandler);// listView右层视图
            pinnedListView.setAdapter(sectionedAdapter);


            adapter = new LeftListAdapter(getActivity(), leftGroups, flagArray);// listView左层视图
            leftListview.setAdapter(adapter);

            fillGoodsTypeDataOnItemClick();// 点击左边条转到指定行

            fillPageOnScroll();//拖动右侧到指定行
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }

    }

    /**
     * 点击左侧条目加载指定数据列表
     */
    private void fillGoodsTypeDataOnItemClick() {

        leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The setSelection below fires onScroll, and this flag stops that callback from
                // moving the highlight again.
                isScroll = false;
                for (int i = 0; i < leftGroups.size(); i++) {
                    if (i == position) {
                        flagArray[i] = true;
                    } else {
                        flagArray[i] = false;
                    }
                }

                adapter.notifyDataSetChanged();

                //对应上级的条目出来
                int pos = 0;

                // Each earlier section takes one header row plus its items. For example, with
                // sections of 3 and 4 tickets, position 2 gives (1+3)+(1+4)=9, the header row of
                // section 2.
                for (int j = 0; j < position; j++) {
                    pos += (1 + sectionedAdapter.getCountForSection(j)); // get item count
                }

                pinnedListView.setSelection(pos);
            }

        });
    }

    /**
     * Keeps the left highlight in step with the first visible right-hand section. lastSection,
     * currentSection and firstSection live in the listener and start again at 0 each time it is
     * reinstalled.
     */
    private void fillPageOnScroll() {

        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int lastSection = 0;
            int currentSection = 0;
            int firstSection = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (pinnedListView.getLastVisiblePosition() == (pinnedListView.getCount() - 1)) {
                        leftListview.setSelection(130);

                    }

                    // When scrolling stops back at the top, the left list returns to its first
                    // row.
                    if (pinnedListView.getFirstVisiblePosition() == 0) {
                        leftListview.setSelection(0);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When isScroll is false, this callback comes from a left-list jump. It is skipped
                // and tracking is re-enabled.
                if (isScroll) {
                    for (int i = 0; i < rightTickets.size(); i++) {
                        if (i == sectionedAdapter.getSectionForPosition(pinnedListView.getFirstVisiblePosition())) {
                            flagArray[i] = true;
                            currentSection = i;
                        } else {
                            flagArray[i] = false;
                        }
                    }
                    // The left adapter redraws only when the section changes, not on every scroll
                    // frame.
                    if (currentSection != lastSection) {
                        adapter.notifyDataSetChanged();
                        lastSection = currentSection;
                        // firstSection is never changed from 0, so both of these branches scroll
                        // the left list to its top.
                        if (lastSection == leftListview.getLastVisiblePosition()) {
                            leftListview.setSelection(firstSection);
                        }

                        if (lastSection == leftListview.getFirstVisiblePosition()) {
                            leftListview.setSelection(firstSection);
                        }

                        if ((firstVisibleItem + visibleItemCount) == (totalItemCount - 1)) {
                            leftListview.setSelection(130);
                        }
                    }
                } else {
                    isScroll = true;
                }
            }
        });
    }


    /**
     * Runs the base-class handling first. The only id handled here, btn_code, opens the scanner
     * exactly as the listener in setListener does.
     */
    public void onClick(View v) {
        super.onClick(v);

        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
                break;
        }
    }

    public void showinfo(String text) {
        etRemark1.setText(text);
    }


    // 根据普通的ID修改其数量
    private void setTicketInfo(TicketInfo item) {

        String itemid = Utils.getItemKey(item);

        int flag = -1;
        for (int i = 0; i < mlist.size(); i++) {
            String mitemid = mlist.get(i).getTicketno();
            if (itemid.equals(mitemid)) {
                flag = i;
                break;
            }
        }
        if (flag >= 0) {
            if (item.getQty() > 0) {
                mlist.get(flag).setQty(item.getQty());
                mlist.get(flag).setInputremark(item.getInputremark());
            } else {
                mlist.remove(flag);
            }
        } else {
            if ((item.getQty() != null) && (item.getQty() > 0))
                mlist.add(item);
        }
    }

    private Bitmap bitmap = null;
    //CreateTwoDCode
    private void createTwoCode(String searchString) {
        bitmap = null;
        Bitmap mBitmap = null;
        try {
            String dec = new String(searchString.getBytes("utf-8"), "ISO-8859-1");
            mBitmap = CodeUtils.CreateTwoDCode(dec);
            mBitmap = CodeUtils.compressPic(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (mBitmap != null) {
            bitmap = mBitmap;
        } else {
            // 提示
            Toast.makeText(getActivity(), "qr code generated failure", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Prints first and then deletes the local record and clears the selection. If printing throws,
     * the record survives with Opstatus 3 and is offered again by checknoprintrecord on the next
     * start.
     */
    public void printdata(String datainfo) {

        try {
            BaseApplication.getInstance().printdata(datainfo);

            //删除已完成记录
            updaterecord(operateid);

            etRemark1.setText("打印完成");
            showShortToast("打印完成");

            clearDetails();

        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }
    }

    /**
     * Works from the printdatainfo field; callers pass that same value. In the Bluetooth branch
     * this method only reloads the saved address and starts a connection.
     */
    public void printticket(String querydatainfo) {

        if (printdatainfo.length() == 0) {
            Toast.makeText(getActivity(), "无打印内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Constants.IS_SUMV2) {
            printdata(printdatainfo);
        } else {
            etRemark1.setText(getResources().getString(R.string.openingbluedevice));
            Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");

            if (Constants.bt_address.length() > 0) {
                BluetoothUtil.tryConnect(getActivity());
            } else {
                etRemark1.setText(getResources().getString(R.string.noconnect));
            }
        }
    }

    /**
     * Asks the server for the payment result of the order given by operateid and mainID, using the
     * same signing and wrapping as search. cardno is not placed in the request, and refoundid is
     * sent as tradecode. The reply comes back with sendtype 3.
     */
    public boolean salequery(String cardno, String refoundid) {

        //强制联网
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！3", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // Sleeps 100 ms on the calling thread before sending. Callers include the dialog
            // callback and mHandler.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            RequestHead info = new RequestHead();
            info.setPartnerId("-1");
            info.setKey("123456");
            info.setSign("");
            info.setDeviceno(sp.get("SP_DEVICEID", ""));
            info.setTargetname("doOrderPayQuery");
            //随机生产pinnow
            String pin = Integer.toString((int) (Math.random() * 900 + 100));
            String pinnow = DateUtil.getLongDate() + pin;
            info.setNoncestr(pinnow);
            String signSource = info.getPartnerId() + "123456#" + pinnow + "#";
            info.setSign(MD5Util.getMD5Str(signSource));

            String headString = JSON.toJSONString(info);
            headString = headString.replace("\\", "");

            //序列化数据正文
            HashMap dataMap = new HashMap();
            dataMap.put("token", Constants.LOGIN_ACCONT_TOKEN);

            dataMap.put("tradecode", refoundid);
            dataMap.put("outtradeno", "");

            dataMap.put("operateid", operateid);
            dataMap.put("mainID", this.mainID);

            String dataJson = JSON.toJSONString(dataMap);
            // Unlike in search, the body JSON is also stripped of escapes and string-wrapped
            // braces before it is Base64 encoded.
            String dataInfo = Base64Util.encodestr(dataJson.replace("\\", "").replace("\"{", "{").replace("}\"", "}"));

            HashMap map = new HashMap();
            map.put("head", headString);
            map.put("data", dataInfo);

            String nSendString = JSON.toJSONString(map).replace("\\", "").replace("\"{", "{").replace("}\"", "}");

            if (nSendString.length() == 0)
                return false;

            AccessNet.postdatatonet(getActivity(), mHandler,
                    getDialogNet("请勿操作，正在查询..."),
                    Constants.BASE_URL_POST2, 3, nSendString);

        } catch (Exception e) {
            LogFileUtils.writeLogFile(e);
        }

        return true;
    }


    /**
     * Runs on the thread that created the fragment. Replies use 9900 for success, 9901 for a
     * server-reported failure and 9902 for a request error. The adapters and the scanner post
     * 6901, 7901 and SCAN_MSG_FLAG.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 9900:// 查询数据
                    isfreshshowdata = false;
                    /**
                     * 更新UI
                     */
                    HideDialogNet();

                    String response = msg.obj.toString();
                    int sendtype = msg.arg2;
                    if (sendtype == 1) {
                        loadGoodsType(null, response);
                    } else if (sendtype == 3) {//付款查询结果
                        // Opstatus 3 keeps the record below 4, so it stays listed as unfinished
                        // until printdata deletes it after a successful print.
                        printdatainfo = msg.obj.toString();
                        List<TicketSaleInfo> list = ticketSaleInfoDao.queryBuilder().where(
                                TicketSaleInfoDao.Properties.DataType.eq(nDataType),
                                TicketSaleInfoDao.Properties.Operateid.eq(operateid)).list();
                        if ((list != null) && (list.size() > 0)) {
                            TicketSaleInfo item = list.get(0);
                            item.setOpstatus(3);//查询数据完成
                            item.setPrintdatainfo(printdatainfo);
                            //更新数据
                            ticketSaleInfoDao.insertOrReplace(item);
                        }
                        showShortToast("查询到付款成功,开始打印");
                        //自动打印
                        printticket(printdatainfo);
                    }
                    // Drops every message still queued on this handler, including any not yet
                    // delivered.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case 9901:
                    isfreshshowdata = false;
                    /**
                     * 更新UI
                     */
                    HideDialogNet();
                    // Code 1003 on a payment query means the payment is not finished yet. The
                    // handler then waits 500 ms, and salequery another 100 ms, before querying
                    // again. This polling repeats until a different reply arrives.
                    if ((msg.arg2 == 3) && (msg.arg1 == 1003)) {//查不到数据
                        Toast.makeText(getActivity(), "还在支付中,请稍等...", Toast.LENGTH_LONG).show();
                        //销售明细查询
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        salequery("", "");
                    } else
                        Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9902:// 请求错误
                    isfreshshowdata = false;
                    /**
                     * 更新UI
                     */
                    HideDialogNet();
                    Toast.makeText(getActivity(), "操作出错：" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 6901:
                    // An adapter reports a changed quantity, and only mlist is updated because the
                    // adapter already shows the new value.
                    TicketInfo item = (TicketInfo) msg.obj;
                    setTicketInfo(item);//变更数据
                    break;
                case 7901:  //启动输码2Activity
                    TicketInfo item1 = (TicketInfo) msg.obj;
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("selectids", item1.getInputremark());
                    bundle2.putParcelable("ticketInfo", item1);
                    // The edited item returns in onActivityResult under request code 7001,
                    // together with its updated "selectids".
                    gotoActivityForResult(getActivity(), IDChangeActivity.class, bundle2, 7001);
                    break;
                case Constants.SCAN_MSG_FLAG:    //扫码数据
                    // Plays the confirmation sound, shows the scanned text and reloads the
                    // catalogue.
                    BaseApplication.getInstance().songOK();
                    String result = msg.obj.toString();
                    et_text.setText(result);
                    search("");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private int startlevel = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 7001) {
                    TicketInfo item1 = data.getParcelableExtra("ticketInfo");
                    item1.setInputremark(data.getStringExtra("selectids"));
                    setTicketInfo(item1);//变更数据
                    // Unlike the 6901 path, the edit came from another screen, so the adapter must
                    // also be told to show the new quantity.
                    setPinnedListViewItem(item1);//同步变更页面数量显示
                }

                if (requestCode == 1001) {
                    Bundle bundle = data.getExtras();
                    Message msg = new Message();
                    msg.what = Constants.SCAN_MSG_FLAG;
                    msg.obj = bundle.getString("result");
                    // The scan result is routed through mHandler so that it is handled like any
                    // other SCAN_MSG_FLAG message.
                    mHandler.sendMessage(msg);
                }

                //付款成功
                if (requestCode == 3001) {
                    Bundle bundle = data.getExtras();
                    String pay_barcode = bundle.getString("pay_barcode");
                    // The payment screen returns the print payload and order identifiers directly,
                    // so no extra payment query is needed before printing.
                    printdatainfo = bundle.getString("queryticketinfo");
                    operateid = bundle.getString("operateid");
                    mainID = bundle.getInt("mainID");
                    showinfo("付款成功,开始打印...");//显示
                    //自动打印
                    printticket(printdatainfo);
                }
                break;
        }
    }


    /**
     * Requires the catalogue to be loaded, because sectionedAdapter is only created in
     * loadGoodsType.
     */
    public void setPinnedListViewItem(TicketInfo item) {
        sectionedAdapter.updateitemQty(item);
    }


}
