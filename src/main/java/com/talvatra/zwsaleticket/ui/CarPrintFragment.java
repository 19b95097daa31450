/*
 * Shows a plate field with the vehicle keyboard attached and a head-count field. The button checks
 * both entries and hands them to BaseApplication.CarInPrint, which stores the entry, advances the
 * serial number and prints the slip.
 */
package com.talvatra.zwsaleticket.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvatra.zwsaleticket.CarKeyboard.VehicleKeyboardHelper;
import com.talvatra.zwsaleticket.R;

/**
 * 车辆登记（页面内嵌版）：车牌号、人数，打印入场凭条
 */
public class CarPrintFragment extends Fragment {

    public static CarPrintFragment newInstance() {
        return new CarPrintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_carprint, container, false);
        final EditText vet = view.findViewById(R.id.vet);
        final EditText vecount = view.findViewById(R.id.vecount);
        VehicleKeyboardHelper.bind(vet);
        view.findViewById(R.id.btnCarIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vecno = vet.getText().toString();
                String count = vecount.getText().toString();
                // Checks run in order and stop at the first failure: empty plate, then empty
                // count, then a count of 0 or less. For example, a filled plate with count 0 shows
                // only the last message.
                if (vecno.length() == 0) {
                    Toast.makeText(getActivity(), "请输入车牌号码", Toast.LENGTH_SHORT).show();
                } else if (count.length() == 0) {
                    Toast.makeText(getActivity(), "请输入人数", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(count) <= 0) {
                    Toast.makeText(getActivity(), "人数小于等于0", Toast.LENGTH_SHORT).show();
                } else {
                    BaseApplication.getInstance().CarInPrint(vecno, count);
                    // Both fields are cleared only after a successful submit, ready for the next
                    // vehicle; a rejected entry keeps what was typed.
                    vet.setText("");
                    vecount.setText("");
                }
            }
        });
        return view;
    }
}
