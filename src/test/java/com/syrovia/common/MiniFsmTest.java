/*
 * Checks MiniFsm's nested states, where the expected trace shows 0x20100100 inside 0x20100000
 * inside 0x20000000. A change enters from the outermost level down, events climb from the current
 * state outward, and a later change leaves and enters only the levels below the common parent.
 */
package com.syrovia.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniFsmTest {

    @Test
    public void changesStateThroughTheCommonParentAndPassesEventsUp() {
        final List<String> calls = new ArrayList<String>();
        MiniFsm fsm = new MiniFsm("test") {
            @Override
            public int stateEvent(int state, int event, int flag, Object param) {
                // The log line shows the flag, not the event number.
                String name = event == EVENT_ENTER ? " enter " : event == EVENT_EXIT ? " exit " : " event ";
                calls.add(Integer.toHexString(state) + name + flag);
                if (state == 0x20110100 && event == EVENT_ENTER) {
                    // A change asked for from within an enter handler, with no flag given; its
                    // exits and enters log flag 0.
                    changeState(0x20010000);
                }
                return state == 0x20000000 && event == 7 ? 2 : 0;
            }
        };
        fsm.changeState(0x20100100, 5);
        // Each level gets event 7 while handlers return 0; 0x20000000 returns 2, which treatEvent
        // hands back.
        assertEquals(2, fsm.treatEvent(7, 1, null));
        fsm.changeState(0x20110100, 6);
        assertEquals(Arrays.asList("20000000 enter 5", "20100000 enter 5", "20100100 enter 5",
                "20100100 event 1", "20100000 event 1", "20000000 event 1",
                "20100100 exit 6", "20100000 exit 6", "20110000 enter 6", "20110100 enter 6",
                "20110100 exit 0", "20110000 exit 0", "20010000 enter 0"), calls);
    }
}
