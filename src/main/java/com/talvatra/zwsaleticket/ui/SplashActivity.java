/*
 * Startup screen that checks runtime permissions, fades in, and once the fade ends seeds first-run
 * preferences, sets the device-model flags in Constants, prepares the ID card reader and opens the
 * next screen. Control runs from onCreate to checkPermission, which either calls enter straight
 * away or asks for the missing permissions. onRequestPermissionsResult then checks again, enters,
 * or shows the settings dialog. onRestart checks again after the user comes back from the
 * settings. mPermissionList and mShowRequestPermission are shared across these calls, and the
 * result handler reads the list by the same index as the result arrays.
 */
package com.talvatra.zwsaleticket.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jalnevel.mylibrary.ScanPrint7s;
import com.readTwoGeneralCard.ActiveCallBack;
import com.readTwoGeneralCard.OTGReadCardAPI;
import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.utils.AppUtil;
import com.talvatra.zwsaleticket.utils.LogFileUtils;
import com.talvatra.zwsaleticket.utils.MD5Util;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    private BaseApplication mBaseApplication;
    private SharedPreferencesUtil mSp;
    View view;
    /**
     * The permissions checked on every pass; their order sets the order of mPermissionList and of
     * the request sent to the system.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
    };
    /**
     * Rebuilt on each checkPermission call; onRequestPermissionsResult reads it by index, because
     * the requested array was built from it in the same order.
     */
    List<String> mPermissionList = new ArrayList<>();

    AlertDialog mPermissionDialog;
    /**
     * Set to false once the settings dialog is shown, which blocks entry from the result handler;
     * onRestart resets it and checks again.
     */
    boolean mShowRequestPermission = true;//用户是否禁止权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception here is only printed, so the splash stays on screen without checking
        // permissions or navigating.
        try {
            super.onCreate(savedInstanceState);
            mBaseApplication = BaseApplication.getInstance();
            mSp = mBaseApplication.getSpUtil();

            // The inflated view is kept in a field because enter() looks up the two images in it
            // and animates it.
            view = View.inflate(this, R.layout.activity_splash, null);
            TextView textView = view.findViewById(R.id.tv_version);
            textView.setText("V" + AppUtil.getVersionName(this));
            setContentView(view);

            checkPermission();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the given YoYo technique on the view for 1300 ms with an ease-in-out interpolator;
     * every listener callback is empty, so nothing follows the animation.
     */
    public void setAnimator(Techniques techniques, final View view) {
        YoYo.with(techniques)
                .duration(1300)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
                    }
                }).playOn(view);

    }

    /**
     * 检查未授予的权限，全部授予则进入，否则发起申请
     */
    private void checkPermission() {
        // Cleared first so that repeat calls from the result handler and from onRestart don't pile
        // up duplicates.
        mPermissionList.clear();
        for (String permission : permissions) {
            // Below API 23 nothing is added, so the list stays empty and enter runs at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flag = ContextCompat.checkSelfPermission(SplashActivity.this, permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    //生成需要请求的列表,permission 没有授权会进入此方法，放权限没有授权的添加列表中
                    mPermissionList.add(permission);
                }else
                {
                    //已授权时再检查定位的 AppOps 状态
                    AppOpsManager appOpsManager = (AppOpsManager)
                            getSystemService(Context.APP_OPS_SERVICE);
                    // A permission already reported as granted is still requested again while
                    // this op is ignored.
                    int mode = appOpsManager.checkOp("android:fine_location",
                            android.os.Process.myUid(), getPackageName());
                    if(mode == AppOpsManager.MODE_IGNORED)
                    {
                        mPermissionList.add(permission);
                    }
                }
            }
        }

        //判断列表是否为null
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            enter(view);//进入
        } else {
            //请求权限方法
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            // Request code 11 is the only code that onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(SplashActivity.this, permissions, 11);
        }
    }

    /**
     * 响应权限申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            boolean hasPermissionDismiss = false;//有权限被拒绝且可再次申请
            // A denied permission that may still be explained gives a toast and a full recheck.
            // One that can no longer be asked opens the settings dialog instead, and the splash
            // waits on it until the user comes back from the settings (onRestart).
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //如果没有授予权限，就去提示用户显示
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        showToast("权限未申请");
                        hasPermissionDismiss = true;
                    } else if (i < mPermissionList.size()) {
                        // The dialog is built only once, so later calls reuse it and still show
                        // the permission named in the first call.
                        showPermissionDialog(mPermissionList.get(i));
                        mShowRequestPermission = false;
                    }
                }
            }
            //如果有权限可再次申请
            if (hasPermissionDismiss) {
                // The recheck takes precedence over the dialog path: if CAMERA is denied with a
                // rationale and READ_PHONE_STATE is permanently denied, the toast and dialog both
                // appear, and both permissions are requested again.
                checkPermission();
            } else if (mShowRequestPermission) {
                //进入程序
                enter(view);
            }
        }
    }

    /**
     * 从系统设置返回：被禁止的权限再检查一次，已授予则进入
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Acts only after the dialog path cleared the flag. The flag is reset before the recheck
        // so that the next result, or an empty list, can enter.
        if (!mShowRequestPermission) {
            mShowRequestPermission = true;
            checkPermission();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Fades the whole splash in over 1500 ms and slides the top image down and the bottom image up
     * as it starts. All initialisation and the move to the next screen run when the fade ends.
     */
    private void enter(View view) {
        ImageView iv_top = view.findViewById(R.id.iv_top);
        ImageView iv_bottom = view.findViewById(R.id.iv_bottom);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1500);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimator(Techniques.SlideInDown, iv_top);
                setAnimator(Techniques.SlideInUp, iv_bottom);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The model type defaults to A9 and becomes A8 only when one of the A8 device
                    // signatures below matches.
                    String type = "A9";

                    File dirFile = new File(Constants.APP_PATH);
                    if (!dirFile.exists()) {
                        // mkdir creates only the last directory in the path, so the parent of
                        // Constants.APP_PATH must already exist.
                        dirFile.mkdir();
                    }

                    //初始化变量
                    boolean isFirstStart = BaseApplication.getInstance().getSpUtil().getBoolean("SP_FIRST_START", true);
                    SharedPreferences.Editor mEditor = BaseApplication.getInstance().getSpUtil().getEditor();
                    if (isFirstStart) {
                        mEditor.putBoolean("SP_FIRST_START", false);
                        mEditor.putInt("SP_NUMBER", 0);
                        mEditor.putString("SP_REMARK1", "");
                        mEditor.putString("SP_JINGQV", "示例景区");
                        // The stored password is the MD5 of the default, not the plain text.
                        mEditor.putString("SP_PASSWORD", MD5Util.getStringMD5("123"));
                        mEditor.putString("SP_IP_ADDRESS", "192.168.0.220:9002");
                        mEditor.putString("SP_PORT2", "api/Ticket/POSAction");

                        // All three branches write the same values, so these flags don't change
                        // the seeded defaults.
                        if (Constants.IS_HASSALE) {
                            mEditor.putString("SP_IP_ADDRESS", "192.168.0.220:9002");
                            mEditor.putString("SP_PORT", "api/Ticket/CardCheck");
                            mEditor.putInt("SP_GROUP", 1);
                            mEditor.putString("SP_DEVICEID", "1000");
                        } else if (Constants.IS_NewVerion) {
                            mEditor.putString("SP_IP_ADDRESS", "192.168.0.220:9002");
                            mEditor.putString("SP_PORT", "api/Ticket/CardCheck");
                            mEditor.putInt("SP_GROUP", 1);
                            mEditor.putString("SP_DEVICEID", "1000");
                        } else {
                            mEditor.putString("SP_IP_ADDRESS", "192.168.0.220:9002");
                            mEditor.putString("SP_PORT", "api/Ticket/CardCheck");
                            mEditor.putInt("SP_GROUP", 1);
                            mEditor.putString("SP_DEVICEID", "1000");
                        }
                        mEditor.putBoolean("SP_SWITCH_PRINT", false);
                        mEditor.putBoolean("SP_SWITCH_RFID", false);
                        mEditor.putBoolean("SP_SWITCH_RFID_A", false);
                        mEditor.putBoolean("SP_SWITCH_RFID_B", false);
                        mEditor.putString("SP_SFZ_REG", "");
                        mEditor.putString("SP_SFZ_PORT", "");
                        mEditor.apply();
                    }

                    // Each device check matches exact model, release and manufacturer strings.
                    // equals is case-sensitive, which is why the A9 check lists both spellings of
                    // the manufacturer.
                    boolean isA8 = Build.MODEL.equals("fars82_wet_v113_jb5") && Build.VERSION.RELEASE.equals("4.2.2") && Build.MANUFACTURER.equals("alps");
                    isA8 = isA8 || (Build.MODEL.equals("A8") && Build.VERSION.RELEASE.equals("6.0") && Build.MANUFACTURER.equals("wwzl"));

                    boolean isA9 = (Build.MODEL.equals("A9") && Build.VERSION.RELEASE.equals("8.1.0") && Build.MANUFACTURER.equals("basewin"));
                    isA9 = isA9 || (Build.MODEL.equals("A9") && Build.VERSION.RELEASE.equals("5.1.1") && Build.MANUFACTURER.equals("BASEWIN"));
                    // Any SUNMI model whose name starts with V2 counts; the L2 check below
                    // upper-cases the model first, but the manufacturer must match exactly.
                    boolean isSUMV2 = Build.MODEL.startsWith("V2") && Build.MANUFACTURER.equals("SUNMI");
                    Constants.IS_SUML2S = Build.MODEL.toUpperCase().startsWith("L2") && Build.MANUFACTURER.equals("SUNMI");
                    Constants.IS_SUNMi = Build.MANUFACTURER.equals("SUNMI");
                    // This one model has the camera flag turned off for the whole app.
                    if (Build.MODEL.equals("ax6737_65_n")) {
                        BaseApplication.getInstance().CanuseCamera = false;
                    }

                    Constants.IS_A9 = isA9;
                    Constants.IS_SUMV2 = isSUMV2;

                    Constants.IS_PHONE = true;


                    if (isA8) {
                        type = "A8";
                    }

                    // SP_TYPE is written on every launch, not just the first, so it always follows
                    // the detected device.
                    mEditor.putString("SP_TYPE", type);
                    mEditor.apply();

                    Constants.setBrand_no("obm");
                    Constants.setModel_no(type);
                    // getExternalFilesDir returns null when shared storage is unavailable. The
                    // exception that follows goes to the outer catch, which logs it and skips
                    // navigation.
                    Constants.AppLogPath = getExternalFilesDir("log").getAbsolutePath() + "/";

                    if (isA9) {
                        ScanPrint7s.initA9(getBaseContext());
                    }

                    //初始化二代证相关
                    BaseApplication instance1 = BaseApplication.getInstance();
                    // Both reader settings come from preferences; on a first run they hold the
                    // empty strings seeded above.
                    instance1.DeverSn = instance1.getSpUtil().get("SP_SFZ_REG");
                    instance1.IDReaderPort = instance1.getSpUtil().get("SP_SFZ_PORT");
                    // The log upload goes to the saved server from the start, as MainActivity sets it.
                    Constants.BASE_URL = "http://" + instance1.getSpUtil().get("SP_IP_ADDRESS", "").replace("：", ":") + "/";

                    // On devices other than the L2, the flag is taken from the SP_SWITCH_TTS
                    // preference on every launch: voice switched off plays the recorded clips.
                    if (!Constants.IS_SUML2S) {
                        Constants.IS_SUML2S = !instance1.getSpUtil().getBoolean("SP_SWITCH_TTS");
                    }

                    BaseApplication.getInstance().Scan.setScanMode(0);
                    BaseApplication.getInstance().getMachine();

                    //初始化二代证读取
                    String m_szAppKey = BaseApplication.getInstance().m_szAppKey;
                    String m_szAppSecret = BaseApplication.getInstance().m_szAppSecret;
                    String DeverSn = BaseApplication.getInstance().DeverSn;

                    //初始化二代证读取
                    if (BaseApplication.getInstance().ReadCardAPI == null) {
                        if (DeverSn != null && DeverSn.length() > 0) {
                            if (BaseApplication.getInstance().ReadCardAPI == null) {
                                if (DeverSn != null && DeverSn.length() > 0) {
                                    // Every callback is empty, so reader progress and open
                                    // failures are not reported from here.
                                    BaseApplication.getInstance().ReadCardAPI = new OTGReadCardAPI(getApplicationContext(), new ActiveCallBack() {
                                        @Override
                                        public void setUserInfo(final String msg) {
                                        }

                                        public void DeviceOpenFailed(boolean ISCanUsedThisCamer, boolean IsLegacymachine) {
                                        }

                                        @Override
                                        public void readProgress(int index, String message) {
                                        }

                                    });
                                    try {
                                        String ip = BaseApplication.getInstance().m_szServer;
                                        Integer port = BaseApplication.getInstance().m_szServerport;
                                        BaseApplication.getInstance().ReadCardAPI.initReadCard(ip, port, m_szAppKey, m_szAppSecret, DeverSn);
                                        // A null key-use count counts as failed authorisation: it
                                        // is logged, and the reader is released and set to null so
                                        // a later launch can try again.
                                        if (BaseApplication.getInstance().ReadCardAPI.GetAppKeyUseNum() == null) {
                                            Log.e("检票", "身份证授权失败");
                                            LogFileUtils.writeLogFile(DeverSn + "身份证授权失败");
                                            BaseApplication.getInstance().ReadCardAPI.uninitReadCard();
                                            BaseApplication.getInstance().ReadCardAPI = null;
                                        }
                                    } catch (Exception ex) {
                                        LogFileUtils.writeLogFile(ex);
                                    }
                                }
                            }
                        }
                    }

                    // APP_SALE_FLAG "Y" opens Login2Activity, any other value opens MainActivity;
                    // both paths call finish, so Back doesn't return to the splash.
                    if (Constants.APP_SALE_FLAG.equals("Y")) {
                        Intent intent = new Intent(SplashActivity.this, Login2Activity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                } catch (Exception ex) {
                    // Any failure in this block is logged, and the splash then stays on screen
                    // because navigation is skipped.
                    LogFileUtils.writeLogFile(ex);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 显示dialog，引导用户去设置中授权
     */
    private void showPermissionDialog(String message) {
        // The positive button opens this app's system settings page, and coming back from it
        // triggers onRestart's recheck; the negative button closes the splash.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用" + message + "权限，请手动授予,否则应用无法正常使用")
                    .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                           startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

}
