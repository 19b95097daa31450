/*
 * Lists the ticket sale records stored in the local greenDAO database for one data type, newest
 * first, and lets the user narrow the list by a pickup code. A code reaches etBarCode from the
 * camera scan activity's result, from the hardware scanner or from RFID reads, all delivered as
 * messages to the shared handler; only pressing the query button runs the filtered lookup. The
 * adapter shares mList with the activity, so each refresh edits that list in place and then
 * notifies it. Scanner and RFID set-up and tear-down follow the activity lifecycle and depend on
 * the issacn and isrfid flags.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.TicketSaleRecordAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.TicketInfo;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.TicketSaleInfoDao;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class QuerySaleRecordActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llRoot;
	private ListView lvInfo;
	private Button btn_code,btn_add;
	private Button btn_query;
	private Button btn_Return;
	private EditText etBarCode, etRemark1, et_qty, etRemark5;
	/**
	 * True while llHide is shown; the spread button flips it together with the section's
	 * visibility and the button label.
	 */
	private boolean isSee = true;
	private Button btnSpread, btn_readrfid;
	private LinearLayout llHide;
	private Button btn_printSetup;


	/**
	 * The adapter is given this same list object in onCreate, so it must be cleared and refilled
	 * in place, never reassigned.
	 */
	private List<TicketSaleInfo> mList = new ArrayList<>();
	private TicketSaleInfo scaninfo = new TicketSaleInfo();
	private TicketSaleRecordAdapter mAdapter = null;
	protected DaoSession daoSession;
	private String selectids = "";
	private A8RFIDConnect a8RFIDConnect;

	private SharedPreferencesUtil sp;
	TicketInfo ticketInfo;
	private LinearLayout ll_scan;
	private TicketSaleInfoDao ticketSaleInfoDao;

	private ScanEvent mScanEvent;
	/**
	 * Replaced in onCreate by the "dataType" extra and used as the fixed filter of every showdata
	 * query.
	 */
	private int nDataType = 1;

	/**
	 * Created on the UI thread, so messages posted from the scan threads or from the adapter are
	 * handled on the main thread, where touching the views is allowed.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// An empty code is ignored. Otherwise the RFID polling loop is stopped and the code is
			// placed in the field, but no query runs until the user presses the query button.
			case Constants.SCAN_MSG_FLAG:
				String barcode = msg.obj.toString();
				if (barcode.length() == 0){
					return;
				}
				readOneRfid = false;
				etRemark1.setText("");
				etBarCode.setText(barcode);
				break;
			case 6901:
				JSONObject jrec = (JSONObject)msg.obj;
				int istate = msg.arg2;
				break;
			case 6902:
				JSONObject subrec = (JSONObject)msg.obj;
				int subistate = msg.arg2;
				break;
			case 90001:
				showinfo(msg.obj.toString());
				break;
			case 90002:
				showinfo(msg.obj.toString());
				break;
			case 90003:
				String result = msg.obj.toString();
				break;
			case 9901:
				dialogNet.dismiss();
				etRemark1.setText("操作失败" + msg.obj.toString());
				Toast.makeText(QuerySaleRecordActivity.this, "操作失败：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 9900:
				dialogNet.dismiss();
				if (msg.arg2 == 1)
				{
					String jsonstr =	msg.obj.toString();
					showShortToast("查询成功");
				}
				// Drops any messages still queued after a query reply, so stale results are not
				// shown afterwards.
				handler.removeCallbacksAndMessages(null);
				break;
			case 9902:
				dialogNet.dismiss();
				etRemark1.setText("操作出错");
				Toast.makeText(QuerySaleRecordActivity.this, "操作出错：" + msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
				// Plays the application's error sound and shows the message as a centered long
				// toast, as well as in the remark field.
				case 9989:
					BaseApplication.getInstance().songErr();
					String errmsg  = msg.obj.toString();
					etRemark1.setText(errmsg);
					Toast toast = Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER,10, 150);
					toast.show();
				break;
			}
			super.handleMessage(msg);
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querysalerecord);
		setTitleText("票据补打");

		BaseApplication baseApplication = BaseApplication.getInstance();
		daoSession = baseApplication.getDaoSession();
		ticketSaleInfoDao = daoSession.getTicketSaleInfoDao();
		sp = baseApplication.getSpUtil();
		// The connect task starts only when a network is available and the app is not in
		// probational mode.
		if (AppUtil.isNetworkAvailable(this)){
			if (!BaseApplication.getInstance().isProbational()){
				setConnectTask();
			}
		}
		initView();
		// initView must run first because the list view and the remark fields are needed here. The
		// adapter must exist before clear(), which calls notifyDataSetChanged on it.
		mAdapter = new TicketSaleRecordAdapter(getActivity(), mList, 10, handler);
		lvInfo.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		setlistener();

		clear();
		// Falls back to 1 when the intent extras hold no "dataType" key.
		nDataType = getIntent().getExtras().getInt("dataType", 1);
		// An empty code skips the Remark3 filter, so every record of this data type is listed.
		showdata("");
		// initView has already read isrfid to set the RFID button's visibility. From here on, the
		// RFID set-up below and in onResume is skipped.
		isrfid = false;
		if (isrfid && !Constants.IS_SUNMi) {
			a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
			a8RFIDConnect.setHander(handler);
		}
		if(issacn){
			SPConstants.beginScan(getBaseContext(), mScanEvent, handler);
		}
		hideBack();
		etRemark1.requestFocus();
	}

	private void initView() {
		llRoot = (LinearLayout) findViewById(R.id.ll_root);
		etBarCode = (EditText) findViewById(R.id.etBarCode);
		etRemark1 = (EditText) findViewById(R.id.et_remark1);
		etRemark5 = (EditText) findViewById(R.id.et_remark5);
		et_qty = (EditText) findViewById(R.id.et_qty);
		btnSpread = (Button) findViewById(R.id.btn_spread);
		lvInfo = (ListView) findViewById(R.id.lv_info);
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_Return = (Button) findViewById(R.id.btn_Return);
		btn_readrfid = (Button) findViewById(R.id.btn_readrfid);
		btn_add = (Button) findViewById(R.id.btn_add);
		if (isrfid) {
			btn_readrfid.setVisibility(View.VISIBLE);
		} else {
			btn_readrfid.setVisibility(View.GONE);
		}

		llHide = (LinearLayout) findViewById(R.id.ll_hide);
		ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
		btn_printSetup = (Button) findViewById(R.id.btn_printSetup);
	}

	public void clear() {
		etRemark1.setText("");
		etRemark5.setText("");
		mList.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Filters on DataType and, when a code is given, on Remark3 LIKE code. With no wildcard in the
	 * code, SQLite LIKE matches the whole value, ignoring ASCII case: "AB12" matches "ab12" but
	 * not "AB123". Rows are sorted by Optime, newest first.
	 */
	public void showdata(String barcode) {
		QueryBuilder<TicketSaleInfo> builder = ticketSaleInfoDao.queryBuilder().
				where(TicketSaleInfoDao.Properties.DataType.eq(nDataType));
		if (!TextUtils.isEmpty(barcode)) {
			builder.where(TicketSaleInfoDao.Properties.Remark3.like(barcode));
		}
		List<TicketSaleInfo> salebills = builder.
				orderDesc(TicketSaleInfoDao.Properties.Optime).
				list();

		mList.clear();
		mList.addAll(salebills);
		mAdapter.notifyDataSetChanged();
	}

	private void setlistener() {
		btn_query.setOnClickListener(this);
		btnSpread.setOnClickListener(this);
		btn_readrfid.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_Return.setOnClickListener(this);
		btn_printSetup.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	@Override
	public void onSubmit(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code :
			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1001);
			break;
		case R.id.btn_spread :
			//展开&收缩
			if(isSee){
				llHide.setVisibility(View.GONE);
				btnSpread.setText(R.string.unfold);
				isSee = false;
			}else {
				llHide.setVisibility(View.VISIBLE);
				btnSpread.setText(getString(R.string.hand_up));
				isSee = true;
			}
			break;
		case R.id.btn_printSetup:
			finish();
			break;
			// Clears the flag and waits 500 ms on the UI thread so that a polling thread still
			// running can see the flag and exit, then starts a fresh polling thread.
			case R.id.btn_readrfid:
				if(isrfid){
					etBarCode.setText("");
					etRemark1.setText("");
					readOneRfid = false;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					readOneRfid = true;
					new SendOneCmdThread().start();
				}
			break;
		case R.id.btn_query:
			// The list is cleared before the input is checked, so an empty code leaves the list
			// empty along with the prompt.
			clear();
			String searchclause = etBarCode.getText().toString();
			if(TextUtils.isEmpty(searchclause)){
				Toast.makeText(getActivity(),"请扫描或者输入取票码",Toast.LENGTH_SHORT).show();
				return;
			}
			showdata(searchclause);
			break;
		// etRemark1 holds the visitor name and etRemark5 the ID number. A missing value in either
		// shows a toast and stops, leaving the fields untouched.
		case R.id.btn_add:
			String idname  = etRemark1.getText().toString();
			String idcode = etRemark5.getText().toString();
			if (TextUtils.isEmpty(idname)){
				Toast.makeText(getActivity(),"游客姓名必须输入",Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(idcode)){
				Toast.makeText(getActivity(),"证件编号必须输入",Toast.LENGTH_SHORT).show();
				return;
			}


			JSONObject jsonObject = new JSONObject();
			jsonObject.put("idno", idcode);
			jsonObject.put("idname", idname);
			mAdapter.notifyDataSetChanged();

			// After a successful add, both fields are reset and focus returns to the name field
			// for the next visitor.
			etRemark1.setText("");
			etRemark5.setText("");
			etRemark1.requestFocus();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		int keycode = event.getKeyCode();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(issacn){
			SPConstants.PauseScan(getBaseContext(), mScanEvent, handler);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
			if (isrfid && !Constants.IS_SUNMi) {
				a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
				a8RFIDConnect.setHander(handler);
				A8RFIDConnect.WritePowerstate('1');
			}
		if (issacn){
			SPConstants.resumeScan(getBaseContext(),mScanEvent,handler);
		}
	}

	//关闭扫描服务
	@Override
	protected void onStop() {
		super.onStop();
		if(issacn){
			SPConstants.endScan(getBaseContext(), mScanEvent, handler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(daoSession != null) {
			// Clears the session's cached entities when the screen goes away.
			daoSession.clear();
		}
		if(issacn){
			SPConstants.endScan(getBaseContext(),mScanEvent,handler);
		}
		// Drops pending messages so none reach the handler after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描二维码/条码回传
		if (resultCode == RESULT_OK) {
			// 1001 is the request code used by btn_code. The result is re-posted as SCAN_MSG_FLAG,
			// so camera scans take the same path as hardware scans.
			if (requestCode == 1001) {
				Bundle bundle = data.getExtras();
				Message msg = new Message();
				msg.what = Constants.SCAN_MSG_FLAG;
				msg.obj = bundle.getString("result");
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Written from the UI thread and read by SendOneCmdThread. Setting it false ends the polling
	 * loop after its current pass.
	 */
	private boolean readOneRfid = false;
	/**
	 * Polls the RFID reader at most 10 times: icount starts at 1 and the loop stops once it passes
	 * 10. It waits 500 ms after a successful read and 200 ms otherwise, so a full run lasts about
	 * 2 to 5 seconds. A scan message or an interrupt ends it sooner.
	 */
	private class SendOneCmdThread extends Thread{
		@Override
		public void run() {
			if(a8RFIDConnect == null) return;
			int icount = 1;
			while(readOneRfid){
				boolean tagRead = a8RFIDConnect.SendCmd();
				try {
					if (tagRead)
						Thread.sleep(500);
					else
						Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
					readOneRfid = false;
				}
				icount += 1;
				if (icount > 10)
					readOneRfid = false;
			}
			super.run();
		}
	}

	/**
	 * Shows the text followed by Constants.bt_address in the remark field, and shows a toast only
	 * when the text is not empty.
	 */
	private void showinfo(String strinfo) {
		etRemark1.setText(strinfo + Constants.bt_address);
		if (strinfo.length() > 0)
			Toast.makeText(getApplicationContext(), strinfo, Toast.LENGTH_SHORT).show();
	}
}
