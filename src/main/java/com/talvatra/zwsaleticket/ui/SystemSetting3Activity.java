/*
 * Screen for editing four saved preferences: unit name SP_JINGQV, device id SP_DEVICEID, serial
 * number SP_NUMBER and remark SP_REMARK1. initView finds the fields and initData fills them from
 * preferences. onSubmit checks the required fields in order and writes all four values only when
 * every check passes.
 */
package com.talvatra.zwsaleticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

public class SystemSetting3Activity extends BaseActivity {
    private SharedPreferencesUtil sp;

    private EditText tb_device;
    private EditText tb_jingqv;
    private EditText tb_liushui;
    private EditText tb_beizhu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting3);
        setTitleText("车辆登记配置");
        setSubmit(getString(R.string.app_button_save));
        initView();
        initData();
    }


    private void initData() {
        sp = BaseApplication.getInstance().getSpUtil();
        String _jingqv = sp.get("SP_JINGQV");
        String _remark1 = sp.get("SP_REMARK1");
        String _deviceid = sp.get("SP_DEVICEID");
        Integer _number = sp.getInt("SP_NUMBER");

        tb_jingqv.setText(_jingqv);
        tb_beizhu.setText(_remark1);
        tb_device.setText(_deviceid);
        tb_liushui.setText(_number.toString());
    }

    private void initView() {
        tb_device = (EditText) findViewById(R.id.tb_device);
        tb_jingqv = (EditText) findViewById(R.id.tb_jingqv);
        tb_liushui = (EditText) findViewById(R.id.tb_liushui);
        tb_beizhu = (EditText) findViewById(R.id.tb_beizhu);
    }

    @Override
    public void onSubmit(View v) {
        // Checks run in order and stop at the first failure with a toast; the remark field may be
        // left empty.
        if (tb_jingqv.getText().toString().length() == 0) {
            showShortToast("请输入单位名称");
            tb_jingqv.findFocus();
            return;
        }
        if (tb_device.getText().toString().length() == 0) {
            showShortToast("请输入设备编号");
            tb_device.findFocus();
            return;
        }

        if (tb_liushui.getText().toString().length() == 0) {
            showShortToast("请输入流水序号");
            tb_liushui.findFocus();
            return;
        }
        // Text that isn't a valid int makes parseInt throw here, before anything is saved.
        if (Integer.parseInt(tb_liushui.getText().toString()) < 0) {
            showShortToast("流水序号不能小于0");
            tb_liushui.findFocus();
            return;
        }

        // Nothing is written until every check has passed; the serial number is parsed again for
        // storage.
        sp.addString("SP_JINGQV", tb_jingqv.getText().toString());
        sp.addInt("SP_NUMBER", Integer.parseInt(tb_liushui.getText().toString()));
        sp.addString("SP_DEVICEID", tb_device.getText().toString());
        sp.addString("SP_REMARK1", tb_beizhu.getText().toString());
        showShortToast("保存成功");

    }
}
