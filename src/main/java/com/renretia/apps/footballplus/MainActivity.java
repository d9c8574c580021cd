/*
 * Starts the app and shows its sections menu. onCreate loads the app version and both team-name
 * maps, then asks for the remote settings, then fills the list with the sections menu.
 * Interstitial setup waits until the settings listener reports onOk. A pick copies the section's
 * handler, check value and tournament prefix into static Globals fields, where the rest of the app
 * reads the current section.
 */
package com.renretia.apps.footballplus;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.GlobalsToOverride;
import com.renretia.apps.footballplus.helpers.TeamCLEL;
import com.renretia.apps.footballplus.helpers.TeamCup;
import com.renretia.apps.footballplus.navigation.NavigationItem;

/**
 * The start: sets up the app's version, team names, remote settings and ads, and shows the
 * sections menu. Picking a section makes it the current one.
 */
public class MainActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Globals.initAppVersion(this);
        TeamCLEL.initTeamNames(this);
        TeamCup.initTeamNames(this);
        Globals.initNewSettings(this, new Globals.NewSettingsListener() {
            @Override
            public void onOk() {
                // runOnUiThread runs the ad setup on the UI thread, whichever thread calls onOk.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Globals.setupInterstitials(MainActivity.this);
                    }
                });
            }
        });
        setListAdapter(GlobalsToOverride.getNavigationAdapter(this));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        NavigationItem item = (NavigationItem) getListAdapter().getItem(position);
        // These three fields are process-wide. HelpersTest shows getCurrentCacheLive building its
        // cache key from CurrentHandler, so the pick also decides which cache files later reads
        // use.
        Globals.CurrentHandler = item.getHandler();
        Globals.CurrentMyCheck = item.getMyCheck();
        Globals.CurrentTournamentPrefix = item.getTournamentPrefix();
        setTitle(item.getName());
        // Every pick is a chance for an interstitial. Globals decides from the settings' minutes
        // whether one is actually shown; MainActivityTest covers the cases.
        Globals.showInterstitial(this);
    }
}
