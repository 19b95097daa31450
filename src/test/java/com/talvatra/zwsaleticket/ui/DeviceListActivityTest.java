/*
 * Checks that DeviceListActivity lists the adapter's bonded Bluetooth devices and that a tap sets
 * RESULT_OK with the tapped device's address in EXTRA_DEVICE_ADDRESS.
 */
package com.talvatra.zwsaleticket.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.talvatra.zwsaleticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void returnsTheAddressOfTheTappedBondedDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The two bonded devices are set on the shadow adapter before the activity is built, so
        // the list shows them once it is created.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(
                adapter.getRemoteDevice("00:11:22:33:44:55"), adapter.getRemoteDevice("66:77:88:99:AA:BB"))));
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.lv_devices);
        assertEquals(2, list.getCount());
        // Tapping the second row should pick that row's device.
        shadowOf(list).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // each row reads "name\naddress"
        String tapped = ((String) list.getItemAtPosition(1)).split("\n")[1];
        // The expected address is read from the tapped row rather than taken from a constant,
        // because the HashSet gives the devices no fixed order.
        assertEquals(tapped, shadowOf(activity).getResultIntent().getStringExtra("EXTRA_DEVICE_ADDRESS"));
    }
}
