/*
 * Holds the paging state shared by tabbed ViewPager screens: the page fragments, the pager, the
 * page indexes, the type and the current page's fragment. Both methods are empty hooks for
 * subclasses, and nothing here reads the fields.
 */
package com.talvatra.zwsaleticket.base;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页（标签 + ViewPager）界面的基类：页列表、当前页与当前页的 Fragment
 */
public class BillBaseActivity extends BaseActivity {
    protected List<Fragment> mList = new ArrayList<>();
    protected ViewPager pager;
    protected int pageindex = 0;
    protected int index = 0;
    protected int type;
    protected BillBaseFragment thisBillBaseFragment;
    protected Handler mHandler;

    /**
     * 子类建页并设置 thisBillBaseFragment 为第 index 页
     */
    protected void getFragment() {
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void setListener() {
    }
}
