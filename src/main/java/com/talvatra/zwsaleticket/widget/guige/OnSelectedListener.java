/*
 * Called by ShoppingSelectView when a spec value is checked; index is zero-based.
 */
package com.talvatra.zwsaleticket.widget.guige;

/**
 * 规格选择回调：规格名、所选值的编号与它在该规格中的位置
 */
public interface OnSelectedListener {
    void onSelected(String skuName, String valueId, int index);
}
