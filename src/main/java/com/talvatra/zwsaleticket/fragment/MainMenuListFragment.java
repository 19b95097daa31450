/*
 * Side menu: it lists the system actions and shows the shop name. It passes the tapped row
 * position to the host activity. onAttach requires the host to implement IMainMenuListItemClick.
 * onCreate registers this fragment with BaseApplication and builds the title array, so position 0
 * to 4 maps to the order of those titles. onCreateView fills the header and list. setName lets
 * other code change the header after the view exists.
 */
package com.talvatra.zwsaleticket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.adapter.MainMenuListAdapter;
import com.talvatra.zwsaleticket.ui.BaseApplication;

public class MainMenuListFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance globally so other code can reach it, for example to call
        // setName.
        BaseApplication.getInstance().setMenuListFragment(this);
        // getActivity is non-null here because onAttach has already run before onCreate.
        mContext = getActivity();
        // Array order fixes the positions passed to the host: 0 is system setting and 4 is logout.
        MenuTitles = new String[]{
                mContext.getString(R.string.system_setting),
                mContext.getString(R.string.setting_file_format),
                mContext.getString(R.string.menu_setting_sql),
                mContext.getString(R.string.menu_re_sql),
                mContext.getString(R.string.menu_logout)
        };
    }

    private Context mContext;
    private IMainMenuListItemClick iMainMenuListItemClick;
    private TextView tv_name;
    private String[] MenuTitles;

    /**
     * Hosts receive the tapped row index, which is 0 to 4 for the current titles.
     */
    public interface IMainMenuListItemClick {
        public void onItemClick(int position);
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof IMainMenuListItemClick) {
            iMainMenuListItemClick = (IMainMenuListItemClick) context;
        } else {
            throw new ClassCastException();
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu_list, container,
                false);
        initListView(view);
        return view;
    }

    public void initListView(View view) {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        // The header reads the shared preference stored under key "shopName" each time the view is
        // created.
        tv_name.setText(BaseApplication.getInstance().getSpUtil().get("shopName"));
        ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);
        MainMenuListAdapter adapter = new MainMenuListAdapter(mContext, MenuTitles);
        lv_menu.setAdapter(adapter);
        lv_menu.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter position is forwarded unchanged, so a tap on the third row sends 2.
        iMainMenuListItemClick.onItemClick(position);
    }

    /**
     * Requires initListView to have run first; before onCreateView, tv_name is null and this
     * throws.
     */
    public void setName(String name) {
        tv_name.setText(name);
    }
}
