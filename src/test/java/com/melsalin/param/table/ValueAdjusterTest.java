/*
 * Loads short arrays into ValueAdjuster and checks the table corrections, the optional scale and
 * the title it reads from them. layout builds each source: 20 first-table entries, 30 more for a
 * second table, an optional scale slot after the first table, then 12 title characters at the end.
 * reset must clear all of it.
 */
package com.melsalin.param.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ValueAdjusterTest {

    private static short[] layout(int tables, boolean scaled) {
        // One unscaled table gives 20 + 12 = 32 shorts, two tables give 62, and one scaled table
        // gives 33. The title always fills the last 12.
        short[] src = new short[(tables == 2 ? 50 : 20) + (scaled ? 1 : 0) + 12];
        for (int i = 0; i < 20; i++) {
            src[i] = (short) (i - 10);
        }
        if (tables == 2) {
            for (int i = 0; i < 30; i++) {
                src[20 + i] = (short) (100 + i);
            }
        }
        if (scaled) {
            // With one table, index 20 is the slot right after it. 1250 acts as a factor of 1.25,
            // so 100 becomes 125 and -200 becomes -250.
            src[20] = 1250;
        }
        for (int i = 0; i < 12; i++) {
            src[src.length - 12 + i] = (short) "TABLE-A     ".charAt(i);
        }
        return src;
    }

    @Test
    public void loadsEachLayoutAndAdjustsInAndOutOfItsTables() {
        ValueAdjuster adjuster = new ValueAdjuster();
        adjuster.load(layout(1, false));
        assertEquals("TABLE-A     ", adjuster.title);
        // The results fit entries 10 apart starting at 250. 255 takes entry 0 (-10) and 449 takes
        // entry 19 (+9). 249 is treated as 250, and 451 comes back as 450.
        assertEquals(255 - 10, adjuster.adjustValue((short) 255));
        assertEquals(449 + 9, adjuster.adjustValue((short) 449));
        assertEquals(250 - 10, adjuster.adjustValue((short) 249));
        assertEquals(450, adjuster.adjustValue((short) 451));
        // Past the table's end, both 501 and 1000 come back as 501.
        assertEquals(501, adjuster.adjustValue((short) 501));
        assertEquals(501, adjuster.adjustValue((short) 1000));
        assertEquals(3600, adjuster.adjustValue((short) 3600)); // no second table
        short[] values = {100, 200};
        // With no scale loaded, scaleValues hands back the same array instance.
        assertSame(values, adjuster.scaleValues(values));

        adjuster.load(layout(2, false));
        // The second table starts at 3500. 3600 falls in entry (3600 - 3500) / 10 = 10, which
        // holds 110; 3499 is treated as 3500 and gets entry 0's 100.
        assertEquals(3600 + 110, adjuster.adjustValue((short) 3600));
        assertEquals(3500 + 100, adjuster.adjustValue((short) 3499));
        assertEquals(3800, adjuster.adjustValue((short) 3800));

        adjuster.load(layout(1, true));
        assertEquals("TABLE-A     ", adjuster.title);
        assertArrayEquals(new short[]{125, -250}, adjuster.scaleValues(new short[]{100, -200}));

        adjuster.reset();
        assertEquals(255, adjuster.adjustValue((short) 255));
        assertSame(values, adjuster.scaleValues(values));
        assertEquals("", adjuster.title);
    }
}
