/*
 * Screen for entering a vehicle plate and a head count and printing an entry ticket through the
 * application's CarInPrint. The plate field uses the vehicle keyboard. A background thread posts
 * message 12 to mHandler about once a second so the UI thread can show the current time. With
 * IS_SUMV2 the AIDL printer service is used; otherwise BluetoothUtil is bound to mHandler, the
 * saved printer address is reloaded, and the pairing button opens DeviceListActivity. After a
 * printer is chosen, mHandler's 90001 case prints whatever the two fields hold at that moment.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatra.zwsaleticket.CarKeyboard.VehicleKeyboardHelper;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CarPrintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Volatile so the ticker thread sees the false written by onDestroy on the UI thread and
     * leaves its loop.
     */
    volatile boolean RunningFlag = true;
    EditText etcount,mVehicleEditView;
    Button btnCarIn;
    TextView evtime;

    /**
     * Built with no Looper argument, so it is tied to the thread that creates the activity, the UI
     * thread; handleMessage can therefore update views directly.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                {
                    // Uses 24-hour HH, so the label reads year-month-day hours:minutes:seconds.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System .currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    evtime.setText(str);
                }
                break;
                case 90001:
                {

                    // The fields are read when the message is handled, not when the pairing result
                    // came back.
                    String vecno = mVehicleEditView.getText().toString();
                    String vecount = etcount.getText().toString();

                    // Stores the address under sp_bt_address so onCreate can reload it on the next
                    // visit.
                    BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
                    BaseApplication.getInstance().CarInPrint(vecno,vecount);

                }
                break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carprint);
        mVehicleEditView = findViewById(R.id.vet);
        VehicleKeyboardHelper.bind(mVehicleEditView);

        etcount = findViewById(R.id.vecount);
        btnCarIn = findViewById(R.id.btnCarIn);
        evtime = findViewById(R.id.evtime);

        BaseApplication.getInstance();

        setSubmit("历史记录");

        //自动适配打印机参数
        if(Constants.IS_SUMV2)
        {
            setSubmit2("");
            AidlUtil.getInstance().connectPrinterService(this);
        }
        else{
            setSubmit2("蓝牙配对");
            BluetoothUtil.init(this,mHandler);
            // Restores the last chosen printer; an empty string comes back when none was ever
            // saved.
            Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address","");
        }

        AidlUtil.getInstance().connectPrinterService(this);
        setlistener();
        clear();

        // Clock ticker. It loops while RunningFlag is true, until onDestroy.
        new AlwayOpenThread().start();
    }


    private void setlistener() {
        btnCarIn.setOnClickListener(this);
    }

    public void clear() {
        etcount.setText("");
        mVehicleEditView.setText("");
        mVehicleEditView.findFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: plate, then count text, then count above zero; each failure
            // shows a toast and keeps the input. For example, plate ABC with count 0 stops at the
            // third check, and count 3 prints ("ABC","3") and then clears both fields.
            case R.id.btnCarIn: {
                String vecno = mVehicleEditView.getText().toString();
                String vecount = etcount.getText().toString();
                if (vecno.length() == 0) {
                    showShortToast("请输入车牌号码");
                    mVehicleEditView.findFocus();
                } else if (vecount.length() == 0) {

                    showShortToast("请输入人数");
                    etcount.findFocus();

                } else {
                    // Only the check uses the parsed number; CarInPrint receives the original
                    // count string.
                    int count = Integer.parseInt(vecount);
                    if (count <= 0) {
                        showShortToast("人数小于等于0");
                        etcount.findFocus();
                    } else {
                        BaseApplication.getInstance().CarInPrint(vecno,vecount);
                        clear();
                    }
                }


            }
            break;
        }
    }


    @Override
    public void onSubmit(View view) {
        Intent it = new Intent(getActivity(), CarPrintListActivity.class);
        // onActivityResult only acts on request code 1, so nothing is done when the history screen
        // returns.
        startActivityForResult(it, 5555);
    }


    //打印机配对
    @Override
    public void onSubmit2(View view) {
        Intent it = new Intent(getActivity(), DeviceListActivity.class);
        startActivityForResult(it, 1);
    }

    // 选好的蓝牙打印机：记下地址并连接，连上后（90001）打印输入框里的内容
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (not RESULT_OK) leaves the stored address and connection untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Constants.bt_address = data.getStringExtra("EXTRA_DEVICE_ADDRESS");
            BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
            // 历史记录页面换过消息接收者
            BluetoothUtil.init(this, mHandler);
            BluetoothUtil.disconnect(Constants.bt_address);
            BluetoothUtil.connect(Constants.bt_address);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the clock ticker started in onCreate.
        RunningFlag = false;
    }

    /**
     * Clock ticker; it only posts messages and never touches views itself.
     */
    private class AlwayOpenThread extends Thread {
        public AlwayOpenThread() {

        }

        @Override
        public void run() {
            super.run();
            // The flag is checked once per pass, so after onDestroy the loop ends within about one
            // sleep.
            while (RunningFlag) {
                try {
                    if(mHandler != null)
                    {
                        Message message= Message.obtain();
                        message.what = 12;
                        message.obj = null;
                        mHandler.sendMessage(message);
                    }
                    // A 999 ms pause gives about one tick per second; an interrupt is only logged
                    // and the loop carries on.
                    sleep(999);


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
