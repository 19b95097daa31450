/*
 * Edits the terminal's stored settings. On creation it loads permission and device switches, plus
 * address, port and card-reader values, from the shared preference store into fields and controls.
 * On save it writes them back and refreshes process-wide state in Constants and BaseApplication.
 * Toggle listeners only mirror each button into its boolean field, so nothing is stored until the
 * save button is used. The activity also opens two further setting screens, changes the operator
 * password (kept as an MD5 hash), and always reports RESULT_OK when left.
 */
package com.talvatra.zwsaleticket.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

public class SystemSettingActivity extends BaseActivity {
    /**
     * Taken from BaseApplication in initData, so onSubmit depends on onCreate having run first.
     */
    private SharedPreferencesUtil sp;
    private boolean isQuery = false;//余票查询
    private boolean ischeckin = false;//入园
    private boolean ischeckout = false;//出园
    private boolean issacn = false;//扫码开关
    private boolean isrfid = false;//rfid触发
    private boolean isrfidA = false;//rfid_A开关
    private boolean isrfidB = false;//rfid_B开关
    private boolean isprint = false;//打印开关
    private boolean tts = true;//语音播放开关
    private ToggleButton tb_query, tb_checkin, tb_checkout, tb_sacn, tb_rfid, tb_rfidA, tb_rfidB, tb_print, tb_tts;
    private EditText et_deviceid,et_IP, et_port,et_url2,et_group,et_idport;
    private LinearLayout ll_posturl2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        setTitleText("配置");
        setSubmit(getString(R.string.app_button_save));
        // Order matters: initData writes into the views that initView finds, and setListener runs
        // last so the setChecked calls made while loading do not reach any listener.
        initView();
        initData();
        setListener();
    }

    /**
     * Copies each stored flag into its field and its button, then fills the text fields from the
     * stored strings.
     */
    private void initData() {
        sp = BaseApplication.getInstance().getSpUtil();
        isQuery = sp.getBoolean("SP_RIGHT_QUERY");
        ischeckin = sp.getBoolean("SP_RIGHT_CHECKIN");
        ischeckout = sp.getBoolean("SP_RIGHT_CHECKOUT");
        issacn = sp.getBoolean("SP_SWITCH_SCAN");
        isprint = sp.getBoolean("SP_SWITCH_PRINT");
        tts = sp.getBoolean("SP_SWITCH_TTS");
        isrfid = sp.getBoolean("SP_SWITCH_RFID");
        isrfidA = sp.getBoolean("SP_SWITCH_RFID_A");
        isrfidB = sp.getBoolean("SP_SWITCH_RFID_B");

        // Each if/else below sets the button to match its field, so field and button agree before
        // listeners exist.
        if (!isQuery) {
            tb_query.setChecked(false);
        } else {
            tb_query.setChecked(true);
        }
        if (!ischeckin) {
            tb_checkin.setChecked(false);
        } else {
            tb_checkin.setChecked(true);
        }
        if (!ischeckout) {
            tb_checkout.setChecked(false);
        } else {
            tb_checkout.setChecked(true);
        }
        if (!issacn) {
            tb_sacn.setChecked(false);
        } else {
            tb_sacn.setChecked(true);
        }
        if (!isprint) {
            tb_print.setChecked(false);
        } else {
            tb_print.setChecked(true);
        }
        if (!tts) {
            tb_tts.setChecked(false);
        } else {
            tb_tts.setChecked(true);
        }
        if (!isrfid) {
            tb_rfid.setChecked(false);
        } else {
            tb_rfid.setChecked(true);
        }
        if (!isrfidA) {
            tb_rfidA.setChecked(false);
        } else {
            tb_rfidA.setChecked(true);
        }
        if (!isrfidB) {
            tb_rfidB.setChecked(false);
        } else {
            tb_rfidB.setChecked(true);
        }
        // With scantype 1 both reader channels are forced off. The fields are cleared directly
        // because the listeners are not attached yet, so setChecked(false) alone would leave them
        // true. The buttons are hidden so they cannot be turned back on, and the next save writes
        // false for both keys.
        if(Constants.scantype == 1 ){//外置扫码枪
            isrfidA = isrfidB = false;
            tb_rfidA.setChecked(false);
            tb_rfidB.setChecked(false);
            tb_rfidA.setVisibility(View.GONE);
            tb_rfidB.setVisibility(View.GONE);
        }
            // Key pairs loaded here are written back in onSubmit under the same names: SP_PORT2
            // fills et_url2, SP_SFZ_REG fills et_group and SP_SFZ_PORT fills et_idport.
            et_deviceid.setText(sp.get("SP_DEVICEID"));
            et_IP.setText(sp.get("SP_IP_ADDRESS"));
            et_port.setText(sp.get("SP_PORT"));
            et_url2.setText(sp.get("SP_PORT2"));
            et_group.setText(sp.get("SP_SFZ_REG"));
            et_idport.setText(sp.get("SP_SFZ_PORT"));

    }

    /**
     * Each listener only copies the new checked state into its field and writes no preference, so
     * toggling and then leaving without saving changes nothing stored.
     */
    private void setListener() {
        tb_query.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isQuery = isChecked;
            }
        });
        tb_checkin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ischeckin = isChecked;
            }
        });
        tb_checkout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ischeckout = isChecked;
            }
        });
        tb_sacn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                issacn = isChecked;
            }
        });
        tb_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isprint = isChecked;
            }
        });
        tb_tts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tts = isChecked;
            }
        });
        tb_rfid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isrfid = isChecked;
            }
        });
        tb_rfidA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isrfidA = isChecked;
            }
        });
        tb_rfidB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isrfidB = isChecked;
            }
        });

    }

    private void initView() {
        tb_query = (ToggleButton) findViewById(R.id.tb_query);
        tb_checkin = (ToggleButton) findViewById(R.id.tb_checkin);
        tb_checkout = (ToggleButton) findViewById(R.id.tb_checkout);
        tb_sacn = (ToggleButton) findViewById(R.id.tb_sacn);
        tb_rfid = (ToggleButton) findViewById(R.id.tb_rfid);
        tb_rfidA = (ToggleButton) findViewById(R.id.tb_rfidA);
        tb_rfidB = (ToggleButton) findViewById(R.id.tb_rfidB);
        tb_print = (ToggleButton) findViewById(R.id.tb_print);
        tb_tts = (ToggleButton) findViewById(R.id.tb_tts);
        et_deviceid = (EditText) findViewById(R.id.et_deviceid);
        et_IP = (EditText) findViewById(R.id.et_IP);
        et_port = (EditText) findViewById(R.id.et_port);
        et_url2 = (EditText) findViewById(R.id.et_url2);
        et_group = (EditText) findViewById(R.id.et_group);
        et_idport = (EditText) findViewById(R.id.et_idport);
        ll_posturl2 = (LinearLayout)findViewById(R.id.ll_posturl2);
        // Only affects what is shown; onSubmit writes every text field whatever this row's
        // visibility.
        if (Constants.IS_HASSALE){
            ll_posturl2.setVisibility(View.VISIBLE);
        }else{
            ll_posturl2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubmit(View v) {
        // The group and port values are read up front because idsn is both stored and compared
        // with the current reader serial further down.
        String idsn = et_group.getText().toString().trim();
        String portid = et_idport.getText().toString().trim();
        sp.addBoolean("SP_RIGHT_QUERY", isQuery);
        sp.addBoolean("SP_RIGHT_CHECKIN", ischeckin);
        sp.addBoolean("SP_RIGHT_CHECKOUT", ischeckout);
        sp.addBoolean("SP_SWITCH_RFID", isrfid);
        sp.addBoolean("SP_SWITCH_RFID_A", isrfidA);
        sp.addBoolean("SP_SWITCH_RFID_B", isrfidB);
        sp.addBoolean("SP_SWITCH_SCAN", issacn);
        sp.addBoolean("SP_SWITCH_PRINT", isprint);
        sp.addBoolean("SP_SWITCH_TTS", tts);

        sp.addString("SP_DEVICEID", et_deviceid.getText().toString().trim());
        sp.addString("SP_IP_ADDRESS", et_IP.getText().toString().trim().replace("：", ":"));
        sp.addString("SP_PORT", et_port.getText().toString().trim());
        sp.addString("SP_PORT2", et_url2.getText().toString().trim());
        // Always reset to 0 on save, independent of any control on this screen.
        sp.addInt("SP_GROUP", 0);
        sp.addString("SP_SFZ_REG", idsn);
        sp.addString("SP_SFZ_PORT", portid);
        // The print switch also takes effect in the running process through this flag, not only in
        // storage.
        Constants.IS_SUMV2 =isprint;
        // On a SUNMI device whose uppercased model starts with "L2", IS_SUML2S keeps its current
        // value. On every other device it is the inverse of the voice switch, so tts true gives
        // false and tts false gives true.
        if (Build.MODEL.toUpperCase().startsWith("L2")&&Build.MANUFACTURER.equals("SUNMI")){

        }else{
            Constants.IS_SUML2S = !tts;//true 直接无语音，false 默认语音
        }
        // The application's Retrofit instance is cleared here, before BASE_URL is rebuilt.
        BaseApplication.getInstance().setRetrofit(null);
        Constants.BASE_URL = "http://" + sp.get("SP_IP_ADDRESS") + "/";
        // The reader is released only when one exists and its stored serial differs from the
        // entered value. DeverSn is updated only in that case, so with no reader open it keeps its
        // old value.
        if(BaseApplication.getInstance().ReadCardAPI!=null&&
                !BaseApplication.getInstance().DeverSn.equals(idsn)){
            BaseApplication.getInstance().ReadCardAPI.uninitReadCard();
            BaseApplication.getInstance().ReadCardAPI = null;
            BaseApplication.getInstance().DeverSn = idsn;
        }
        showShortToast("保存成功");
    }

    public void onSetting2(View view) {
        gotoActivity(SystemSetting2Activity.class);
    }

    public void onSetting3(View view) {
        gotoActivity(PrintSettingActivity.class);
    }

    /**
     * Builds a dialog with old, new and repeated password fields. The check runs only when the
     * positive button is pressed.
     */
    public void onModifyPwd(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View dialogView = View.inflate(getActivity(), R.layout.dialog_modify_password, null);
        final EditText et_old = (EditText) dialogView.findViewById(R.id.et_old_pwd);
        final EditText et_new = (EditText) dialogView.findViewById(R.id.et_new_pwd);
        final EditText et_again = (EditText) dialogView.findViewById(R.id.et_again_pwd);

        //把自己定义好的布局加载到对话框里
        builder.setView(dialogView)
                .setTitle("修改操作密码")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String old = et_old.getText().toString().trim();
                        String pwd1 = et_new.getText().toString().trim();
                        String pwd2 = et_again.getText().toString().trim();
                        String oldpwd = BaseApplication.getInstance().getSpUtil().get("SP_PASSWORD");
                        // The checks run in order: any empty field, then a mismatch between the
                        // two new entries, then a wrong old password. Only the first failing check
                        // is reported.
                        if(old.isEmpty()||pwd1.isEmpty()||pwd2.isEmpty()){
                            showShortToast("密码不可为空");

                        }else if(!pwd1.equals(pwd2)){
                            showShortToast("两次密码输入不一致");

                        }else if(!MD5Util.getStringMD5(old).equals(oldpwd)){
                            showShortToast("原密码错误");

                        }else{
                            // The new password is stored as its MD5 hash, replacing the old one. A
                            // standard AlertDialog button closes the dialog after any press, so
                            // every failed attempt also needs the dialog reopened.
                            BaseApplication.getInstance().getSpUtil().addString("SP_PASSWORD",MD5Util.getStringMD5(pwd1) );
                            showShortToast("修改成功");
                        }
                    }
                });

        AlertDialog dialog=builder.create();
        dialog.show();
        // The flag is set on the dialog's own window after show, and affects this dialog only.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Override
    public void back() {
        setResult(RESULT_OK, new Intent());
        defaultFinish();
    }
}
