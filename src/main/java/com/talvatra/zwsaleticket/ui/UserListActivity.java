/*
 * Shows a list of users to pick from and hands the chosen one back to the calling screen. When the
 * network is available and the app is not probational, onCreate shows the loading dialog and calls
 * setConnectTask. The handler's Result event then runs UserTask on the returned connection, and
 * the List<User> event appends the loaded users. Otherwise, or when the user taps the snackbar
 * after a failed connection, users come from the local DAO. Every path fills mList in place, so
 * the adapter, which wraps the same list, only needs notifyDataSetChanged.
 */
package com.talvatra.zwsaleticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.UserListAdapter;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.bean.Result;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.event.EventCenter;
import com.talvatra.zwsaleticket.event.SimpleEventHandler;
import com.talvatra.zwsaleticket.task.UserTask;
import com.talvatra.zwsaleticket.utils.AppUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 人员列表页面
 */
public class UserListActivity extends BaseActivity {
    private ListView listView;
    private UserListAdapter adapter;
    /**
     * All three methods close the loading dialog. A String event is shown as a toast, so it acts
     * as the error channel for the load.
     */
    private SimpleEventHandler mEventHandler = new SimpleEventHandler() {
        @Subscribe
        public void onEvent(Result result) {
            // Results with any other code are ignored here, so the dialog stays up until another
            // event arrives.
            if ("SQL_SUCCESS".equals(result.getCode())) {
                if (result.isSuccess()) {
                    conn = result.getConn();
                    new UserTask(conn).execute();
                } else {
                    hideLoadingDialog();
                    snackbar = getSnackbar(listView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing first lets the local rows replace whatever is shown instead
                            // of being added after it.
                            QueryBuilder<User> userQueryBuilder = daoSession.getUserDao().queryBuilder();
                            mList.clear();
                            mList.addAll(userQueryBuilder.list());
                            adapter.notifyDataSetChanged();
                            snackbar.dismiss();
                        }
                    });
                }
            }
        }

        @Subscribe
        public void onEvent(List<User> userList) {
            hideLoadingDialog();
            // This appends without clearing. On the network path mList starts empty because the
            // local query in onCreate was skipped.
            mList.addAll(userList);
            adapter.notifyDataSetChanged();
        }

        @Subscribe
        public void onEvent(String message) {
            hideLoadingDialog();
            showShortToast(message);
        }
    };
    /**
     * The adapter holds this same instance, so it must be changed in place and never reassigned.
     */
    private List<User> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitleText(getString(R.string.user_list));
        EventCenter.bindContainerAndHandler(this, mEventHandler);
        List<User> list = new ArrayList<>();
        if (AppUtil.isNetworkAvailable(this) && !BaseApplication.getInstance().isProbational()) {
            dialog.show();
            setConnectTask();
        } else {
            QueryBuilder<User> userQueryBuilder = daoSession.getUserDao().queryBuilder();
            list = userQueryBuilder.list();
        }
        mList.addAll(list);
        listView = (ListView) findViewById(R.id.lv_data);
        adapter = new UserListAdapter(this, mList);
        listView.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // A row position indexes mList directly because the adapter was built on it. The
                // caller reads the chosen user from the "user" extra.
                i.putExtra("user", mList.get(position));
                setResult(RESULT_OK, i);
                defaultFinish();
            }
        });
    }
}
