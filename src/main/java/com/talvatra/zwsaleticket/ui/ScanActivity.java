/*
 * Looks up one ticket code and shows the server's reply in a set of text fields. The code can be
 * typed in, scanned, captured by MipcaActivityCapture or read from an RFID card, and every source
 * ends in search. onCreate reads the server address from shared preferences and builds the
 * Retrofit service; search then posts a signed XML envelope. The network callback never touches
 * views: it posts a 9900 or 9989 message to handler, which plays a sound and either shows the
 * error or calls showdata. showdata parses the outer XML, Base64-decodes the body, parses that as
 * XML again, and then save stores one history row in the local database.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnevel.mylibrary.ScanEvent;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.ScanInfoAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.Request;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;
import com.talvatra.zwsaleticket.event.TimeEvent;
import com.talvatra.zwsaleticket.http.RegisterSerivce;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.Base64Util;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;
import com.talvatra.zwsaleticket.utils.XMLUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ScanActivity extends BaseActivity implements View.OnClickListener{
    //查询按钮
    private Button btn_query;

    private LinearLayout llRoot;

    //条形码信息
    private EditText etBarCode;
    private Button btn_code;

    //每次查询后写入历史的记录
    private ticket_scaninfo scaninfo = new ticket_scaninfo();

    private EditText et_state,et_count,et_count2,
            et_oper,etRemark1,etRemark2,etRemark3,etRemark4,etRemark5;

    //查看历史按钮
    private Button btnSpread;
    private LinearLayout llHide;
    /**
     * True while llHide is shown; the btn_spread branch of onClick flips it together with the
     * visibility and the button text.
     */
    private boolean isSee = true;

    //历史记录列表
    private ListView lvInfo;
    /**
     * Kept as one list across calls: showhistory clears and refills it instead of creating a new
     * one.
     */
    private List<ticket_scaninfo> mList = new ArrayList<>();
    private ScanInfoAdapter adapter;


    //读RFID卡
    private Button btn_readrfid;
    private A8RFIDConnect a8RFIDConnect;

    //扫描
    private ScanEvent mScanEvent;


    protected DaoSession daoSession;

    private ticket_scaninfoDao scaninfoDao;

    private Retrofit retrofit;
    private RegisterSerivce registerSerivce;
    
    private SharedPreferencesUtil  sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        setTitleText("查询检票信息");

        BaseApplication app = BaseApplication.getInstance();

        daoSession = app.getDaoSession();
        scaninfoDao = daoSession.getTicket_scaninfoDao();
        
        sp = app.getSpUtil();


        //扫描头初始化
        mScanEvent = new ScanEvent(this, handler, Constants.SCAN_MSG_FLAG);

        setConnectTask();

        //控件初始化
        initView();

        //控件事件设置
        setlistener();

        // The RFID reader reports through the same handler as the scanner; onResume binds it
        // again, so the binding here only matters before the first resume.
        if (isrfid) {
            //卡片读取初始化
            a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
            a8RFIDConnect.setHander(handler);
        }

        //各种扫描状态的设置
        if (issacn) {
            // Scanner setup only runs when issacn is set; onPause, onResume, onStop and onDestroy
            // test the same flag before pausing, resuming or ending the scan.
            SPConstants.beginScan(getBaseContext(), mScanEvent, handler);
        }

        String ipadress = BaseApplication.getInstance().getSpUtil().get(
                "SP_IP_ADDRESS", "");
        String pro = BaseApplication.getInstance().getSpUtil()
                .get("SP_PORT", "");
        Constants.BASE_URL = "http://" + ipadress + "/";
        // Read from SP_PORT with "ZTYCode.htm" as the default, and passed to PostCode as the
        // relative path of every query.
        Constants.BASE_URL_POST = BaseApplication.getInstance().getSpUtil()
                .get("SP_PORT", "ZTYCode.htm");
        // If the builder rejects the base URL, the message goes to etRemark1 and registerSerivce
        // stays null, so every later search returns at once without a request.
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }catch (Exception ex){
            etRemark1.setText("网址不对请退出功能检查设置");
            return;
        }

        registerSerivce = retrofit.create(RegisterSerivce.class);

    }

    //控件初始化
    private void initView() {
        // Must run before setlistener and before any message can reach handler, because both
        // dereference these view fields; the RFID button is hidden when isrfid is not set.
        llRoot = (LinearLayout) findViewById(R.id.ll_root);

        etBarCode = (EditText) findViewById(R.id.etBarCode);

        etRemark1 = (EditText) findViewById(R.id.et_remark1);
        etRemark2 = (EditText) findViewById(R.id.et_remark2);
        etRemark3 = (EditText) findViewById(R.id.et_remark3);
        etRemark4 = (EditText) findViewById(R.id.et_remark4);
        etRemark5 = (EditText) findViewById(R.id.et_remark5);

        et_count = (EditText) findViewById(R.id.et_count);
        et_count2 = (EditText) findViewById(R.id.et_count2);
        
        et_oper = (EditText) findViewById(R.id.et_oper);
        et_state = (EditText) findViewById(R.id.et_state);

        btnSpread = (Button) findViewById(R.id.btn_spread);
        lvInfo = (ListView) findViewById(R.id.lv_info);
        
        btn_query = (Button) findViewById(R.id.btn_query);

        btn_code = (Button) findViewById(R.id.btn_code);
       
        
        btn_readrfid = (Button) findViewById(R.id.btn_readrfid);
        btn_readrfid.setVisibility(isrfid ? View.VISIBLE : View.GONE);
        
        llHide = (LinearLayout) findViewById(R.id.ll_hide);
    }
    
    
    /**
     * 清除读取信息
     */
    public void clear(){
    	  // Empties every result field, so a reply that lacks a tag shows blank there instead of
    	  // the previous ticket's value.
    	  etRemark1.setText("");
    	  etRemark2.setText("");
    	  etRemark3.setText("");
    	  etRemark4.setText("");
    	  etRemark5.setText("");
    	  et_count.setText("");
    	  et_count2.setText("");
    	  et_oper.setText("");
    	  et_state.setText("");    	
    }

    /**
     * 显示读取服务器信息
     */
    public void showdata(String readInfo) {
    	// Fields are cleared first; parsing then fills only the tags it finds, and save runs at
    	// the end even if parsing threw, storing whatever et_state holds at that point (possibly
    	// empty).
    	clear();
    	
        StringReader sr = new StringReader(readInfo);
        try
		{
        	 // Only START_TAG events are acted on; nextText reads a leaf element's text and leaves
        	 // the parser on its END_TAG, and the pull.next call at the bottom of the loop moves
        	 // past it.
        	 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		     factory.setNamespaceAware(true);
		 	 XmlPullParser pull = factory.newPullParser();
			 pull.setInput(sr);
			 int eventType = pull.getEventType();
			 while(eventType!=XmlPullParser.END_DOCUMENT)
			 {
				 switch (eventType) {
				case XmlPullParser.START_TAG:{					
					 String nodeName = pull.getName();
					 // The code element's text is read and dropped; only describe and body affect
					 // the screen.
					 if (nodeName.equals("code")) {
						 String tempinfo = pull.nextText();
						
					}
					if (nodeName.equals("describe")) {
						 String tempinfo = pull.nextText();
						
						etRemark1.setText(tempinfo);
					}
					// The body text is Base64 that decodes to a second XML document holding the
					// ticket fields. A decode failure is swallowed and leaves data empty, so the
					// inner parse is skipped and only describe is shown.
					if (nodeName.equals("body")) {
						 String tempinfo = pull.nextText();
						 String data = "";
						 try{
							 data = Base64Util.decodestr(tempinfo);
						 }catch(Exception ex){}
						 //body内容为Base64编码的XML
						 if(data.length()>0)
			             {
			                 StringReader sr1 = new StringReader(data);
			        			
			                 try
			             		{
			                	 XmlPullParserFactory.newInstance();
			        		     factory.setNamespaceAware(true);
			        		 	 // The inner parser is created from the same namespace-aware
			        		 	 // factory; errors inside it are printed and leave the fields
			        		 	 // already filled in place, while the outer loop goes on.
			        		 	 XmlPullParser pull1 = factory.newPullParser();
			        			 pull1.setInput(sr1);
			        			 int eventType1 = pull1.getEventType();
			        			 while(eventType1!=XmlPullParser.END_DOCUMENT)
			        			 {
			        				 switch (eventType1) {
			        				 	case XmlPullParser.START_TAG:{
			        				 		String nodeName1 = pull1.getName();
			        				 		if (nodeName1.equals("makedate")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			etRemark2.setText(tempinfo1);
											}
			        				 		if (nodeName1.equals("starttime")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			etRemark3.setText(tempinfo1);
											}
			        				 		if (nodeName1.equals("endtime")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			etRemark4.setText(tempinfo1);
											}
			        				 		if (nodeName1.equals("tickettypename")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			etRemark5.setText(tempinfo1);
											}
			        				 		if (nodeName1.equals("makeuser")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			
			        				 			et_oper.setText(tempinfo1);
											}
			        				 		if (nodeName1.equals("condition")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			// 10 is the fallback when condition is not an
			        				 			// integer, and it falls to the default branch. For
			        				 			// example "3" shows 锁定, while "abc" or "7" shows
			        				 			// 无效票.
			        				 			int state = 10;
			        				 			try{
			        				 				state = Integer.parseInt(tempinfo1);
			        				 			}catch(Exception ex){};			
			        				 			String str = "";
			        				 			/*
			        				 				预制 = -1,
			        				 				正常 = 0,
			        				 				已挂失 = 1,
			        				 				正挂失 = 2,
			        				 				锁定 = 3,		        
			        				 			 */
			        				 			switch(state){
			        				 				case -1:
			        				 					str = "预制";
			        				 				break;
			        				 				case 0:
			        				 					str = "正常";
			        				 				break;
			        				 				case 1:
			        				 					str = "已挂失";
			        				 				break;
			        				 				case 2:
			        				 					str = "正挂失";
			        				 				break;
			        				 				case 3:
			        				 					str = "锁定";
			        				 				break;
			        				 				default :
			        				 					str = "无效票";
			        				 			break;
			        				 			}
			        				 			et_state.setText(str);
											}
			        				 		
			        				 		if (nodeName1.equals("saletimes")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			et_count.setText(tempinfo1);
											}
			        				 		if (nodeName1.equals("allowtimes")) {
			        				 			String tempinfo1 = pull1.nextText();
			        				 			et_count2.setText(tempinfo1);
											}
			        				 		break;
			        				 	}
									 }
			        				 // Advances past the END_TAG left by nextText or to the next
			        				 // event; the loop ends at END_DOCUMENT.
			        				 eventType1 = pull1.next();
			        			 }
			        		 	}catch (XmlPullParserException e) {
			        				e.printStackTrace();
			        			}catch (IOException e) {
			        				e.printStackTrace();
			        			}
			              }
						 
					}
					
					break;
				}
				 
				 }
				 eventType = pull.next();
			 }
					
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
        save();
    }


    /**
     * Lists the stored rows whose Cardno equals the trimmed code in etBarCode, newest Optime
     * first, and binds them through a fresh adapter each time.
     */
    private void showhistory() {
        //显示记录
        String cardno = etBarCode.getText().toString().trim();
        QueryBuilder<ticket_scaninfo> builder = scaninfoDao.queryBuilder()
                .where(ticket_scaninfoDao.Properties.Cardno.eq(cardno))
                .orderDesc(ticket_scaninfoDao.Properties.Optime);
        mList.clear();
        mList.addAll(builder.list());

        adapter = new ScanInfoAdapter(this, mList);
        lvInfo.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void save() {
        //插入新数据
        String cardno = etBarCode.getText().toString().trim();
        // Each successful reply adds one row with data type 0, the fixed action text, the
        // displayed state as the result, the current time and this machine's id. The card number
        // is whatever etBarCode holds when the reply arrives.
        String Optime = TimeEvent.getTime();
        scaninfo = new ticket_scaninfo();
        scaninfo.set_scaninfo(0,cardno,"查询检票信息",et_state.getText().toString(),
        		Optime, "", Constants.MACHINE_IMME);
        scaninfoDao.insert(scaninfo);
    }
    
   
    /**
     * Fills a new scaninfo from the arguments plus Constants.MACHINE_IMME but does not insert it;
     * only save writes to the DAO.
     */
    private void set_scaninfo(int dataType, String cardno, String action,
                                     String result, String optime, String memo) {
        scaninfo = new ticket_scaninfo();
        scaninfo.setDataType(dataType);
        scaninfo.setCardno(cardno);
        scaninfo.setAction(action);
        scaninfo.setResult(result);
        scaninfo.setOptime(optime);
        scaninfo.setMachine(Constants.MACHINE_IMME);
        scaninfo.setMemo(memo);
    }
    
    public void search(String cardNo)
    {
		// Null when building the Retrofit service failed in onCreate; the search is then silently
		// dropped with no message shown.
		if (registerSerivce == null) {
			return;
		}
		

		// Device number and terminal both come from SP_DEVICEID, the post item from SP_GROUP with
		// a default of 1, and the method name selects the ticket-info query.
		Request request = new Request();
		request.setPartnerId("-1");
		request.setSpotId("");
		request.setMerchant("");
		request.setDevVer("ticket");
		request.setDeviceno(sp.get("SP_DEVICEID", ""));
		request.setTerminal(sp.get("SP_DEVICEID", ""));
		request.setTerminalIP("127.0.0.1");
		request.setTerminalMac(AppUtil.getIMEI(this));
		request.setCardno(cardNo);
		request.setPostitem(sp.getInt("SP_GROUP", 1));
		request.setPaycardtype(1);
		request.setCheckdir(1);
		request.setChecktype(0);
		request.setMethod("GetTicketInfo");
		// The body XML is built and Base64-encoded before the nonce and sign are set, because the
		// sign covers that exact Base64 text; nonce and sign then travel only in the outer
		// envelope.
		String bodyxml = XMLUtils.getQeuryBodyXML(request, false, true);
		String base64 = Base64Util.encodestr(bodyxml);
		String nonceStr = UUID.randomUUID().toString();
		//签名 = MD5(密钥 + 随机串 + Base64报文体)
		String sign = MD5Util.getMD5Str("SIGN_KEY_PLACEHOLDER" + nonceStr
				+ base64);
		request.setNoncestr(nonceStr);
		request.setSign(sign);

		String xmlout = XMLUtils.getQeuryXML(request, base64);

		// An empty envelope ends the search with no request and no handler message, so the screen
		// stays as it was.
		if(xmlout.length()==0) return;

		String requeststr = "";
		// The newer form sends the URL-encoded envelope inside xml="…"; the older form sends it
		// Base64-encoded as xmlmsg=.
		if (Constants.IS_NewVerion) {
			requeststr = "xml=\""+ Base64Util.getURLEncoderString(xmlout)+"\"";
		} else {
			requeststr = "xmlmsg=" + Base64Util.encodestr(xmlout);
		}
		Call<String> call = registerSerivce.PostCode(Constants.BASE_URL_POST, requeststr);
		// Both callbacks only post to handler, so all view updates, sounds and database writes
		// happen in handleMessage.
		call.enqueue(new Callback<String>() {

			@Override
			public void onResponse(Call<String> call, Response<String> response) {

					if(response.isSuccessful()) {
						String rootstr = "";
						try
						{
							rootstr = response.body();
						}catch(Exception ex){};

						// Any non-empty body other than the literal "ERROR" counts as a reply and
						// goes to showdata as 9900; otherwise the body is appended to the error
						// text and sent as 9989.
						if(rootstr.length()>0 && !rootstr.equals("ERROR")) {
							Message msg = new Message();
							msg.what = 9900;
							msg.obj = rootstr;
							ScanActivity.this.handler.sendMessage(msg);
						}else
						{
							String err = "返回数据格式不对." + rootstr;
							Message msg = new Message();
							msg.what = 9989;
							msg.obj = err;
							ScanActivity.this.handler.sendMessage(msg);
						}
						
					}else
					{
						// A non-2xx HTTP status reports a fixed failure text through the same 9989
						// path as a bad body.
						Message msg = new Message();
						msg.what = 9989;
						msg.obj = "访问失败！";
						ScanActivity.this.handler.sendMessage(msg);
					}
			}

			// Transport failures such as timeouts or a refused connection also arrive as 9989,
			// with the exception message appended.
			@Override
			public void onFailure(Call<String> call, Throwable t) {
				String err ="检测失败！" + t.getMessage();
				Message msg = new Message();
				msg.what = 9989;
				msg.obj = err;
				ScanActivity.this.handler.sendMessage(msg);
				
				t.printStackTrace();
			}
		});
    }

    /**
     * Always returns a new empty list.
     */
    public List<Goods> getList() {

        List<Goods> list = new ArrayList<>();

        return list;
    }
    
    private void setlistener() {
        btn_query.setOnClickListener(this);
        btnSpread.setOnClickListener(this);
        btn_readrfid.setOnClickListener(this);
        btn_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btn_query searches the trimmed text of etBarCode, so an edited code can be queried again
        // without scanning.
        switch (v.getId()) {
            case R.id.btn_query:
            	this.search(etBarCode.getText().toString().trim());
                break;
            case R.id.btn_spread:
                if (isSee) {
                    llHide.setVisibility(View.GONE);
                    btnSpread.setText(R.string.unfold);
                    isSee = false;
                } else {
                    llHide.setVisibility(View.VISIBLE);
                    btnSpread.setText(getString(R.string.hand_up));
                    isSee = true;
                }
                break;
            case R.id.btn_readrfid:
                if (isrfid) {
                    //清除引导信息
                    etBarCode.setText("");
                    etRemark1.setText("");
                    // Clearing the flag and pausing 500 ms lets an earlier SendOneCmdThread, which
                    // sleeps at most 500 ms per round, see false and leave its loop before a new
                    // one starts.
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
                
            case R.id.btn_code:
                // The camera result returns through onActivityResult with request code 1001.
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
            	break;
        }

    }

    @Override
    public void onSubmit(View view) {

    }

    //按键事件监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The KEYCODE_0 case does nothing, so every key still reaches the default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_0:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        //各种扫描状态的设置
        if (issacn) {
            // Pairs with resumeScan in onResume, so the scanner only feeds this screen while it is
            // in the foreground.
            SPConstants.PauseScan(getBaseContext(),mScanEvent,handler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
       if (isrfid) {
           a8RFIDConnect = A8RFIDConnect.getInstance(getApplicationContext());
           a8RFIDConnect.setHander(handler);
           // Runs on every resume, not just the first, so the reader is bound again to this
           // handler after another screen has used it.
           A8RFIDConnect.WritePowerstate('1');
       }
        if (issacn) {
            SPConstants.resumeScan(getBaseContext(),mScanEvent,handler);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // endScan also runs in onDestroy, so it can be called twice for one instance when issacn
        // is set.
        if (issacn) {
            SPConstants.endScan(getBaseContext(),mScanEvent,handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the session drops its cached entities; rows already inserted stay in the
        // database.
        if (daoSession != null) {
            daoSession.clear();
        }

        if (issacn) {
            SPConstants.endScan(getBaseContext(),mScanEvent,handler);
        }

        // Drops queued replies and scan messages so none reach the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shared between the UI thread and SendOneCmdThread: the button sets it, and a scanned code,
     * an interrupt or the tenth round clears it.
     */
    private boolean readOneRfid = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 9900 carries the raw reply text and 9989 an error text; SCAN_MSG_FLAG carries a code
            // from the scanner or the camera screen.
            switch (msg.what) {
                case 9900:
                    BaseApplication.getInstance().songOK();
                    String rootstr = (String) msg.obj;
                    showdata(rootstr);
                    break;
                case 9989:
                	BaseApplication.getInstance().songErr();
                    String error = (String) msg.obj;
                    etRemark1.setText(error);
                    Toast toast = Toast.makeText(getApplicationContext(),error,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 10, 150);
                    toast.show();
                    // After showing the error, the handler waits 2 s before returning, so the next
                    // queued message is handled only after that.
                    try {
                        Thread.sleep(2000);
                    }catch (Exception ex) {};
                    break;
                case Constants.SCAN_MSG_FLAG: {                   
                    String code = (String) msg.obj;
                    // An empty code is ignored. Clearing readOneRfid stops any card polling before
                    // the query is sent for the new code.
                    if (code.length() == 0) return;
                    readOneRfid = false;
                    etRemark1.setText("");
                    etBarCode.setText(code);
                    search(code);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored; only request code 1001 is
        // handled.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 1001) {
            Bundle bundle = data.getExtras();
            Message msg = new Message();
            msg.what = Constants.SCAN_MSG_FLAG;
            msg.obj = bundle.getString("result");
            // The camera's "result" string is re-posted as a scan message, so it takes the same
            // path as a hardware scan.
            handler.sendMessage(msg);

        }
    }

    //循环发送读卡指令，最多10次
    private class SendOneCmdThread extends Thread {
        @Override
        public void run() {
        	if(a8RFIDConnect == null) return ;
        	// times counts sends: it starts at 1 and is incremented after each send, so the loop
        	// ends after the tenth send, when times reaches 11. For example, with no card found
        	// that is 10 rounds of 200 ms sleep, about 2 s plus the send time.
        	int times = 1;           
            boolean tagRead = false;  
            
            while (readOneRfid) {
            	tagRead = a8RFIDConnect.SendCmd();	
            	
            	try{            		
            		// A successful read only lengthens the pause to 500 ms; polling keeps going
            		// until readOneRfid is cleared elsewhere or the round limit is reached.
            		if(tagRead){
            			Thread.sleep(500);
            		}
            		else{
            			Thread.sleep(200);
            		}            		
            	}catch(InterruptedException e)
            	{
            		e.printStackTrace();
            		readOneRfid = false;
            	}
            	
                times++;
                if (times > 10) {
                	readOneRfid = false;
                }
            }
            
            super.run();
        }
    }
}
