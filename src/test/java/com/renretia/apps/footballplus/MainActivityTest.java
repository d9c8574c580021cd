/*
 * Starts MainActivity against a local handler server and checks the sections menu and how often
 * interstitials show. startWithInterstitialEvery serves a settings reply with the given minutes
 * and minAppVersion 1, so no dialog interferes. It restarts the server, so one test can start the
 * app twice with different settings; stopHandler stops whichever server is current.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renretia.apps.footballplus.helpers.Globals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import handler.HandlerServer;

/** Jobs 1 and 3: the start with its sections menu, and interstitials at most one every N minutes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    private HandlerServer server;

    @After
    public void stopHandler() {
        server.stop();
    }

    private MainActivity startWithInterstitialEvery(int minutes) throws Exception {
        File data = temporaryFolder.newFolder();
        AppHost.serve(data, "103", "{\"minAppVersion\":1,\"interstitialPerMinute\":" + minutes + "}");
        // A second start stops the earlier server first, since @After stops only the one held in
        // server.
        if (server != null) {
            server.stop();
        }
        server = AppHost.startHandler(data);
        return AppHost.start();
    }

    private static void pick(MainActivity activity, int position) {
        // No view is passed: onListItemClick finds the item by position alone.
        activity.getListView().performItemClick(null, position, position);
    }

    @Test
    public void startShowsTheSectionsAndAPickMakesOneCurrent() throws Exception {
        server = AppHost.startHandler(AppHost.SHIPPED_DATA);
        MainActivity activity = AppHost.start();
        ListView list = activity.getListView();
        String[] rows = {"Live matches", "Group A", "Group B", "Finals", "Top scorers"};
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], AppHost.rowText(list, i));
        }
        // Position 2 is "Group B". Its item carries AmericaHandler, the check value and the
        // INT_AMERICA prefix, which the pick copies into Globals.
        pick(activity, 2);
        assertEquals("Group B", activity.getTitle().toString());
        assertEquals("AmericaHandler", Globals.CurrentHandler);
        assertEquals("YOUR_MY_CHECK", Globals.CurrentMyCheck);
        assertEquals("INT_AMERICA", Globals.CurrentTournamentPrefix);
    }

    @Test
    public void interstitialShowsAtMostOnceEveryNMinutes() throws Exception {
        // Expected with 5 minutes: right after start, a pick leaves no ad. Once LAST_DATE_SHOWN is
        // six minutes old, the next pick leaves an ad that is not yet shown and the following pick
        // shows it. After two more picks no ad is held.
        MainActivity activity = startWithInterstitialEvery(5);
        pick(activity, 1);
        assertNull(Globals.AdMobInterstitial);

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Stored as UTC text in the same "yyyy-MM-dd HH:mm:ss" pattern getUtcTimeAsString uses.
        // Six minutes back is past the 5-minute gap.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("LAST_DATE_SHOWN", utc.format(new Date(System.currentTimeMillis() - 6 * 60000L))).commit();
        pick(activity, 1);
        InterstitialAd ad = Globals.AdMobInterstitial;
        assertFalse(ad.isShown());
        pick(activity, 2);
        assertTrue(ad.isShown());
        pick(activity, 3);
        pick(activity, 4);
        assertNull(Globals.AdMobInterstitial);
    }

    @Test
    public void zeroMinutesShowsOnEveryChanceAndBelowZeroNever() throws Exception {
        // With 0, the ad from start is shown on the very first pick, and an ad is still held after
        // the next pick.
        MainActivity activity = startWithInterstitialEvery(0);
        InterstitialAd ad = Globals.AdMobInterstitial;
        pick(activity, 1);
        assertTrue(ad.isShown());
        pick(activity, 2);
        assertNotNull(Globals.AdMobInterstitial);

        // With -1 no ad is created at start. Even one placed in Globals by hand stays unshown
        // after a pick.
        activity = startWithInterstitialEvery(-1);
        assertNull(Globals.AdMobInterstitial);
        ad = new InterstitialAd();
        Globals.AdMobInterstitial = ad;
        pick(activity, 1);
        assertFalse(ad.isShown());
    }
}
