/*
 * Checks DateUtil's day arithmetic, its strict later-than comparison and a format round trip, all
 * with a single pattern whose short year field still reads and prints four-digit years.
 */
package quarifen.utility.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilTest {
    private static final String P = "yyy.MM.dd";

    @Test
    public void afterDayCrossesMonthAndLeapDay() {
        // The three-day step crosses a leap day and the thirty-day step crosses a year end, so
        // month lengths and leap years must both be honoured.
        assertEquals("2024.03.01", DateUtil.getParseDateToString(DateUtil.getAfterDay("2024.02.27", 3, P), P));
        assertEquals("2025.01.30", DateUtil.getParseDateToString(DateUtil.getAfterDay("2024.12.31", 30, P), P));
    }

    @Test
    public void checkAfterDayIsTrueOnlyPastTheDate() {
        // True only when the first date is strictly later; the same day gives false.
        assertTrue(DateUtil.checkAfterDay("2024.03.02", "2024.03.01", P));
        assertFalse(DateUtil.checkAfterDay("2024.03.01", "2024.03.01", P));
        assertFalse(DateUtil.checkAfterDay("2024.02.29", "2024.03.01", P));
    }

    @Test
    public void todayRoundTripsThroughThePattern() {
        String today = DateUtil.getTodayDate(P);
        assertEquals(today, DateUtil.getParseDateToString(DateUtil.getAfterDay(today, 0, P), P));
    }
}
