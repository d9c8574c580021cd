/*
 * Runs the whole app once under Robolectric against the handler server loaded with the shipped
 * data. It prints the title, every menu row and any open dialog. If the row property names a row,
 * it clicks that row, waits for background threads and UI posts, and reports whether the ad held
 * before the click was shown. Then it prints the screen again. The server is stopped in finally,
 * so a failed run still releases it.
 */
package com.renretia.apps.footballplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.renretia.apps.footballplus.helpers.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import handler.HandlerServer;

/**
 * Runs the app in its host: the handler stand-in with its shipped data, then MainActivity, and
 * prints what the screen shows. With -Drow="name" it then picks that row and prints the screen again.
 * Not part of the test suite: mvn -q test -Dtest=AppLauncher [-Drow="Group B"]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        HandlerServer server = AppHost.startHandler(AppHost.SHIPPED_DATA);
        try {
            MainActivity activity = AppHost.start();
            print(activity);
            String row = System.getProperty("row", "");
            if (!row.isEmpty()) {
                ListView list = activity.getListView();
                for (int i = 0; i < list.getCount(); i++) {
                    if (AppHost.rowText(list, i).equals(row)) {
                        // The ad is read before the click because later picks can leave
                        // Globals.AdMobInterstitial null, as MainActivityTest shows.
                        InterstitialAd ad = Globals.AdMobInterstitial;
                        System.out.println("\n> picks \"" + row + "\"\n");
                        // A freshly built row is passed as the clicked view. The position is given
                        // again as the id, which matches getItemId.
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                        AppHost.settle();
                        if (ad != null && ad.isShown()) {
                            System.out.println("[interstitial ad shown]");
                        }
                        print(activity);
                        // Stops at the first row whose text matches, so with duplicate names the
                        // topmost one is picked.
                        return;
                    }
                }
                // Reached only when no row's text equals the property exactly, case included.
                System.out.println("\nNo row \"" + row + "\" on the screen.");
            }
        } finally {
            server.stop();
        }
    }

    private static void print(MainActivity activity) {
        System.out.println("Title: " + activity.getTitle());
        ListView list = activity.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + AppHost.rowText(list, i));
        }
        // getLatestAlertDialog returns the last dialog built in this run, possibly already closed,
        // so isShowing keeps a dismissed one from being printed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + shadowOf(dialog).getMessage());
        }
    }
}
