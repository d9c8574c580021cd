/*
 * Calls static Globals and GlobalsToOverride helpers directly, with no handler server. It covers
 * cache files keyed by the current section, date conversions under a fixed time zone, cup round
 * labels, and small text, enum, network and logging helpers. The time-zone test restores the JVM
 * default in finally, since TimeZone.setDefault is process-wide and would otherwise change later
 * tests.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Jobs 5, 6, 10 and 11: the file cache, match times, cup round labels and the small helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cacheFileIsWrittenReadAndDeleted() throws Exception {
        Globals.CurrentHandler = "AmericaHandler";
        // The key is "CACHE_LIVE_" plus the current handler, the suffix and the extra. The "/" in
        // "1/4" becomes "-", giving "CACHE_LIVE_AmericaHandler_G1-4", a valid single file name.
        String key = Globals.getCurrentCacheLive("_G", "1/4");
        assertEquals("CACHE_LIVE_AmericaHandler_G1-4", key);
        Globals.writeToCacheFile(context, key, "[{\"a\":\"1\"}]");
        assertTrue(Globals.fileExists(context, key));
        assertEquals("[{\"a\":\"1\"}]", Globals.readFromCacheFile(context, key));

        // A file one folder down checks that deleteCache removes nested folders, not just
        // top-level files.
        File cached = new File(context.getCacheDir(), "sub/image.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        Globals.deleteCache(context);
        assertFalse(cached.getParentFile().exists());
    }

    @Test
    public void missingOrNullCacheFileReadsEmpty() {
        assertFalse(Globals.fileExists(context, "CACHE_SCHEDULE_none"));
        assertEquals("", Globals.readFromCacheFile(context, "CACHE_SCHEDULE_none"));
        // Writing the text "null" leaves no file. deleteDir on a missing folder returns false
        // rather than throwing.
        Globals.writeToCacheFile(context, "CACHE_SCHEDULE_null", "null");
        assertFalse(Globals.fileExists(context, "CACHE_SCHEDULE_null"));
        assertFalse(Globals.deleteDir(new File(context.getCacheDir(), "missing")));
    }

    @Test
    public void matchTimesAreShownInThePhonesTimeZone() throws Exception {
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Copenhagen"));
        try {
            // Input is ddMMyyyyHHmm in UTC. "180620212100" is 18 June 2021 21:00 UTC, which is
            // 23:00 in Copenhagen summer time (UTC+2). The expected Date is built in the default
            // zone, and GregorianCalendar months count from 0, so 5 is June.
            assertEquals("Fri, 18. June 23:00", Globals.convertUtcMatchTimeToPhoneTimeZone_Long("180620212100"));
            assertEquals("19.06.2021", Globals.convertUtcMatchDateToPhoneTimeZone_Short("19062021"));
            assertEquals("Fri, 18. June", Globals.getSimpleDateFormatLong(false).format(new GregorianCalendar(2021, 5, 18).getTime()));
            assertEquals(new GregorianCalendar(2021, 5, 18, 21, 0).getTime(), Globals.convertStringToDate("180620212100"));
            assertTrue(Globals.isDateReadyForWorldFinals());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void timeSinceKickOffIsCountedInUtc() throws Exception {
        assertTrue(Globals.getUtcTimeAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        SimpleDateFormat utc = new SimpleDateFormat("ddMMyyyyHHmmss");
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Kick-off is written in GMT 90 minutes back. The minutes helper gets the first 12
        // characters (to the minute), with 1 minute allowed; the seconds helper gets all 14, 5400
        // s with 2 s allowed, absorbing time spent running the test.
        String kickOff = utc.format(new Date(System.currentTimeMillis() - 90 * 60000L));
        assertEquals(90, Globals.getTimeDiffInMinutes(kickOff.substring(0, 12)), 1);
        assertEquals(5400, Globals.getTimeDiffInSeconds(kickOff), 2);
        Date now = Globals.getUtcTimeAsDate();
        assertEquals(90, Globals.getMinutesBetween(new Date(now.getTime() - 90 * 60000L), now));
    }

    @Test
    public void unreadableDateTextGivesNothing() {
        // Unreadable text gives "" from the string converters and null from convertStringToDate,
        // instead of an exception.
        assertEquals("", Globals.convertUtcMatchTimeToPhoneTimeZone_Long("not a date"));
        assertEquals("", Globals.convertUtcMatchDateToPhoneTimeZone_Short("18.06"));
        assertNull(Globals.convertStringToDate("1806"));
    }

    @Test
    public void cupRoundLabels() {
        // Cup 1 has three rounds, with labels and extras paired by index. Cup 2 has none and
        // returns null rather than an empty array.
        assertArrayEquals(new String[]{"Quarter-finals", "Semi-finals", "Final"}, GlobalsToOverride.getSpinnerNamesCup1(context));
        assertArrayEquals(new String[]{"1/4", "1/2", "Final"}, GlobalsToOverride.getSpinnerExtrasCup1());
        assertNull(GlobalsToOverride.getSpinnerNamesCup2(context));
        assertNull(GlobalsToOverride.getSpinnerExtrasCup2());
    }

    @Test
    public void smallHelpers() {
        // Lowercases all but the first character; null gives "".
        assertEquals("Bayern munich", Globals.onlyFirstCharIsUpper("bAYERN MUNICH"));
        assertEquals("", Globals.onlyFirstCharIsUpper(null));
        assertEquals(Globals.GAME_TYPE.CL, Globals.GAME_TYPE.fromKey(6));
        assertNull(Globals.GAME_TYPE.fromKey(99));

        assertTrue(Globals.isNetworkConnected(context));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network in the shadow, isNetworkConnected reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Globals.isNetworkConnected(context));

        Globals.log("fetch started");
        Globals.log(new IllegalStateException("fetch failed"));
        // Log entries under LOG_TAG keep their order: the plain message first, then the exception
        // as the entry's throwable.
        assertEquals("fetch started", ShadowLog.getLogsForTag(Globals.LOG_TAG).get(0).msg);
        assertEquals("fetch failed", ShadowLog.getLogsForTag(Globals.LOG_TAG).get(1).throwable.getMessage());
    }
}
