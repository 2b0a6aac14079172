/*
 * Checks PlayerUtil's time text and its progress arithmetic, both of which work in whole seconds.
 */
package com.valvirex.alfawzan;

import com.valvirex.alfawzan.utils.PlayerUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PlayerUtilTest {
    private final PlayerUtil util = new PlayerUtil();

    @Test
    public void timesShowHoursWithTwoDigitMinutesAndZeroPaddedSeconds() {
        assertEquals("1:02:05", util.milliSecondsToTimer(3725000));
        assertEquals("1:05", util.milliSecondsToTimer(65000));
    }

    @Test
    public void progressAndPositionCountWholeSeconds() {
        // 1500 of 3000 ms is 1 of 3 whole seconds, 33 percent; 50 percent of 125 whole seconds is
        // 62.5, kept as 62 s, 62000 ms.
        assertEquals(33, util.getProgressPercentage(1500, 3000));
        assertEquals(62000, util.progressToTimer(50, 125500));
    }
}
