/*
 * Base class for fragments. It gives subclasses the application and its DaoSession, starts
 * activities for a result, hides the host's loading dialog and shows short toasts.
 */
package com.talvatra.zwsaleticket.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvatra.zwsaleticket.dao.DaoSession;
import com.talvatra.zwsaleticket.ui.BaseApplication;

/**
 * 各 Fragment 的基类：应用与数据库会话，跳转与提示
 */
public class BaseFragment extends Fragment {
    /**
     * Field initializers run when the fragment is constructed, so BaseApplication.getInstance()
     * must already return the application by then.
     */
    protected BaseApplication baseApplication = BaseApplication.getInstance();
    protected DaoSession daoSession = baseApplication.getDaoSession();

    /**
     * 由本 Fragment 发起，结果回到本 Fragment 的 onActivityResult
     */
    protected void gotoActivityForResult(Context context, Class<? extends Activity> toClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // context is used only to build the Intent; the fragment's own startActivityForResult is
        // what sends the result back here.
        startActivityForResult(intent, requestCode);
    }

    protected void hideLoadingDialog() {
        // Does nothing when the host is not a BaseActivity, including when the fragment is
        // detached and getActivity() is null.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    protected void showShortToast(String msg) {
        // Must be called while the fragment is attached, because the toast uses the host Activity
        // as its context.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
