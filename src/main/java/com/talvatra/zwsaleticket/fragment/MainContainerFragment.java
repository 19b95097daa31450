/*
 * Main screen container: it shows the app version and routes clicks on the menu icon and the
 * logout button. It reports progress and results through a Handler that updates a
 * SweetAlertDialog. In onAttach the host context must implement
 * MainMenuListFragment.IMainMenuListItemClick, and menu-icon taps are forwarded to it. The logout
 * button asks for confirmation and then kills the process. The Handler cases rely on pDialog and
 * the start time in one having been set before their messages arrive.
 */
package com.talvatra.zwsaleticket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.ui.MainActivity;
import com.talvatra.zwsaleticket.utils.Utils;
import com.talvatra.zwsaleticket.widget.CustomAlertDialog;

public class MainContainerFragment extends Fragment implements View.OnClickListener, MainActivity.IMainActivityClick {
    private TextView tv_name, tv_version, tv_showinfo;
    private Button btn_back;

    private MainMenuListFragment.IMainMenuListItemClick iMainMenuListItemClick;
    private SweetAlertDialog pDialog;
    /**
     * Start timestamp in milliseconds; message 400 subtracts it from the current time.
     */
    long one;


    @Override
    public void onAttach(Context context) {
        // The host activity must implement the menu callback; any other host fails immediately
        // with ClassCastException.
        if (context instanceof MainMenuListFragment.IMainMenuListItemClick) {
            iMainMenuListItemClick = (MainMenuListFragment.IMainMenuListItemClick) context;
        } else {
            throw new ClassCastException();
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_container, container,
                false);
        initView(view);

        return view;

    }


    private void initView(View view) {
        ImageView iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        TextView tv_import = (TextView) view.findViewById(R.id.tv_import);
        btn_back = (Button) view.findViewById(R.id.btn_back);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        // The version text gets a "V" prefix, so a version name of 1.2 is shown as V1.2.
        String versionName = "V" + Utils.getVersion(getContext());
        tv_version.setText(versionName);
        // Called after tv_version is set, so an onDataChange body can rely on the bound views.
        onDataChange();
        iv_menu.setOnClickListener(this);
        tv_import.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_menu:
                if (iMainMenuListItemClick != null) {
                    // Sends 100 as the position, which is outside the 0–4 positions that
                    // MainMenuListFragment reports for its five menu titles.
                    iMainMenuListItemClick.onItemClick(100);
                }
                break;
            case R.id.btn_back:
                CustomAlertDialog.showRemindDialog(view.getContext(), getActivity().getString(R.string.menu_logout), "是否退出系统？", new CustomAlertDialog.IAlertDialogListener() {
                    @Override
                    public void onSure() {
                        // Runs only when the user confirms the dialog, and ends the whole app
                        // process rather than just this screen.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                break;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, so
     * handleMessage runs on that thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 200:
                    Toast.makeText(getActivity(), R.string.import_goods_data_success, Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    long two = System.currentTimeMillis();
                    // The millisecond gap is divided by 60, so a gap of 6000 ms prints a diff of
                    // 100.
                    long diff = (two - one) / 60;
                    System.out.println("时间" + diff + "  毫秒:" + (two - one));
                    String msgSuccess = getString(R.string.load_data_success);
                    // pDialog must already exist, or this throws NullPointerException; the same
                    // dialog is reused and switched to the success style.
                    pDialog.setTitleText(msgSuccess)
                            .setConfirmText(getString(R.string.ok))
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    break;
                case 500:
                    // msg.obj must be non-null, because its toString text becomes the dialog
                    // content.
                    String faile_msg = msg.obj.toString();
                    // Clears the cancel button and both click listeners before switching to the
                    // error style, so earlier handlers no longer fire.
                    pDialog.setContentText(faile_msg)
                            .setTitleText("")
                            .showCancelButton(false)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onPause() {


        super.onPause();
    }

    @Override
    public void onDataChange() {
    }
}
