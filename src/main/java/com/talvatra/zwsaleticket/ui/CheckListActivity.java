/*
 * Looks up check-in records by card number, which comes from typing, an RFID read, a hardware
 * scanner or the camera scanner; showhistory lists every ticket_scaninfo row with that Cardno,
 * newest first. Results that reach handler as message 11 play a sound, fill et_text and run the
 * query. The RFID button starts SendOneCmdThread, which repeats SendCmd up to ten times while
 * readOneRfid stays true; message 11 clears that flag. Scanner listening follows the lifecycle:
 * begin in onCreate, pause in onPause, resume in onResume, end in onStop.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.ScanInfoAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.app.SPConstants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.event.A8RFIDConnect;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CheckListActivity extends BaseActivity {

    private EditText et_text;
    private Button btn_code;
    private Button btn_readrfid;

    private ListView lvInfo;
    private ScanInfoAdapter adapter;
    private List<ticket_scaninfo> mList = new ArrayList<>();
    protected DaoSession daoSession;
    private ticket_scaninfoDao scaninfoDao;

    private static final int REQUEST_CODE = 1001;

    private A8RFIDConnect a8RFIDConnect;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        setTitleText("检票记录");

        et_text = findViewById(R.id.et_text);
        lvInfo = findViewById(R.id.lv_data);
        btn_readrfid =  findViewById(R.id.btn_readrfid);
        btn_code   = findViewById(R.id.btn_code);

        // The RFID button is shown only when isrfid is set.
        btn_readrfid.setVisibility(isrfid ? View.VISIBLE:View.GONE);
        btn_readrfid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(!isrfid)return;

                // The flag is dropped for 500 ms on the UI thread before being raised again,
                // giving a thread still polling from an earlier tap a chance to see false at its
                // next check and stop.
                et_text.setText("");
                readOneRfid = false;
                try{
                    Thread.sleep(500);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                readOneRfid = true;

                new SendOneCmdThread().start();

            }
        });

        btn_code.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                // CLEAR_TOP means that if the capture screen is already on the back stack, the
                // screens above it are closed and not stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        adapter = new ScanInfoAdapter(this,mList);
        lvInfo.setAdapter(adapter);

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Searching with an empty field does nothing.
                if(TextUtils.isEmpty(et_text.getText().toString()))  {
                    return;
                }
                showhistory();

            }
        });

        // The reader is set up only when isrfid is set and IS_SUNMi is not; otherwise
        // a8RFIDConnect stays null, which SendOneCmdThread and onResume both check.
        if(isrfid && !Constants.IS_SUNMi) {
            a8RFIDConnect = A8RFIDConnect.getInstance(this.getApplicationContext());
            a8RFIDConnect.setHander(handler);
        }


        if (issacn) {
            SPConstants.beginScan(getBaseContext(), mScanEvent,handler);
        }




        // Set last in onCreate, but messages to the UI-thread handler are not handled until
        // onCreate returns, so showhistory always finds the DAO ready.
        scaninfoDao=BaseApplication.getInstance().getDaoSession().getTicket_scaninfoDao();
    }


    private void showhistory() {

        QueryBuilder<ticket_scaninfo> queryBuilder;
        String cardno = et_text.getText().toString().trim();

            // Exact match on the trimmed text; partial card numbers find nothing.
            queryBuilder = scaninfoDao.queryBuilder()
                    .where(ticket_scaninfoDao.Properties.Cardno.eq(cardno)).orderDesc(ticket_scaninfoDao.Properties.Optime);

        mList.clear();
        mList.addAll(queryBuilder.list());
        adapter = new ScanInfoAdapter(this,mList);
        lvInfo.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        event.getKeyCode();

        return super.onKeyDown(keyCode, event);
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (11 == msg.what) {
                BaseApplication.getInstance().songOK();

                // The sound plays before the empty-text check, so an empty read still beeps but
                // changes nothing.
                String text = msg.obj.toString();
                if (text.length() == 0) return;
                // Stops SendOneCmdThread at its next loop check once a value has arrived.
                readOneRfid = false;
                et_text.setText(text);
                showhistory();

            }
        }

    };

	@Override
	public void onPause() {
        super.onPause();

        if (issacn) {
            SPConstants.PauseScan(getBaseContext(), mScanEvent,handler);
        }


	}


	@Override
	public void onResume() {
        super.onResume();


        if(a8RFIDConnect != null)
        {
            // Turns the reader power on each time the screen resumes, but only when the reader was
            // set up.
            A8RFIDConnect.WritePowerstate('1');
        }

        if (issacn) {
            SPConstants.resumeScan(getBaseContext(), mScanEvent,handler);
        }
	}

    @Override
    protected void onStop() {
        super.onStop();


        if (issacn) {
            SPConstants.endScan(getBaseContext(), mScanEvent,handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    /**
     * Written on the UI thread and read by SendOneCmdThread; true means keep sending read
     * commands.
     */
    private boolean readOneRfid = false;
    private class SendOneCmdThread extends Thread {


        public SendOneCmdThread() {

        }

        @Override
        public void run() {


            if(a8RFIDConnect == null) return;
            boolean result = false;
            int i  = 1;

            // At most ten commands are sent. A success waits 500 ms and a failure 200 ms, so ten
            // failures take about 2 s and ten successes about 5 s.
            while(readOneRfid && i <= 10)
            {
               result = a8RFIDConnect.SendCmd();
                try {

                    if(result)
                    {
                        sleep(500);
                    }else{
                        sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();

                    readOneRfid = false;
                }

                i++;
            }
            // Running out of attempts leaves i at 11, and the flag is cleared so a later tap
            // starts from a clean state.
            if(i > 10 )
            {
                readOneRfid = false;
            }


            super.run();
        }

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE:
                Bundle bundle = data.getExtras();
                Message msg = new Message();
                msg.what = Constants.SCAN_MSG_FLAG;
                // The camera's result string is posted to handler with what set to SCAN_MSG_FLAG
                // instead of being handled here.
                msg.obj  = bundle.getString("result");
                handler.sendMessage(msg);

                break;
        }
    }

}
