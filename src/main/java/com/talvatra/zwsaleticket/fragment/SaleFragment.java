/*
 * Runs a ticket-sale screen: it loads a grouped ticket catalogue from the server, lets the
 * operator build a cart, hands the cart to a payment screen, and prints the ticket data that comes
 * back. Network replies and adapter events all reach mHandler, keyed by msg.what; for server
 * replies msg.arg2 is the request type given to AccessNet (1 for the catalogue, 3 for the payment
 * query). dataList (one row per ticket), typeList (one row per group) and selectedList (cart
 * lines) are shared state. add and remove change them, and update must follow to recompute totals
 * and refresh the adapters. Unfinished sales kept in TicketSaleInfoDao are offered at start-up and
 * queried again by operateid and mainID; a successful query marks the record and prints it, and
 * printing deletes the record.
 */
package com.talvatra.zwsaleticket.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.talvatra.zwsaleticket.base.BillBaseFragment;
import com.talvatra.zwsaleticket.bean.Group;
import com.talvatra.zwsaleticket.bean.IDNoInfo;
import com.talvatra.zwsaleticket.bean.RequestHead;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.http.AccessNet;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.IDChangeActivity;
import com.talvatra.zwsaleticket.ui.PayAmountActivity;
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

public class SaleFragment extends BillBaseFragment implements View.OnClickListener {
    private View view;
    /**
     * Currency formatter for the cost label, capped at two fraction digits in iniView.
     */
    private NumberFormat nf;
    /**
     * Overlay layout that holds the flying "add" icons; each icon is added when its animation
     * starts and removed once it ends.
     */
    private ViewGroup anim_mask_layout;
    private View guigeSheet;
    private RecyclerView rvType;
    private RecyclerView rvSelected;
    /**
     * Created lazily on the first showBottomSheet call and reused after that, so its SelectAdapter
     * stays bound to the same selectedList instance.
     */
    private View bottomSheet;
    private TextView tvCount;
    private TextView tvCost;
    private TextView btn_done;
    private ImageView imgCart;
    private BottomSheetLayout bottomSheetLayout;
    private StickyListHeadersListView listView;
    private GoodsAdapter myAdapter;
    private TypeAdapter typeAdapter;
    private SelectAdapter selectAdapter;

    /**
     * Catalogue rows from fileToNode. Each row's qty is the number of units of that ticket in the
     * cart, and its inputremark holds the JSON list of session/ID details chosen for it.
     */
    private ArrayList<TicketInfo> dataList;
    /**
     * Group headers. Their index equals the section stored on each ticket, which update uses to
     * add cart quantities back into the group totals.
     */
    private ArrayList<TicketInfo> typeList;
    /**
     * Cart lines, each copied from a catalogue row. A line is identified by ticketno +
     * selectSessionid + idno, so one ticket can appear once per session/ID combination.
     */
    private ArrayList<TicketInfo> selectedList;
    private SharedPreferencesUtil sp;
    BaseApplication baseApplication;
    int selectcount=0;
    int startrowno=1;
    int endrowno=0;
    int pagesize=20;
    //查询标志
    protected int type = 0;
    //付款金额
    private double pay_amount = 0.00;
    private int pay_count = 0;
    //身份证数量
    private int pay_idcount=0;
    private int payid = 0;
    /**
     * Ticket data returned by the payment screen or the payment query; printdata prints this field
     * rather than its argument.
     */
    private String printdatainfo="";
    /**
     * Identifies the current sale to the payment query and to its local TicketSaleInfo record. It
     * is set from the payment result or from an unfinished record the operator picks.
     */
    private String operateid="";
    protected TicketSaleInfoDao ticketSaleInfoDao;
    /**
     * DataType value used to filter the local sale records that belong to this screen.
     */
    private int nDataType=1;
    /**
     * Sent with the payment query; restored from a record's remark2, or 0 when remark2 is empty.
     */
    private int mainID=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds 6 when the base class's onCreate
        // runs.
        type = 6;
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates and wires the views, starts the catalogue request, then opens the DAO and offers
     * any unfinished sales. Any exception is logged and the view is still returned, possibly only
     * partly set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            view = inflater.inflate(R.layout.activity_shopping_cart, null);
            iniView(view);
            baseApplication=BaseApplication.getInstance();
            sp = baseApplication.getSpUtil();
            startrowno=1;
            endrowno=pagesize;
            showinfo(Constants.bt_address);
            //加载产品信息
            search("");
            // The catalogue request only posts work and its reply arrives later on mHandler. The
            // DAO must exist before a payment-query reply (arg2 3) is handled, because that branch
            // writes to it.
            ticketSaleInfoDao=daoSession.getTicketSaleInfoDao();
            checknoprintrecord();
        }catch (Exception e)
        {
            LogFileUtils.writeLogFile(e); //记录日志
        }
        return view;
    }

    /**
     * Binds only the fixed views; rvSelected belongs to the bottom sheet and is created with it in
     * createBottomSheetView.
     */
    @Override
    public void iniView(View view) {

        nf = NumberFormat.getCurrencyInstance();
        //保留2位小数
        nf.setMaximumFractionDigits(2);

        dataList  =new ArrayList<TicketInfo>();
        typeList  =new ArrayList<TicketInfo>();
        selectedList=new ArrayList<TicketInfo>();
        tvCount = (TextView) view.findViewById(R.id.tvCount);
        tvCost = (TextView) view.findViewById(R.id.tvCost);
        btn_done = (TextView) view.findViewById(R.id.btn_done);
        rvType = (RecyclerView) view.findViewById(R.id.left_listview);
        imgCart = (ImageView) view.findViewById(R.id.imgCart);
        anim_mask_layout = (ViewGroup) view.findViewById(R.id.containerLayout);
        bottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottomSheetLayout);
        listView = (StickyListHeadersListView) view.findViewById(R.id.pinnedListView);
        //绑定客单明细监听事件
        imgCart.setOnClickListener(this);
        btn_done.setOnClickListener(this);
    }

    private int startlevel=1;

    /**
     * start_location holds window coordinates (the handler passes msg.arg1 and msg.arg2); the icon
     * is placed there and flown to the cart icon.
     */
    public void playAnimation(int[] start_location)
    {
        ImageView img=new ImageView(getContext());
        img.setImageResource(R.mipmap.add2);
        setAnim(img,start_location);
    }
    /**
     * X moves linearly and Y accelerates, so the combined path curves downward toward the cart.
     * AnimationSet(false) lets each child keep its own interpolator. Example: start (100, 800)
     * with the cart at (40, 1200) gives dx = -60 and dy = 400, both played over 500 ms.
     */
    private Animation createAnim(int startX,int startY){

        int[] des = new int[2];
        imgCart.getLocationInWindow(des);
        AnimationSet set = new AnimationSet(false);
        Animation tranAnim1 = new TranslateAnimation(0,des[0]-startX,0,0);
        tranAnim1.setInterpolator(new LinearInterpolator());
        Animation tranAnim2 = new TranslateAnimation(0,0,0,des[1]-startY);
        tranAnim2.setInterpolator(new AccelerateInterpolator());
        //创建一个AlphaAnimation动画对象，参数1.0f~0.5f意味着由不透明到半透明
        AlphaAnimation alphaAnimation= new AlphaAnimation(1.0f, 0.5f);
        set.addAnimation(tranAnim1);
        set.addAnimation(tranAnim2);
        set.addAnimation(alphaAnimation);
        set.setDuration(500);
        return set;
    }
    /**
     * Converts the window y into the overlay's own coordinates by subtracting the overlay's window
     * top. Example: touch y 800 with the overlay at window y 75 places the icon at y 725. x is
     * used unchanged.
     */
    private void addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        int[] loc = new int[2];
        vg.getLocationInWindow(loc);
        view.setX(x);
        view.setY(y - loc[1]);
        vg.addView(view);

    }
    private void setAnim(final View v, int[] start_location) {

        addViewToAnimLayout(anim_mask_layout, v, start_location);
        Animation set = createAnim(start_location[0],start_location[1]);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(final Animation animation) {

                // Removal is posted 100 ms later instead of running inside the animation callback
                // itself.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anim_mask_layout.removeView(v);
                    }
                }, 100);
            }
        });
        v.startAnimation(set);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This branch works the same whether the sheet is open or closed: showBottomSheet
            // toggles it.
            case R.id.imgCart://展开动画小图标
                showBottomSheet();
                break;
            // R.id.clear exists only in the bottom-sheet layout, whose views bind this listener
            // when the sheet is created.
            case R.id.clear://清空动画小图标
                clearCart();
                break;
            // Sends the cart lines and the totals last computed by update to PayAmountActivity.
            // The reply comes back in onActivityResult under request code 3001.
            case R.id.btn_done:
                if (selectedList.size()<1)
                {
                    Toast.makeText(getActivity(), "没有选择门票不能付款！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //关闭提示框
                hideLoadingDialog();
                Bundle mybundle=new Bundle();
                mybundle.putParcelableArrayList("mbilllist", selectedList) ;
                mybundle.putDouble("pay_amount",pay_amount);
                mybundle.putInt("pay_idcount",pay_idcount);
                mybundle.putInt("pay_count",pay_count);
                mybundle.putString("operateid",operateid);
                mybundle.putBoolean("ckone",false);
                gotoActivityForResult(getActivity(), PayAmountActivity.class, mybundle, 3001);
                break;
            default:
                break;
        }

    }

    /**
     * 添加到客单
     * @param item
     * @param refreshGoodList 用于判断，本次更新，是否需要刷新右侧商品列表
     * @param addCount
     */
    public void add(TicketInfo item, boolean refreshGoodList, int addCount){
        int select=0; //0表示没有选择，1标识选择
        String getids=item.getTicketno()+item.getSelectSessionid()+item.getIdno();
        for (int i = 0; i < selectedList.size(); i++) {
            TicketInfo goods = selectedList.get(i);
            //如果选中的，则数量+1
            String cmpids=goods.getTicketno()+goods.getSelectSessionid()+goods.getIdno();
            if (cmpids.equals(getids)) {
                //选中状态下，Goods的counts代表选中的数量
                int count = goods.getQty() + addCount;
                goods.setQty(count);
                select=1;
                break;
            }
        }
        if (select==0) {
            TicketInfo mgoods=new TicketInfo();
            mgoods.setGroupno(item.getGroupno());
            mgoods.setGroupname(item.getGroupname());
            mgoods.setTicketno(item.getTicketno());
            mgoods.setTicketname(item.getTicketname());
            mgoods.setIdentity(item.getIdentity());
            mgoods.setPrice(item.getPrice());
            mgoods.setIsPrintTicket(item.getIsPrintTicket());
            mgoods.setClist(item.getClist());
            mgoods.setQty(addCount);
            mgoods.setSection(item.getSection());
            mgoods.setSeqno(item.getSeqno());
            mgoods.setSelectActivityid(item.getSelectActivityid());
            mgoods.setSelecttActivityName(item.getSelecttActivityName());
            mgoods.setSelectSessionid(item.getSelectSessionid());
            mgoods.setSelectSessionName(item.getSelectSessionName());
            mgoods.setIdtype(item.getIdtype());
            mgoods.setIdno(item.getIdno());
            mgoods.setIdname(item.getIdname());
            //选中状态下，Goods的counts代表选中的数量
            selectedList.add(mgoods);
        }
        // Also raises the matching catalogue row's qty by addCount, matched on ticketno alone, so
        // the row counts units across all of its sessions and IDs.
        if (refreshGoodList) {
            //如果在goods列表中找不到，说明是在右下角列表移除的，主界面列表不需要刷新，
            //判断left_listview的条件是，根据Id从adapter的HashMap中查看之前是否添加过，没有添加过的情况下，则不需要刷新界面
            //增加的话,是选择order中的数据，肯定有的
            for (int i = 0; i < dataList.size(); i++) {
                TicketInfo goods = dataList.get(i);
                //如果选中的，则数量+1
                if (goods.getTicketno().equals(item.getTicketno())) {
                    //选中状态下，Goods的counts代表选中的数量
                    int count = goods.getQty() + addCount;
                    goods.setQty(count);
                    break;
                }
            }
        }
    }

    /**
     * 从客单移除
     * @param item
     * @param refreshGoodList 用户判断，本次移除，是否需要刷新右侧商品列表
     */

    public void remove(TicketInfo item, boolean refreshGoodList) {
        int removeIndex = -1;
        String getids=item.getTicketno()+item.getSelectSessionid()+item.getIdno();
        for ( int i = 0; i <selectedList.size(); i++) {
            TicketInfo goods = selectedList.get(i);
            String cmpids=goods.getTicketno()+goods.getSelectSessionid()+goods.getIdno();
            if (cmpids.equals(getids)) {
                int count = item.getQty();
                if (count < 1) {
                    //如果购物车里的商品数量已经减为0了，则将此商品从购物车里面删除
                    removeIndex = i;
                } else {
                    //如果还有，则设置为新的数量
                    goods.setQty(count);
                }
                //找到了则跳出，removeIndex下面，会做是否移除的判断
                break;
            }
        }
        if (removeIndex >= 0) {
            selectedList.remove(removeIndex);
        }
        // Rebuilds the JSON detail list of the remaining session/ID lines for this ticket and
        // stores it on the catalogue row, so IDChangeActivity later opens with what is still
        // selected.
        if (refreshGoodList) {
            List<IDNoInfo> idNoInfos=new ArrayList<IDNoInfo>();
            for (int i = 0; i <selectedList.size(); i++) {
                TicketInfo sgoods = selectedList.get(i);
                if (sgoods.getTicketno().equals(item.getTicketno()))
                {
                    // Plain lines with no ID number and no session carry no detail, so they are
                    // left out of the list.
                    if (sgoods.getIdno().length()>0||sgoods.getSelectSessionid().length()>0) {
                        IDNoInfo idNoInfo = new IDNoInfo();
                        idNoInfo.setSessionName(sgoods.getSelectSessionName());
                        idNoInfo.setSessionid(sgoods.getSelectSessionid());
                        idNoInfo.settActivityName(sgoods.getSelecttActivityName());
                        idNoInfo.settActivityid(sgoods.getSelectActivityid());
                        idNoInfo.setIdtype(sgoods.getIdtype());
                        idNoInfo.setIdno(sgoods.getIdno());
                        idNoInfo.setIdname(sgoods.getIdname());
                        idNoInfos.add(idNoInfo);
                    }
                }
            }

            //如果在goods列表中找不到，说明是在右下角列表移除的，主界面列表不需要刷新，
            //判断left_listview的条件是，根据Id从adapter的HashMap中查看之前是否添加过，没有添加过的情况下，则不需要刷新界面
            for (int i = 0; i < dataList.size(); i++) {
                TicketInfo goods = dataList.get(i);
                //如果选中的，则数量-1
                if (goods.getTicketno().equals(item.getTicketno())) {
                    //选中状态下，Goods的counts代表选中的数量
                    int count = goods.getQty() - 1;
                    goods.setQty( count);
                    if (idNoInfos.size()>0)
                    {
                        String selectjson= JSONArray.toJSONString(idNoInfos);
                        goods.setInputremark(selectjson);
                    }
                    break;
                }
            }
        }
        update(refreshGoodList);

    }
    /**
     * Recomputes everything from selectedList: group totals are zeroed and then re-summed, so
     * repeated calls never double-count. Example: lines of 2×30.0 and 1×50.0 (identity > 0) give
     * count 3, amount 110.0 and idcount 1. It needs typeAdapter loaded whenever the cart is
     * non-empty, because it indexes typeAdapter.dataList by section.
     */
    private void update(boolean refreshGoodList) {
        int totalCount = 0;
        double totalPrice = 0;
        int totalIdCount=0;
        int size = selectedList.size();
        for(int i=0;i<typeList.size();i++)
        {
            typeList.get(i).setQty(0);

        }
        //遍历集合，统计数量跟金额
        for (int i = 0; i < size; i++) {
            TicketInfo myGoods = selectedList.get(i);
            TicketInfo fatherGoing = typeAdapter.dataList.get(myGoods.getSection());
            //统计选中的数量
            totalCount += myGoods.getQty();
            // 统计金额
            totalPrice += (myGoods.getQty()*myGoods.getPrice());
            //统计充值身份证数量
            if (myGoods.getIdentity()>0) {
                totalIdCount +=myGoods.getQty();
            }
            int fcount=fatherGoing.getQty()+myGoods.getQty();
            fatherGoing.setQty(fcount);
        }
        //付款金额
        pay_amount = totalPrice;
        pay_count=totalCount;
        pay_idcount=totalIdCount;
        // The badge is hidden for an empty cart but its text is still set, so it shows "0" only if
        // made visible elsewhere.
        if (totalCount < 1) {
            tvCount.setVisibility(View.GONE);
        }
        else
        {
            tvCount.setVisibility(View.VISIBLE);
        }
        tvCount.setText(String.valueOf(totalCount));
        btn_done.setVisibility(View.VISIBLE);
        tvCost.setText( nf.format(totalPrice));
        //是否要整个列表刷新
        if (myAdapter!=null) {
            // With refreshGoodList false the catalogue list is not redrawn. The cart sheet and the
            // group list are always refreshed.
            if (refreshGoodList) {
                myAdapter.notifyDataSetChanged();
            }
        }
        if (selectAdapter!=null)
        {
            selectAdapter.notifyDataSetChanged();
        }
        if (typeAdapter!=null)
        {
            typeAdapter.notifyDataSetChanged();
        }
        //更新数据时，判断购物车是否是空，如果是空，则隐藏购物详情
        if(bottomSheetLayout.isSheetShowing()&&selectedList.size()<1){
            bottomSheetLayout.dismissSheet();
        }

    }
    /**
     * Resets every catalogue quantity and detail remark and every group total, then empties the
     * cart. It runs after each print attempt, so a printed sale never stays in the cart.
     */
    public void clearCart() {
        try {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setQty(0);
                dataList.get(i).setInputremark("");
            }
            for (int i = 0; i < typeList.size(); i++) {
                typeList.get(i).setQty(0);
            }
            selectedList.clear();
            update(true);
        }catch (Exception e)
        {
            LogFileUtils.writeLogFile(e); //记录日志
        }

    }
    /**
     * Replaces all session/ID lines of one ticket with the list returned by IDChangeActivity in
     * item's inputremark. If no catalogue row matches, nothing changes.
     */
    private void BatchAdd(TicketInfo item)
    {
        //将原来的清空
        int parentposition=-1;
        String viewitemkey=Utils.getItemKey(item);
        for (int j = 0; j < dataList.size(); j++) {
            if (viewitemkey.equals(dataList.get(j).getTicketno())) {
                parentposition=j;
                break;
            }
        }
        if (parentposition>=0) {
            //先将之前的移除掉，然后再进行添加操作
            for (int tlen = selectedList.size() - 1; tlen >= 0; tlen--) {
                if (selectedList.get(tlen).getTicketno().equals(item.getTicketno()) && (selectedList.get(tlen).getIdno().length() > 0 || selectedList.get(tlen).getSelectSessionid().length() > 0)) {
                    selectedList.remove(tlen);
                }
            }
            //更新选择 数量重新置成零，实时更新界面金额
            dataList.get(parentposition).setQty(0);
            typeList.get(dataList.get(parentposition).getSection()).setQty(0);
            dataList.get(parentposition).setInputremark(item.getInputremark());
            // Each entry becomes its own cart line with qty 1, built from the catalogue row plus
            // that entry's session and ID fields.
            List<IDNoInfo> idNoInfos= JSONObject.parseArray(item.getInputremark(),IDNoInfo.class);
            for (int j = 0; j < idNoInfos.size(); j++) {
                final TicketInfo fatherGoing = dataList.get(parentposition);
                TicketInfo newfatherGoing=new TicketInfo();
                newfatherGoing.setGroupno(fatherGoing.getGroupno());
                newfatherGoing.setGroupname(fatherGoing.getGroupname());
                newfatherGoing.setTicketno(fatherGoing.getTicketno());
                newfatherGoing.setTicketname(fatherGoing.getTicketname());
                newfatherGoing.setIdentity(fatherGoing.getIdentity());
                newfatherGoing.setPrice(fatherGoing.getPrice());
                newfatherGoing.setIsPrintTicket(fatherGoing.getIsPrintTicket());
                newfatherGoing.setClist(fatherGoing.getClist());
                newfatherGoing.setQty(1);
                newfatherGoing.setSection(fatherGoing.getSection());
                newfatherGoing.setInputremark("");
                newfatherGoing.setSeqno(fatherGoing.getSeqno());
                newfatherGoing.setSelectActivityid(idNoInfos.get(j).gettActivityid());
                newfatherGoing.setSelecttActivityName(idNoInfos.get(j).gettActivityName());
                newfatherGoing.setSelectSessionid(idNoInfos.get(j).getSessionid());
                newfatherGoing.setSelectSessionName(idNoInfos.get(j).getSessionName());
                newfatherGoing.setIdtype(idNoInfos.get(j).getIdtype());
                newfatherGoing.setIdno(idNoInfos.get(j).getIdno());
                newfatherGoing.setIdname(idNoInfos.get(j).getIdname());
                add(newfatherGoing, true, 1);
            }
            update(true);
        }
    }
    //点击左侧的item,自动滚动到相应的右侧的选项
    private int getSelectedPosition(String typeId) {
        int position = 0;
        for(int i=0;i<dataList.size();i++) {
            if (dataList.get(i).getGroupno().equals(typeId)) {
                position=i;
                break;
            }
        }
        return position;
    }


    private View createGuigeSheetView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_guige, (ViewGroup) getActivity().getWindow().getDecorView(), false);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_clear = (TextView) view.findViewById(R.id.clear);
        tv_clear.setOnClickListener(this);
        selectAdapter=new SelectAdapter(getContext(), mHandler, selectedList,0);
        rvSelected.setAdapter(selectAdapter);
        return view;
    }

    private void showguigeSheet(){
        if(guigeSheet == null){
            guigeSheet = createBottomSheetView();
        }
        if(bottomSheetLayout.isSheetShowing()){
            bottomSheetLayout.dismissSheet();
        } else if(selectedList.size()!= 0){
            bottomSheetLayout.showWithSheetView(guigeSheet);
        }
    }

    /**
     * Inflated against the decor view without being attached, so layout params resolve before
     * BottomSheetLayout takes the view. The adapter wraps the live selectedList, so update's
     * notify calls show every cart change.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        rvSelected = (RecyclerView) view.findViewById(R.id.selectRecyclerView);
        rvSelected.setLayoutManager(new LinearLayoutManager(getContext()));
        TextView tv_clear = (TextView) view.findViewById(R.id.clear);
        tv_clear.setOnClickListener(this);
        selectAdapter=new SelectAdapter(getContext(), mHandler, selectedList,0);
        rvSelected.setAdapter(selectAdapter);
        return view;
    }

    /**
     * Toggles the sheet: an open sheet is closed, and a closed one opens only when the cart has
     * lines.
     */
    private void showBottomSheet(){
        if(bottomSheet == null){
            bottomSheet = createBottomSheetView();
        }
        if(bottomSheetLayout.isSheetShowing()){
            bottomSheetLayout.dismissSheet();
        } else if(selectedList.size()!= 0){
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    /**
     * 半秒后再查一次订单，查询间界面不被占住；售票界面已关闭则不再查
     */
    private Runnable queryAgain = new Runnable() {
        @Override
        public void run() {
            // isAdded is checked first, because getActivity is null once the fragment is detached.
            if (isAdded() && !getActivity().isFinishing()) {
                salequery("", "");
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Add from the catalogue list: arg1 and arg2 carry the tap's window position for
                // the icon animation. The catalogue row's qty is not touched here.
                case 6900:{
                    TicketInfo myGoods = (TicketInfo)msg.obj;
                    int[]  startLocation=new int[]{msg.arg1,msg.arg2};
                    add(myGoods,false,1);
                    update(false);
                    playAnimation(startLocation);
                    break;}
                // Removal from the catalogue list; the catalogue row's qty is not touched.
                case 6901:{
                    TicketInfo myGoods = (TicketInfo)msg.obj;
                    remove(myGoods,false);
                    update(false);
                    break;}
                // Add from the cart sheet. refreshGoodList true also raises the catalogue row, so
                // both lists stay in step.
                case 6902:
                    TicketInfo myGoods = (TicketInfo)msg.obj;
                    add(myGoods,true,1);
                    update(true);
                    break;
                // Removal from the cart sheet; the catalogue row also loses one unit and has its
                // detail JSON rebuilt.
                case 6903:
                    TicketInfo removedGoods = (TicketInfo)msg.obj;
                    remove(removedGoods,true);
                    update(true);
                    break;
                // Opens the session/ID editor with the row's current detail JSON. Its result
                // (request code 7001) goes to BatchAdd.
                case 7901:
                    Bundle bundle = new Bundle();
                    TicketInfo inputGoods=(TicketInfo)msg.obj;
                    bundle.putString("selectids",inputGoods.getInputremark());
                    bundle.putParcelable("ticketInfo", inputGoods);
                    gotoActivityForResult(getActivity(), IDChangeActivity.class, bundle, 7001);

                    break;
                case 201:
                    TicketInfo mgoods=(TicketInfo)msg.obj;
                    listView.setSelection(getSelectedPosition(mgoods.getGroupno()));
                    break;

                //查询结果返回
                case 9900:
                    isfreshshowdata =false;
                    HideDialogNet();
                    String result=msg.obj.toString();
                    switch (msg.arg2)
                    {
                        case 1:
                            loadGoodsType(null,result);
                            break;
                        // Payment confirmed: the local record is marked opstatus 3 with its print
                        // data before printing. If printing fails, the record still holds that
                        // data and stays below 4, so checknoprintrecord offers it again.
                        case 3:
                            printdatainfo=msg.obj.toString();
                            List<TicketSaleInfo> tlist = ticketSaleInfoDao.queryBuilder().where(TicketSaleInfoDao.Properties.DataType.eq(nDataType), TicketSaleInfoDao.Properties.Operateid.eq(operateid)).list();
                            if (tlist != null && tlist.size() > 0) {
                                TicketSaleInfo saleInfo = tlist.get(0);
                                saleInfo.setOpstatus(3);
                                saleInfo.setPrintdatainfo(printdatainfo);
                                ticketSaleInfoDao.insertOrReplace(saleInfo);
                            }
                            showShortToast("查询到付款成功,开始打印");
                            printticket(printdatainfo);
                            break;
                    }
                    // Drops all pending messages and posted runnables on this handler. queryAgain
                    // is posted on a separate Handler, so it is not among them.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case 9901:
                    isfreshshowdata =false;
                    HideDialogNet();
                    // The payment query returning arg1 1003 shows the "still paying" message and
                    // queries again after 500 ms. This repeats on each such reply until another
                    // answer arrives or the screen closes.
                    if (msg.arg2==3&&msg.arg1==1003)
                    {
                        Toast.makeText(getActivity(), "还在支付中,请稍等...", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(queryAgain, 500);
                    }else {
                        Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Request error; the dialog is closed and the error text is shown.
                case 9902:
                    isfreshshowdata =false;
                    HideDialogNet();
                    Toast.makeText(getActivity(), "操作出错："+msg.obj.toString(), Toast.LENGTH_SHORT).show();


                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Finds this screen's local sales with opstatus below 4 and shows a picker. Choosing one
     * restores operateid and mainID from the record (an empty remark2 gives 0) and starts a
     * payment query. It always returns true.
     */
    public boolean checknoprintrecord()
    {
        List<TicketSaleInfo> list = ticketSaleInfoDao.queryBuilder().where(TicketSaleInfoDao.Properties.DataType.eq(nDataType),TicketSaleInfoDao.Properties.Opstatus.lt(4)).list();
        if (list != null && list.size() > 0) {
            CustomAlertDialog.showListDialog2(getActivity(), "请选择未完成的订单", list,
                    new CustomAlertDialog.IAlertListDialogItemClickListener() {
                        @Override
                        public void onItemClick(int item) {
                            TicketSaleInfo tobject = list.get(item);
                            operateid=tobject.getOperateid();
                            mainID=0;
                            if (!tobject.getRemark2().equals(""))
                            {
                                mainID=Integer.valueOf(tobject.getRemark2());
                            }
                            salequery("","");
                        }
                    });
        }
        return  true;
    }
    //删除该操作号对应的本地记录
    public boolean updaterecord(String moperateid)
    {
        List<TicketSaleInfo> list = ticketSaleInfoDao.queryBuilder().where(TicketSaleInfoDao.Properties.DataType.eq(nDataType),TicketSaleInfoDao.Properties.Operateid.eq(moperateid)).list();
        if (list != null && list.size() > 0) {
            TicketSaleInfo tobject = list.get(0);
            ticketSaleInfoDao.delete(tobject);
        }
        return  true;
    }
    /**
     * 门票搜索
     **/
    public boolean search(String operatesid)
    {
        Boolean retn=true;
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！1", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            RequestHead head = new RequestHead();
            head.setPartnerId("-1");
            head.setKey("YOUR_PARTNER_KEY");
            head.setSign("");
            head.setDeviceno(sp.get("SP_DEVICEID", ""));
            head.setTargetname("doGetSaleTicketList");
            // (int)(random*900 + 100) always gives a three-digit number from 100 to 999. Added to
            // the long date, it forms the nonce.
            String randomSuffix=Integer.toString((int) (Math.random() * 900 + 100));
            String nonce = (DateUtil.getLongDate() + randomSuffix);
            head.setNoncestr(nonce);
            // The signature is the MD5 of the partner id, the key literal, '#', the nonce and '#',
            // in that order; the server presumably checks the same form.
            String sign = (head.getPartnerId()+ "YOUR_PARTNER_KEY#" + nonce + "#");
            sign = MD5Util.getMD5Str(sign);
            head.setSign(sign);
            String headString = JSON.toJSONString(head).replace("\\", "");
            //开始执数据请求工作
            Map<String, String> headlist = new HashMap<String, String>();
            headlist.put("token",Constants.LOGIN_ACCONT_TOKEN);
            String dataString = JSON.toJSONString(headlist);
            // The data part is the JSON of the token map, Base64-encoded before it goes into the
            // body.
            dataString = Base64Util.encodestr(dataString);
            Map<String, String> postinfo = new HashMap<String, String>();
            postinfo.put("head", headString);
            postinfo.put("data", dataString);
            // The JSON of the outer map holds head as a quoted string. Removing backslashes and
            // the quotes around braces turns "head":"{...}" into "head":{...}, a nested object.
            String tpostdata = JSON.toJSONString(postinfo).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
            if (tpostdata.length() == 0) {
                retn = false;
            } else {
                AccessNet.postdatatonet(getActivity(), mHandler, getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 1, tpostdata);
            }
        }catch (Exception e)
        {
            LogFileUtils.writeLogFile(e); //记录日志
        }
        return retn;
    }
    /**
     * Parses the catalogue JSON: groupList is an array of groups, each with groupno, groupname and
     * a saleticketlist array. Both lists are cleared first, so a reload replaces the data instead
     * of appending.
     */
    private void fileToNode(String JsonString) {
        dataList.clear();
        typeList.clear();
        JSONObject object = JSONObject.parseObject(JsonString);
        String groupNodes = object.getString("groupList");
        if (groupNodes == null||groupNodes.length()<1) {
        }
        else {
            JSONArray groupnodearray = JSON.parseArray(groupNodes);
            // seqno comes from one counter that also advances for each group header, so numbers
            // jump at group edges. Example: group 0 with two tickets gives 1 and 2, and the first
            // ticket of group 1 gets 4.
            int ncount=0;
            for (int group = 0; group < groupnodearray.size(); group++) {
                TicketInfo groupnode = new TicketInfo();
                groupnode.setGroupno(((JSONObject) groupnodearray.get(group)).getString("groupno"));
                groupnode.setGroupname(((JSONObject) groupnodearray.get(group)).getString("groupname"));
                groupnode.setQty(0);
                typeList.add(groupnode);
                ncount++;
                String productNodes = ((JSONObject) groupnodearray.get(group)).getString("saleticketlist");
                JSONArray productnodearray = JSON.parseArray(productNodes);
                for (int product = 0; product < productnodearray.size(); product++) {
                    TicketInfo productnode = new TicketInfo();
                    productnode.setGroupno(((JSONObject) groupnodearray.get(group)).getString("groupno"));
                    productnode.setGroupname(((JSONObject) groupnodearray.get(group)).getString("groupname"));
                    productnode.setTicketno(((JSONObject) productnodearray.get(product)).getString("ticketno"));
                    productnode.setTicketname(((JSONObject) productnodearray.get(product)).getString("ticketname"));
                    productnode.setIdentity(((JSONObject) productnodearray.get(product)).getIntValue("identity"));
                    productnode.setPrice(((JSONObject) productnodearray.get(product)).getDouble("price"));
                    productnode.setIsPrintTicket(((JSONObject) productnodearray.get(product)).getIntValue("isPrintTicket"));
                    productnode.setClist(((JSONObject) productnodearray.get(product)).getString("clist"));
                    productnode.setQty(0);
                    // The group's index, which update uses to index the group list.
                    productnode.setSection(group);
                    productnode.setInputremark("");
                    productnode.setSeqno(ncount);
                    // Selection fields start as empty strings, so the key concatenation and the
                    // length checks in add, remove and BatchAdd never meet null.
                    productnode.setSelectSessionName("");
                    productnode.setSelectSessionid("");
                    productnode.setSelecttActivityName("");
                    productnode.setSelectActivityid("");
                    productnode.setIdname("");
                    productnode.setIdno("");
                    productnode.setIdtype("0");
                    dataList.add(productnode);
                    ncount++;


                }
            }
        }

    }
    //展示外层信息
    private void loadGoodsType(Group groupitem, String result) {
        try {
            //载入字符数据
            fileToNode(result);
            rvType.setLayoutManager(new LinearLayoutManager(getActivity()));
            typeAdapter = new TypeAdapter(mHandler, typeList);
            rvType.setAdapter(typeAdapter);
            myAdapter = new GoodsAdapter(getContext(), mHandler, dataList);
            listView.setAdapter(myAdapter);
            //Listview 滚动监听事件
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With an empty catalogue, firstVisibleItem 0 is not below size 0, so every
                    // scroll callback shows the "no products" toast.
                    if (dataList!=null&&dataList.size()>firstVisibleItem) {
                        TicketInfo goods = dataList.get(firstVisibleItem);
                        if (!typeAdapter.selectTypeId.equals(goods.getGroupno())) {
                            typeAdapter.selectTypeId = goods.getGroupno();
                            typeAdapter.notifyDataSetChanged();
                            //滚动左侧listview
                            rvType.smoothScrollToPosition(goods.getSection());
                        }
                    }else
                    {
                        showShortToast("没有可售产品信息");
                    }
                }

            });
        }catch (Exception e)
        {
            LogFileUtils.writeLogFile(e); //记录日志

        }

    }
    private Bitmap bitmap = null;
    /**
     * Re-reads the UTF-8 bytes as ISO-8859-1, mapping each byte to one char, so an encoder working
     * in ISO-8859-1 carries the bytes unchanged. The code is kept in the bitmap field, which stays
     * null on failure.
     */
    private void createTwoCode(String fulltransdata)
    {
        Bitmap mBitmap = null;
        bitmap = null;
        try {
            String isoData=new String(fulltransdata.getBytes("utf-8"), "ISO-8859-1");
            mBitmap = CodeUtils.CreateTwoDCode(isoData);
            mBitmap = CodeUtils.compressPic(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (null != mBitmap) {
            bitmap = mBitmap;
        }else{
            Toast.makeText(getActivity(), "qr code generated failure",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints printdatainfo through the application object, then deletes the local record for
     * operateid, so a printed sale is no longer offered at start-up.
     */
    @Override
    public void printdata(String fulltransdata) {
        try {
            fulltransdata = printdatainfo;
            baseApplication.printdata(fulltransdata);
            updaterecord(operateid);
            showShortToast("打印完成");
        } catch (Exception e) {
            LogFileUtils.writeLogFile(e); //记录日志
        }
    }

    /**
     * Empty data only shows a toast. With IS_SUMV2 the data is printed directly; otherwise only a
     * Bluetooth connection to the saved address is started. The finally block clears the cart on
     * every path, including the early return.
     */
    public void printticket(String queryidnfo)  {
        try {
            if ((queryidnfo.length()) == 0) {
                Toast.makeText(getActivity(), "无打印内容", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Constants.IS_SUMV2) {
                printdata(queryidnfo);
            }else
            {
                showShortToast(getResources().getString(R.string.openingbluedevice));
                Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address", "");
                if(Constants.bt_address.length()>0){
                    BluetoothUtil.tryConnect(getActivity()); //蓝牙自动连接
                }else{
                    showShortToast(getResources().getString(R.string.noconnect));
                }
            }
        }catch (Exception e)
        {
            LogFileUtils.writeLogFile(e); //记录日志

        }
        finally {
            clearCart(); //清空购车
        }
    }

    /**
     * Asks the server whether the sale identified by operateid and mainID has been paid, with
     * refoundid sent as tradecode. The head is built and signed as in search, and the reply
     * arrives on mHandler with arg2 3.
     */
    public boolean salequery(String content,String refoundid)
    {
        Boolean retn=true;
        if (!AppUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "网络不通，无法访问云服务器！3", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
        try {
            // Sleeps 100 ms on the calling thread before building the request.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
            RequestHead head = new RequestHead();
            head.setPartnerId("-1");
            head.setKey("YOUR_PARTNER_KEY");
            head.setSign("");
            head.setDeviceno(sp.get("SP_DEVICEID", ""));
            head.setTargetname("doOrderPayQuery");
            String randomSuffix=Integer.toString((int) (Math.random() * 900 + 100));
            String nonce = (DateUtil.getLongDate() + randomSuffix);
            head.setNoncestr(nonce);
            String sign = (head.getPartnerId()+ "YOUR_PARTNER_KEY#" + nonce + "#");
            sign = MD5Util.getMD5Str(sign);
            head.setSign(sign);
            String headString = JSON.toJSONString(head).replace("\\", "");
            Map<String, Object> dataobj = new HashMap<String, Object>();
            dataobj.put("token",Constants.LOGIN_ACCONT_TOKEN);
            dataobj.put("tradecode",refoundid);
            dataobj.put("outtradeno", "");
            dataobj.put("operateid", operateid);
            dataobj.put("mainID", mainID);
            // The data map is flattened the same way as the outer body before Base64 encoding.
            String dataString = JSON.toJSONString(dataobj).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
            dataString=Base64Util.encodestr(dataString);
            Map<String, Object> postinfo = new HashMap<String, Object>();
            postinfo.put("head", headString);
            postinfo.put("data", dataString);
            String tpostdata = JSON.toJSONString(postinfo).replace("\\", "").replace("\"{", "{").replace("}\"", "}");
            if (tpostdata.length() == 0) {
                retn = false;
            } else {
                AccessNet.postdatatonet(getActivity(), mHandler, getDialogNet("请勿操作，正在查询..."), Constants.BASE_URL_POST2, 3, tpostdata);
            }
        }catch (Exception e)
        {
            LogFileUtils.writeLogFile(e); //记录日志
        }
        return  retn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored, so the cart and the sale state stay as
        // they were.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        // Result from the session/ID editor: the returned detail JSON is put on the ticket, and
        // BatchAdd rebuilds that ticket's cart lines from it.
        if(requestCode == 7001){
            TicketInfo modifyparentGoods=data.getParcelableExtra("ticketInfo");
            modifyparentGoods.setInputremark(data.getStringExtra("selectids"));
            BatchAdd(modifyparentGoods);
        }

        // Passes the returned "result" string to mHandler as message 1001.
        if (requestCode == 1001) {
            Bundle extras = data.getExtras();
            Message msg=new Message();
            msg.what=1001;
            msg.obj = extras.getString("result");
            mHandler.sendMessage(msg);
        }
        // Payment completed: the print data, operateid and mainID come from the payment screen,
        // and printing starts at once; printticket then clears the cart.
        if (requestCode == 3001) {
            Bundle extras = data.getExtras();
            String paycode=extras.getString("pay_barcode");
            printdatainfo=extras.getString("queryticketinfo");
            operateid=extras.getString("operateid");
            mainID=extras.getInt("mainID");
            showinfo("付款成功,开始打印...");
            printticket(printdatainfo);
        }
    }

}
