/*
 * Replaces the soft keyboard of an EditText with a dialog grid of plate keys. bind hooks a click
 * listener, show builds the grid and dialog, and fill picks the key set from the current text
 * length. fill runs again after every key press, so an empty field shows province keys and a
 * non-empty one shows digits and letters, always with the delete key last.
 */
package com.talvatra.zwsaleticket.CarKeyboard;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌键盘：点输入框弹出按键，第一位选省份简称，之后是字母和数字（无 I、O），最多 8 位
 */
public class VehicleKeyboardHelper {
    /**
     * Each character becomes one key.
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    private static final String DELETE = "删除";

    public static void bind(final EditText editText) {
        // The system keyboard is kept from appearing on focus, so text only comes in through the
        // grid.
        editText.setShowSoftInputOnFocus(false);
        // Appended keys pass through these filters, so text is upper-cased and a ninth character
        // is dropped by the length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(editText);
            }
        });
    }

    private static void show(final EditText editText) {
        final GridView grid = new GridView(editText.getContext());
        grid.setNumColumns(8);
        fill(grid, editText);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = (String) parent.getItemAtPosition(position);
                Editable text = editText.getText();
                // All other keys are single characters, so they can never equal the delete label.
                if (key.equals(DELETE)) {
                    if (text.length() > 0) {
                        text.delete(text.length() - 1, text.length());
                    }
                } else {
                    text.append(key);
                }
                // Refilling after each press switches from provinces to letters once the first
                // character exists, and back to provinces when deletion empties the field.
                fill(grid, editText);
            }
        });
        // The button has no listener, so it only dismisses the dialog; each click on the field
        // builds a new grid and dialog.
        new AlertDialog.Builder(editText.getContext()).setView(grid).setPositiveButton("完成", null).show();
    }

    private static void fill(GridView grid, EditText editText) {
        String keys = editText.length() == 0 ? PROVINCES : LETTERS;
        List<String> list = new ArrayList<>();
        for (char c : keys.toCharArray()) {
            list.add(String.valueOf(c));
        }
        list.add(DELETE);
        grid.setAdapter(new ArrayAdapter<>(grid.getContext(), android.R.layout.simple_list_item_1, list));
    }
}
