/*
 * Shows a vertical list of spec choices. setData turns each sku_info entry into a title and a
 * horizontal RadioGroup, and keeps the groups in spec order. Buttons get ids 1 to n and carry
 * their value id as a tag. A checked change maps the button id back to its value and notifies the
 * listener. The two setChecked methods select through the same groups, so they fire the listener
 * too.
 */
package com.talvatra.zwsaleticket.widget.guige;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatra.zwsaleticket.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格选择：每个规格一行标题和一组单选值，选中一个值即回调 OnSelectedListener
 */
public class ShoppingSelectView extends LinearLayout {
    private OnSelectedListener listener;
    /**
     * Indexed in the order of getSku_info; the setChecked methods look groups up by this index.
     */
    private List<RadioGroup> groups = new ArrayList<>();

    public ShoppingSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 按规格重建选择项，原有的选择清除
     */
    public void setData(GoodsBean bean) {
        // Clears the old views and groups so that skuIndex refers to the new data only.
        removeAllViews();
        groups.clear();
        for (final GoodsBean.SkuInfoBean sku : bean.getSku_info()) {
            TextView title = new TextView(getContext());
            title.setText(sku.getSku_name());
            addView(title);
            RadioGroup group = new RadioGroup(getContext());
            group.setOrientation(HORIZONTAL);
            final List<GoodsBean.SkuInfoBean.ValueListBean> values = sku.getValue_list();
            for (int i = 0; i < values.size(); i++) {
                RadioButton button = new RadioButton(getContext());
                // The id is the value index plus 1 and restarts in each group. Each group resolves
                // only its own children, so checkedId - 1 recovers the index.
                button.setId(i + 1);
                // The tag lets setCheckedbyId find a button by its value id.
                button.setTag(values.get(i).getValue_id());
                button.setText(values.get(i).getValue_name());
                group.addView(button);
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // A cleared group reports -1, which is skipped, as is any change made before a
                    // listener is set.
                    if (checkedId > 0 && listener != null) {
                        // For example, the third button has id 3, which maps to values.get(2) and
                        // index 2.
                        listener.onSelected(sku.getSku_name(), values.get(checkedId - 1).getValue_id(), checkedId - 1);
                    }
                }
            });
            addView(group);
            groups.add(group);
        }
    }

    /**
     * 选中第 skuIndex 个规格的第 valueIndex 个值（与点选相同，会回调）
     */
    public void setCheckedbyIndex(int skuIndex, int valueIndex) {
        // Indices past the end are ignored. For example, valueIndex 2 checks the button with id 3.
        if (skuIndex < groups.size() && valueIndex < groups.get(skuIndex).getChildCount()) {
            groups.get(skuIndex).check(valueIndex + 1);
        }
    }

    /**
     * 选中第 skuIndex 个规格中编号为 valueId 的值（与点选相同，会回调）；没有该值时不变
     */
    public void setCheckedbyId(int skuIndex, String valueId) {
        // findViewWithTag compares tags with equals, so valueId matches by string content.
        if (skuIndex < groups.size() && groups.get(skuIndex).findViewWithTag(valueId) != null) {
            groups.get(skuIndex).check(groups.get(skuIndex).findViewWithTag(valueId).getId());
        }
    }
}
