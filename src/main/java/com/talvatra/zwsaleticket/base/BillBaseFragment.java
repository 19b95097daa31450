/*
 * Base fragment for bill screens that keeps the shared list and layout views, a set of flags, and
 * one progress dialog that is built lazily and cannot be cancelled. Barcode scans follow one path.
 * A click on btn_code starts MipcaActivityCapture with request code 1001, and onActivityResult
 * turns an OK result into a SCAN_MSG_FLAG message on commHandler. The handler strips line breaks
 * from the code, calls BaseApplication's songOK and passes the code to handleMessage_11.
 * Subclasses override the empty hooks (handleMessage_11, printdata, checkdata, setListener,
 * modifyUpdate, showinfo) to act on it.
 */
package com.talvatra.zwsaleticket.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.app.Constants;
import com.talvatra.zwsaleticket.ui.BaseApplication;
import com.talvatra.zwsaleticket.ui.MipcaActivityCapture;

public class BillBaseFragment extends BaseFragment implements View.OnClickListener{

    protected int type = 1;

    protected ListView lv_data;
    protected LinearLayout ll_remark;
    protected LinearLayout ll_hide;
    protected LinearLayout ll_search;
    protected TextView title_list;

    protected boolean isfreshshowdata=false;
    protected boolean issacn=false;
    protected boolean isrfid=false;
    protected boolean isrfidA=false;
    protected boolean isrfidB=false;
    protected  String barcode;
    protected  String pay_type;
    protected AlertDialog dialogNet;

    /**
     * Only dismisses the dialog and keeps the object, so a later getDialogNet call returns this
     * same instance.
     */
    public void HideDialogNet()
    {
        if(dialogNet!=null)
        {
            dialogNet.dismiss();
        }
    }

    public AlertDialog getDialogNet() {

        // The dialog is created only on the first call. setCancelable(false) stops the back key
        // from dismissing it, so HideDialogNet is the way to close it.
        if(dialogNet==null)
        {
            dialogNet=new AlertDialog.Builder(getActivity()).setMessage("请勿操作，正在访问云端...").setCancelable(false).create();
        }

        return dialogNet;
    }

    public AlertDialog getDialogNet(String showinfo) {

        // Because the dialog is cached, showinfo is used only when no dialog exists yet. A later
        // call with other text returns the earlier dialog with its first message.
        if(dialogNet==null)
        {
            dialogNet=new AlertDialog.Builder(getActivity()).setMessage(showinfo).setCancelable(false).create();
        }

        return dialogNet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public int getType() {
        return type;
    }

    /**
     * Must run on the inflated layout before lv_data, ll_remark, ll_hide or ll_search are used.
     * title_list is not assigned here.
     */
    public void iniView(View view) {
        lv_data=view.findViewById(R.id.lv_data);
        ll_remark=view.findViewById(R.id.ll_remark);
        ll_hide=view.findViewById(R.id.ll_hide);
        ll_search=view.findViewById(R.id.ll_search);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        switch (v.getId())
        {
            case R.id.btn_code:

                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // onActivityResult matches request code 1001 to recognise the scanner's reply.
                startActivityForResult(intent, 1001);


                break;
        }
    }

    public void printdata(String tradeno){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed scans stop here, so the extras are read only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1001) {
            Bundle extras = data.getExtras();
            Message msg = new Message();
            msg.what = Constants.SCAN_MSG_FLAG;
            msg.obj=extras.getString("result");

            getCommHandler().sendMessage(msg);
        }



    }

    protected boolean checkdata()
    {
        return true;
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * fragment.
     */
    protected Handler commHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.SCAN_MSG_FLAG:

                    barcode=msg.obj.toString();
                    // Removing \n and \r strips line breaks, so "690123\r\n" becomes "690123"
                    // before it is handed on.
                    barcode=barcode.replace("\n", "");
                    barcode=barcode.replace("\r", "");

                    // Clears every pending message and callback on this handler before the new
                    // code is processed.
                    this.removeCallbacksAndMessages(null);
                    BaseApplication.getInstance().songOK();

                    handleMessage_11(barcode);

                    break;
                // Message 40 is consumed without doing anything, so it never reaches the default
                // branch.
                case 40:
                    break;
                default:
                    super.handleMessage(msg);

            }
        }
    };

    protected void setListener(){

    }

    /**
     * Hook that receives the cleaned scan code. It does nothing here, so a subclass must override
     * it for scans to have an effect.
     */
    protected void handleMessage_11(String code){

    }

    protected void modifyUpdate(){

    }

    public Handler getCommHandler()
    {
        return commHandler;
    }

    public void showinfo(String msg){

    }
}
