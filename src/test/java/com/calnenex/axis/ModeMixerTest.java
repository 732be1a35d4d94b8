/*
 * Checks each of ModeMixer's eight modes against the axes 100, 200 and 300; a mirrored axis comes
 * back as 1023 minus its value, e.g. 300 as 723.
 */
package com.calnenex.axis;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ModeMixerTest {

    @Test
    public void eachModeSwapsAndMirrorsTheAxes() {
        ModeMixer mixer = ModeMixer.getInstance();
        short x = 100, y = 200, z = 300;
        short[][] expected = {
                {200, 100, 723}, {923, 200, 723}, {823, 923, 723}, {100, 823, 723},
                {200, 923, 300}, {100, 823, 300}, {200, 100, 723}, {100, 200, 300}};
        for (int mode = 0; mode < 8; mode++) {
            mixer.setMode(mode + 8); // only the low three bits count
            assertArrayEquals("mode " + mode, expected[mode], mixer.permute(x, y, z));
        }
    }
}
