/*
 * History screen for vehicle print records. The user picks a day and can also enter a plate;
 * matching ticket_scaninfo rows are loaded through the greenDAO session into mList and shown by a
 * CarAdapter. Rows can be checked or unchecked in bulk, and the print button sends each checked
 * row to CarInRePrint. Printer setup matches the entry screen: with IS_SUMV2 the AIDL service is
 * connected; otherwise BluetoothUtil is bound to this screen's mHandler, whose 90001 case reprints
 * the checked rows.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatra.zwsaleticket.CarKeyboard.VehicleKeyboardHelper;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.CarAdapter;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;
import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.dao.ticket_scaninfoDao;
import com.talvatra.zwsaleticket.utils.AidlUtil;
import com.talvatra.zwsaleticket.utils.BluetoothUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CarPrintListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Same yyyy-MM-dd layout that selectdate writes, so tv_time always holds text in the form
     * querydata compares with the Machine column.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private ListView lvInfo;
    private Button btn_Return;
    private Button btncarquery;
    private EditText etcarno;

    private TextView tv_time;
    private Button btn_selectall;
    private Button btn_clearall;
    private CarAdapter mAdapter = null;
    protected DaoSession daoSession;
    private ticket_scaninfoDao scaninfoDao;
    /**
     * Shared with each adapter built on it; querydata refills it in place.
     */
    private List<ticket_scaninfo> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_carprint_list);

        setTitleText("车辆打印记录");
        initView();

        daoSession= BaseApplication.getInstance().getDaoSession();
        scaninfoDao=daoSession.getTicket_scaninfoDao();
        // The list starts empty, so nothing shows until a query is run.
        mAdapter = new CarAdapter(getActivity(),mList);
        lvInfo.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        if(Constants.IS_SUMV2)
        {
            setSubmit2("");
            AidlUtil.getInstance().connectPrinterService(this);
        }else{
            setSubmit2("蓝牙配对");
            // mHandler is a field initialiser, so it already exists when onCreate runs even though
            // it is declared further down.
            BluetoothUtil.init(this,mHandler);
            Constants.bt_address = BaseApplication.getInstance().getSpUtil().get("sp_bt_address","");
        }

    }


    private void initView()
    {
        lvInfo = findViewById(R.id.lv_info);

        btncarquery = findViewById(R.id.btncarquery);
        etcarno = findViewById(R.id.etcarno);
        VehicleKeyboardHelper.bind(etcarno);


        btn_Return = findViewById(R.id.btn_Return);
        tv_time = findViewById(R.id.tv_time);

        btn_selectall = findViewById(R.id.btn_selectall);
        btn_clearall = findViewById(R.id.btn_clearall);

        // Tapping the bottom area opens the date picker too, like tapping the date itself.
        findViewById(R.id.bottom).setOnClickListener(this);
        btncarquery.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        btn_Return.setOnClickListener(this);
        btn_selectall.setOnClickListener(this);
        btn_clearall.setOnClickListener(this);


        Calendar calendar = Calendar.getInstance();
        // The query date defaults to today.
        tv_time.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom:
            case R.id.tv_time:
                selectdate(tv_time);
                break;
            case R.id.btn_Return:
            {
                startPrint();
            }
            break;
            case R.id.btn_clearall:
            {
                mAdapter.clearall();
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.btn_selectall:
            {
                mAdapter.selectall();
                mAdapter.notifyDataSetChanged();
            }
            break;

            case R.id.btncarquery:
            {
                querydata();
            }
            break;

            default:
                break;
        }
    }


    private void selectdate( final TextView tv_time)
    {
        final Calendar calendar = Calendar.getInstance();
        // The picker always opens on today, not on the date already shown in tv_time.
        DatePickerDialog dlg = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence +1, and both parts are padded to two
                // digits; month 0 and day 5 give the ending -01-05.
                tv_time.setText(""+year+"-"+ String.format("%02d",(month +1)) + "-" + String.format("%02d", day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }

    /**
     * Loads rows with DataType 20 whose Machine value equals the selected date text, newest Optime
     * first, narrowed to one Cardno when a plate is entered.
     */
    private void querydata(){

        String seldate=tv_time.getText().toString();
        QueryBuilder<ticket_scaninfo> queryBuilder;
        String carno = etcarno.getText().toString();
        // Empty plate text drops the plate filter and lists every plate for that day.
        if(carno != null && carno.length() > 0)
        {
            // Chained where calls are combined with AND, so all three conditions must hold.
            queryBuilder = scaninfoDao.queryBuilder().where(ticket_scaninfoDao.Properties.Cardno.eq(carno)).where(ticket_scaninfoDao.Properties.DataType.eq(20)).where(ticket_scaninfoDao.Properties.Machine.eq(seldate)).orderDesc(ticket_scaninfoDao.Properties.Optime);
        }else{

            queryBuilder = scaninfoDao.queryBuilder().where(ticket_scaninfoDao.Properties.DataType.eq(20)).where(ticket_scaninfoDao.Properties.Machine.eq(seldate)).orderDesc(ticket_scaninfoDao.Properties.Optime);
        }

        List<ticket_scaninfo> jilu=queryBuilder.list();

        mList.clear();
        mList.addAll(jilu);
        // A new adapter is built over the refilled list and set on the ListView.
        mAdapter = new CarAdapter(this,mList);
        lvInfo.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();



    }

    private void startPrint()
    {
        // With nothing checked a toast is shown and nothing is sent to the printer.
        int count = mAdapter.getCheckedCount();
        if(count == 0)
        {
            Toast.makeText(getActivity(),"未选中打印内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reprints checked rows in the adapter's checked-list order; with three checked, indices
        // 0, 1 and 2 are each passed to CarInRePrint.
        for(int i =0 ;i<mAdapter.getCheckedCount();i++)
        {
            ticket_scaninfo ts = mAdapter.getCheckedList().get(i);
               BaseApplication.getInstance().CarInRePrint(ts);

        }
    }


    //打印机配对
    @Override
    public void onSubmit2(View view) {
        Intent it = new Intent(getActivity(), DeviceListActivity.class);
        startActivityForResult(it, 1);
    }

    // 选好的蓝牙打印机：记下地址并连接，连上后（90001）补打勾选的记录
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Constants.bt_address = data.getStringExtra("EXTRA_DEVICE_ADDRESS");
            BaseApplication.getInstance().getSpUtil().addString("sp_bt_address", Constants.bt_address);
            // BluetoothUtil was already bound to mHandler in onCreate, so only the connection is
            // redone here.
            BluetoothUtil.disconnect(Constants.bt_address);
            BluetoothUtil.connect(Constants.bt_address);
        }
    }



    /**
     * The reprint on 90001 goes through startPrint, so it also stops with a toast when no row is
     * checked.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 90001:
                {

                    startPrint();

                }
                break;
            }
        }
    };


}
