/*
 * Checks how a time cell derives its span, title, video areas and drawing positions from its
 * centre time, its size and whether it is the first or last cell of the day.
 */
package com.velrotor.ezviz.timebar.view.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeInfoTest {

    private static TimeInfo cell(int value, int size, boolean first, boolean last) {
        TimeInfo info = new TimeInfo();
        info.setTimeValue(value);
        info.setTimeSize(size);
        info.setFirst(first);
        info.setLast(last);
        return info;
    }

    @Test
    public void cellsAreCentredOnTheirTimeAndTheEndsKeepTheirInnerHalf() {
        // A cell spans half its size either side of its time, so 3600 ± 1800 gives 1800 to 5400;
        // the first and last cells keep only their inner half, so their size reads 1800.
        TimeInfo middle = cell(3600, 3600, false, false);
        assertEquals(1800, middle.getStartTime());
        assertEquals(5400, middle.getEndTime());
        assertEquals(3600, middle.getTimeSize());
        TimeInfo first = cell(0, 3600, true, false);
        assertEquals(0, first.getStartTime());
        assertEquals(1800, first.getEndTime());
        assertEquals(1800, first.getTimeSize());
        TimeInfo last = cell(86400, 3600, false, true);
        assertEquals(84600, last.getStartTime());
        assertEquals(86400, last.getEndTime());
        assertEquals("24:00", last.getTitle());
        // At size 60, 5400 seconds is titled 01:30 while 5430 gets an empty title.
        assertEquals("01:30", cell(5400, 60, false, false).getTitle());
        assertEquals("", cell(5430, 60, false, false).getTitle());
    }

    @Test
    public void areasAreClippedToTheCellAndAreHalfOpen() {
        TimeInfo middle = cell(3600, 3600, false, false);
        // Areas are clipped to 1800–5400: 0–2000 becomes 1800–2000, 6000–7000 is dropped and
        // 5000–9000 becomes 5000–5400; ends are exclusive, so 2000 has no video and 5399 does.
        middle.setVideoTimeArea(0, 2000);
        middle.setVideoTimeArea(6000, 7000);
        middle.setVideoTimeArea(5000, 9000);
        assertEquals(java.util.List.of(1800, 5000), middle.getStartVideoTimes());
        assertEquals(java.util.List.of(2000, 5400), middle.getEndVideoTimes());
        assertTrue(middle.hasVideoArea(1800));
        assertFalse(middle.hasVideoArea(2000));
        assertTrue(middle.hasVideoArea(5399));
        middle.clearVideoTimeArea();
        assertFalse(middle.hasVideoArea(1900));
    }

    @Test
    public void areasAreDrawnAtTheirPlaceInTheFullCellWidth() {
        TimeInfo first = cell(0, 3600, true, false);
        // Positions are fractions of the full cell width even for the first cell, so 0 lies
        // half-way along its -1800 to 1800 span; in the middle cell 2700 gives (2700 - 1800) /
        // 3600 = 0.25.
        assertEquals(0.5f, first.getStartTimeX(0), 0.0001f);
        assertEquals(1f, first.getEndTimeX(1800), 0.0001f);
        TimeInfo middle = cell(3600, 3600, false, false);
        assertEquals(0.25f, middle.getStartTimeX(2700), 0.0001f);
        assertEquals(0.75f, middle.getEndTimeX(4500), 0.0001f);
    }
}
