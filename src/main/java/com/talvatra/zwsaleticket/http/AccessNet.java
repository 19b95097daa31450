/*
 * Sends string payloads to server endpoints through Retrofit and reports the outcome to a Handler.
 * postdatatonet shows the optional dialog, queues an asynchronous POST and parses the reply, whose
 * head object carries code and describe. Code "1000" counts as success: the Base64 data field is
 * decoded and sent as what 9900. Any other reply goes out as 9901, and a transport failure as
 * 9902. Every message carries urlno in arg2, so one handler can tell requests apart. postdatat
 * wraps text in a LogMsg and posts it without reporting back. Both methods return true as soon as
 * the call is queued.
 */
package com.talvatra.zwsaleticket.http;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.bean.LogMsg;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.utils.Base64Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccessNet {
    /**
     * Taken from the application's Retrofit at each call, so a saved server address holds at once.
     */
    private static RegisterSerivce registerSerivce() {
        return BaseApplication.getInstance().getRetrofit().create(RegisterSerivce.class);
    }

    /**
     * mHandler must be non-null, because every callback path sends a message to it, and the
     * callbacks run after this method has returned.
     */
    public static boolean postdatatonet(Context mctx, final Handler mHandler, AlertDialog dialogNet,
                                        final String  interfacename, final int urlno, String datainfo) {
        if (dialogNet != null)
            dialogNet.show();

        // interfacename is bound to @Url, so it may be absolute or relative to the Retrofit base
        // URL.
        Call<String> mcall = registerSerivce().postdatatonet( interfacename, datainfo);
        mcall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String msg = "";
                String describe = "";
                String code = "";
                int icode = 0;
                boolean ret = false;
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    try {
                        // A body that fails to parse becomes null and falls to the format-error
                        // branch instead of throwing out of the callback.
                        jsonObject = JSONObject.parseObject(response.body());
                    } catch (Exception e) {
                        jsonObject = null;
                    }
                    String head = jsonObject == null ? null : jsonObject.getString("head");
                    if (head != null) {
                        JSONObject jsonHead = JSONObject.parseObject(head);
                        code = jsonHead.getString("code");
                        describe = jsonHead.getString("describe");
                        msg = describe;
                        try {
                            // A null or non-numeric code leaves arg1 at 0; for example "1000"
                            // gives 1000.
                            icode = Integer.parseInt(code);
                        } catch (Exception e) {
                            icode = 0;
                        }

                        // The match is an exact string comparison, so " 1000" or "01000" count as
                        // failure even though they parse to 1000.
                        if (code != null && code.equals("1000")) {       // 成功，数据在 data 中
                            ret = true;
                            // On success obj carries the decoded data, and describe travels
                            // separately in the message bundle.
                            msg = Base64Util.decodestr(jsonObject.getString("data"));
                        }
                    } else {
                        // An empty or non-JSON body, or one without a head field, is reported through
                        // the 9901 path with this text.
                        msg = "格式有误";
                    }
                } else {
                    Log.e("ERROR", response.message());
                    // For an HTTP error status, obj holds the status message and arg1 stays 0.
                    msg = response.message();
                }

                if (ret) {
                    Message m = mHandler.obtainMessage();
                    m.arg2 = urlno;
                    m.what = 9900;
                    m.obj = msg;
                    m.arg1 = icode;
                    Bundle data = new Bundle();
                    data.putString("describe", describe);
                    m.setData(data);

                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage();
                    m.arg2 = urlno;
                    m.what = 9901;
                    // For example, code "2001" with describe "x" gives obj "错误代码：x" and arg1 2001.
                    m.obj = "错误代码：" + msg;
                    m.arg1 = icode;
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Message m = mHandler.obtainMessage();
                m.arg2 = urlno;
                // arg1 is not set here, so handlers should rely on what and arg2 for failures.
                m.what = 9902;
                try {
                    // Some throwables have no message, so the class name is used to keep obj
                    // non-null.
                    if (t.getMessage() == null)
                        m.obj = t.getClass().toString();
                    else
                        m.obj = t.getMessage();
                }catch(Exception ee) {
                    m.obj = ee.getMessage();
                }
                mHandler.sendMessage(m);
            }
        });

        return true;
    }

    /**
     * Only failures are printed; the server reply is ignored.
     */
    public static boolean postdatat(final String  interfacename, String datainfo) {
        LogMsg msginfo = new LogMsg();
        msginfo.setClassname("手持检票机");
        // The account and device values are read from the static Constants fields when the call is
        // made.
        msginfo.setOperuser(Constants.LOGIN_ACCONT_ID);
        msginfo.setDeviceno(Constants.Deviceno);
        msginfo.setLogInfo(datainfo);

        String json = JSON.toJSONString(msginfo);
        Call<String> mcall = registerSerivce().postdatatonet( interfacename, json);
        mcall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });

        return true;
    }
}
