/*
 * Reads build settings from the manifest's application meta-data and offers small helpers:
 * catalogue keys for tickets and goods, the version name, and hiding the keyboard. The three flag
 * getters share one lookup. That lookup turns a missing key or package into an empty string, so
 * callers compare against literal values and never see null.
 */
package com.talvatra.zwsaleticket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.TicketInfo;

/**
 * 构建参数（清单 meta-data）与界面小工具
 */
public class Utils {

    /**
     * 读清单 application 下的 meta-data；没有时返回空串
     */
    private static String getMetaValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf keeps non-string meta-data usable; for example, a value the manifest
            // parsed as an integer comes back as its decimal text.
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logs the error, then falls through to the empty-string result.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 存放目录名
     */
    public static String getAppDirValue(Context context) {
        return getMetaValue(context, "APP_DIR");
    }

    /**
     * 版本标志，"ticket" 为旧版协议
     */
    public static String getAppFlagValue(Context context) {
        return getMetaValue(context, "APP_FLAG");
    }

    /**
     * 售票标志：Y 售票版，N 检票版，C 车辆登记版
     */
    public static String getAppSaleFlagValue(Context context) {
        return getMetaValue(context, "APP_SALE_FLAG");
    }

    /**
     * 门票在目录中的键：票号
     */
    public static String getItemKey(TicketInfo item) {
        return item.getTicketno();
    }

    /**
     * 商品的唯一键：货号、颜色、尺码与单位，与库存的匹配字段一致
     */
    public static String getGoodKey(Goods good) {
        // Fields are joined with "_", and a null field shows as "null". For example, item A1,
        // color 01, size M and unit pcs give "A1_01_M_pcs".
        return good.getItem_id() + "_" + good.getColor_no() + "_" + good.getSize_no() + "_" + good.getUnit();
    }

    public static String getVersion(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
