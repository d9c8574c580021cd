/*
 * Checks what the app fetches from a local handler server. Before each test the shipped
 * AmericaHandler replies are copied into a fresh temporary folder, so a test can overwrite or
 * delete replies without touching the shipped data. The app's static state is then reset as a new
 * process would have it. The tests cover the remote settings and their cache, the expired-version
 * dialog, the query a fetch sends, plain, null and missing replies, and the hourly team-name
 * lists. Those lists must survive bad replies and be replaced whole while being read.
 */
package com.renretia.apps.footballplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.TeamCLEL;
import com.renretia.apps.footballplus.helpers.TeamCup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import handler.HandlerServer;

/** Jobs 2, 4, 7, 8 and 9: what the app fetches from the handler stand-in, with the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class HandlerJobsTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's default preferences, the same store TeamCLEL and TeamCup read and write. Tests
     * seed it and inspect it directly.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private File data;
    private HandlerServer server;

    @Before
    public void startHandler() throws Exception {
        data = temporaryFolder.newFolder();
        // Shipped files are named packageId.json, so stripping ".json" gives the packageId that
        // serve expects.
        for (File shipped : new File(AppHost.SHIPPED_DATA, "AmericaHandler").listFiles()) {
            AppHost.serve(data, shipped.getName().replace(".json", ""), new String(Files.readAllBytes(shipped.toPath())));
        }
        server = AppHost.startHandler(data);
        // Clears the static team maps, the ad and the current section, so nothing left by one test
        // decides another's result.
        AppHost.newProcess();
    }

    @After
    public void stopHandler() {
        server.stop();
    }

    @Test
    public void settingsAreFetchedCachedAndApplied() throws Exception {
        // minAppVersion 130 equals the manifest's version 130, and the test expects no dialog. The
        // cached text holds just the two NewSettings fields: minAppVersion is gone and appExpired
        // is present.
        AppHost.serve(data, "103", "{\"minAppVersion\":130,\"interstitialPerMinute\":7}");
        AppHost.start();
        assertEquals(7, Globals.NEW_SETTINGS.showInterstitialPerMinute());
        assertFalse(Globals.NEW_SETTINGS.appExpired());
        assertEquals("{\"interstitialPerMinute\":7,\"appExpired\":false}", Globals.readFromCacheFile(context, "NEW_SETTINGS"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cachedSettingsApplyWhenTheHandlerIsDown() throws Exception {
        AppHost.serve(data, "103", "{\"minAppVersion\":1,\"interstitialPerMinute\":9}");
        MainActivity activity = AppHost.start();
        // With the server stopped, the second initNewSettings can only apply the cached settings
        // (9 minutes). told counts onOk calls, and exactly 1 shows the listener fires once on that
        // path too.
        server.stop();
        int[] told = {0};
        Globals.initNewSettings(activity, () -> told[0]++);
        AppHost.settle();
        assertEquals(9, Globals.NEW_SETTINGS.showInterstitialPerMinute());
        assertEquals(1, told[0]);
    }

    @Test
    public void expiredVersionShowsDialogWhoseYesOpensTheStorePage() throws Exception {
        // minAppVersion 131 is one above the app's 130. The test expects this to raise the expired
        // dialog with the app_expired text.
        AppHost.serve(data, "103", "{\"minAppVersion\":131,\"interstitialPerMinute\":0}");
        MainActivity activity = AppHost.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Football", shadowOf(dialog).getTitle());
        assertEquals(context.getString(R.string.app_expired), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the Yes handler, which should start a VIEW intent for the
        // store page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.renretia.apps.footballplus", store.getDataString());
    }

    @Test
    public void appVersionComesFromTheManifest() {
        Globals.initAppVersion(context);
        assertEquals("130", Globals.getAppVersion());
    }

    @Test
    public void fetchCarriesTheAppsParametersAndDecryptsTheReply() throws Exception {
        Globals.initAppVersion(context);
        // The extra "round=2" lands after packageId. Locale and time-zone offset come last, in
        // SimpleDateFormat "Z" form, for example "+0200". The reply must equal the stored file's
        // trimmed text.
        String reply = Globals.downloadData("61", "round=2");
        assertEquals(new String(Files.readAllBytes(new File(data, "AmericaHandler/61.json").toPath())).trim(), reply);
        assertEquals("myCheck=YOUR_MY_CHECK&pro=false&appversion=130&packageId=61&round=2&la=" + Locale.getDefault()
                + "&tz=" + new SimpleDateFormat("Z").format(new Date()), server.lastQuery());
    }

    @Test
    public void plainNullAndMissingReplies() throws Exception {
        // A plain JSON body comes back unchanged. A body of "null" comes back as "". So does a
        // handler with no data folder here (EuropeHandler).
        AppHost.serve(data, "100", "{\"plain\":true}");
        AppHost.serve(data, "62", "null");
        assertEquals("{\"plain\":true}", Globals.downloadData("100", ""));
        assertEquals("", Globals.downloadData("62", ""));
        assertEquals("", Globals.downloadDataFromSpecificHandler("EuropeHandler", "YOUR_MY_CHECK", "61", ""));
    }

    @Test
    public void clelTeamNamesAreFetchedAndStored() throws Exception {
        TeamCLEL.initTeamNames(context);
        AppHost.settle();
        assertEquals("Real Madrid", TeamCLEL.TeamNames.get("8633"));
        // 8455 is absent from the fetched list, though the fallback list used in the next test has
        // it. A fetched list therefore replaces that list rather than merging with it.
        assertNull(TeamCLEL.TeamNames.get("8455"));
        assertTrue(prefs.getString("TEAM_NAMES_CLEL", "").contains("Real Madrid"));
        assertTrue(prefs.getLong("TEAM_NAMES_LAST_TIME_CLEL", 0) > 0);
    }

    @Test
    public void cupTeamNamesAreFetchedAndStored() throws Exception {
        TeamCup.initTeamNames(context);
        AppHost.settle();
        assertEquals("Argentina", TeamCup.TeamNames.get("6706"));
        assertTrue(prefs.getString("TEAM_NAMES_CUP", "").contains("Argentina"));
        assertTrue(prefs.getLong("TEAM_NAMES_LAST_TIME_CUP", 0) > 0);
    }

    @Test
    public void badRepliesKeepTheStoredTeamNamesAndTheirTime() throws Exception {
        // With no 61 reply, the names come from the fallback list (Chelsea under 8455). The fetch
        // time stays 0, so the next start fetches again.
        new File(data, "AmericaHandler/61.json").delete();
        TeamCLEL.initTeamNames(context);
        AppHost.settle();
        assertEquals("Chelsea", TeamCLEL.TeamNames.get("8455"));
        assertEquals(0, prefs.getLong("TEAM_NAMES_LAST_TIME_CLEL", 0));

        // Each bad reply is tried for both packages, 61 for CLEL and 71 for cup: the text "null",
        // an empty array, and no reply file at all (null). A stored time of 1 ms is far more than
        // 3600000 ms ago, so a fetch is made. The old lists and their time must still remain.
        for (String reply : new String[]{"null", "[]", null}) {
            storeTeamNames(1L);
            for (String packageId : new String[]{"61", "71"}) {
                new File(data, "AmericaHandler/" + packageId + ".json").delete();
                if (reply != null) {
                    AppHost.serve(data, packageId, reply);
                }
            }
            assertStoredTeamNamesKept(1L);
        }
    }

    @Test
    public void aRefreshSwapsInTheWholeNewListWhileTheOldOneIsRead() throws Exception {
        // Ids 2 to 4999 plus id 1 last make 4999 entries, enough that parsing the refresh takes
        // time. Meanwhile id 1 is read repeatedly and must never be null, only "Old" and then
        // "New". That holds only if the new map is assigned once fully built, as TeamCup's
        // putTeamNamesIntoGlobal does. The loop gives up after 20 s.
        StringBuilder list = new StringBuilder("[");
        for (int i = 2; i < 5000; i++) {
            list.append("{\"a\":\"").append(i).append("\",\"c\":\"Team ").append(i).append("\"},");
        }
        AppHost.serve(data, "61", list.append("{\"a\":\"1\",\"c\":\"New\"}]").toString());
        storeTeamNames(1L);
        TeamCLEL.initTeamNames(context);
        long deadline = System.currentTimeMillis() + 20000;
        String name;
        do {
            name = TeamCLEL.TeamNames.get("1");
            assertNotNull(name);
        } while (!name.equals("New") && System.currentTimeMillis() < deadline);
        assertEquals("New", name);
        // Joins the download thread so it cannot finish during a later test.
        AppHost.settle();
    }

    @Test
    public void teamNamesFetchedWithinTheHourAreNotFetchedAgain() throws Exception {
        // 600000 ms is ten minutes, under the 3600000 ms limit, so neither list is fetched. A null
        // lastQuery shows no request reached the server.
        long tenMinutesAgo = System.currentTimeMillis() - 600000L;
        storeTeamNames(tenMinutesAgo);
        assertStoredTeamNamesKept(tenMinutesAgo);
        assertNull(server.lastQuery());
    }

    private void storeTeamNames(long time) {
        // commit writes synchronously, so the init that follows sees these values. Both lists hold
        // one entry, under different ids.
        prefs.edit().putString("TEAM_NAMES_CLEL", "[{\"a\":\"1\",\"c\":\"Old\"}]").putLong("TEAM_NAMES_LAST_TIME_CLEL", time)
                .putString("TEAM_NAMES_CUP", "[{\"a\":\"2\",\"c\":\"Old cup\"}]").putLong("TEAM_NAMES_LAST_TIME_CUP", time).commit();
    }

    /**
     * Acts as a restart: the static maps are cleared, reloaded from preferences, and any download
     * is awaited. Then it checks that names, times and the stored CLEL text are unchanged.
     */
    private void assertStoredTeamNamesKept(long time) throws Exception {
        AppHost.newProcess();
        TeamCLEL.initTeamNames(context);
        TeamCup.initTeamNames(context);
        AppHost.settle();
        assertEquals("Old", TeamCLEL.TeamNames.get("1"));
        assertEquals("Old cup", TeamCup.TeamNames.get("2"));
        assertEquals(time, prefs.getLong("TEAM_NAMES_LAST_TIME_CLEL", 0));
        assertEquals(time, prefs.getLong("TEAM_NAMES_LAST_TIME_CUP", 0));
        assertEquals("[{\"a\":\"1\",\"c\":\"Old\"}]", prefs.getString("TEAM_NAMES_CLEL", ""));
    }
}
