/*
 * Static helpers that build and show platform AlertDialogs and route button or item taps to small
 * callback interfaces. The two-button confirm dialog accepts null listeners, in which case a tap
 * only dismisses. The list dialogs report the tapped index, and showListDialog2 formats orders
 * into text rows before handing them to showListDialog.
 */
package com.talvatra.zwsaleticket.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvatra.zwsaleticket.bean.TicketSaleInfo;

import java.util.List;

/**
 * 提示框与列表选择框
 */
public class CustomAlertDialog {

    /**
     * A single no-argument callback, used for both the confirm and the cancel button.
     */
    public interface IAlertDialogListener {
        void onSure();
    }

    public interface IAlertListDialogItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 确认框：确定时回调
     */
    public static void showRemindDialog(Context context, String title, String message, final IAlertDialogListener listener) {
        // Passing null as the cancel listener means cancel only closes the dialog.
        showRemindDialog(context, title, message, listener, null);
    }

    /**
     * 确认框：确定与取消各自回调
     */
    public static void showRemindDialog(Context context, String title, String message,
                                        final IAlertDialogListener sureListener, final IAlertDialogListener cancelListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after either button, so the callbacks need not
                        // dismiss it.
                        if (sureListener != null) {
                            sureListener.onSure();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelListener != null) {
                            // Cancel calls onSure on its own listener. A back press or an outside
                            // tap closes the dialog without calling either listener.
                            cancelListener.onSure();
                        }
                    }
                })
                .show();
    }

    /**
     * 列表选择框，点击一项回调其位置
     */
    public static void showListDialog(Context context, String title, String[] items, final IAlertListDialogItemClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must not be null; it receives the index of the tapped row
                        // within items.
                        listener.onItemClick(which);
                    }
                })
                .show();
    }

    /**
     * 未完成订单的选择框：每行为下单时间、金额与支付方式，点击一项回调其位置
     */
    public static void showListDialog2(Context context, String title, List<TicketSaleInfo> list, final IAlertListDialogItemClickListener listener) {
        // Rows keep list order, so the reported index maps straight back to list.get(index).
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            TicketSaleInfo info = list.get(i);
            // Each row is the order time, the amount followed by 元, and then getOper_name,
            // separated by two spaces.
            items[i] = info.getOptime() + "  " + info.getAmount() + "元  " + info.getOper_name();
        }
        showListDialog(context, title, items, listener);
    }
}
