/*
 * Build-time configuration read by Globals and the rest of the app: feature flags, the initial
 * handler and check values, ad unit IDs, and builders for the navigation menu and the cup round
 * spinners. Globals reads IsPro into every request URL and AdMobInterstitialID when loading
 * interstitials, and uses the same handler and check values as its download defaults.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.navigation.NavigationAdapter;
import com.renretia.apps.footballplus.navigation.NavigationItem;

public class GlobalsToOverride {
    public static final boolean IsEndspielApp = true;
    public static final boolean IsPro = false;
    public static final boolean IsWorldApp = false;
    public static final boolean HasSettingForPushLineup = false;
    public static final int LigaCount = -1;
    public static final boolean UseLigaUefaQual = false;
    public static final boolean UseSuperCup = false;

    public static final boolean UseRelegation = false;
    public static final boolean UseExtraInfoOnStandings = true;

    public static final boolean UseIndbyrdesKampeIStedetForMaalscoreIStandingCalc = false;

    public static final String PushSenderId = "YOUR_PUSH_SENDER_ID";
    public static String Push_Table = "America";

    public static final String InitialHandler = "AmericaHandler";
    public static final String InitialMyCheck = "YOUR_MY_CHECK";

    public static final boolean UseTeamPlayerInfoOnStandings = false;

    /**
     * Adds five entries in a fixed order: live matches, group A, group B, finals and top scorers.
     * All of them use InitialHandler, InitialMyCheck and "INT_AMERICA"; the two group entries
     * differ only in their name and prefix letter.
     */
    public static NavigationAdapter getNavigationAdapter(Context context) {
        NavigationAdapter navigationAdapter = new NavigationAdapter(context);
        String internationalPrefix = "int";

        String name = context.getResources().getString(R.string.txtLiveMatches);
        navigationAdapter.addItem(new NavigationItem(name, 1, NavigationAdapter.NavigationType.INTERNATIONAL_LIVE, GlobalsToOverride.InitialHandler, GlobalsToOverride.InitialMyCheck, -1, Globals.GAME_TYPE.NOT_SET.getIntValue(), "INT_AMERICA", -1, internationalPrefix));

        name = context.getResources().getString(R.string.txtGroup) + " A";
        String spinnerSelectedPrefix = "A";
        navigationAdapter.addItem(new NavigationItem(name, 1, NavigationAdapter.NavigationType.LIVE_WITH_GROUP, GlobalsToOverride.InitialHandler, GlobalsToOverride.InitialMyCheck, 3, Globals.GAME_TYPE.EL.getIntValue(), "INT_AMERICA", 2, spinnerSelectedPrefix, true));

        name = context.getResources().getString(R.string.txtGroup) + " B";
        spinnerSelectedPrefix = "B";
        navigationAdapter.addItem(new NavigationItem(name, 1, NavigationAdapter.NavigationType.LIVE_WITH_GROUP, GlobalsToOverride.InitialHandler, GlobalsToOverride.InitialMyCheck, 3, Globals.GAME_TYPE.EL.getIntValue(), "INT_AMERICA", 2, spinnerSelectedPrefix, true));

        name = context.getResources().getString(R.string.spinnerFinals);
        navigationAdapter.addItem(new NavigationItem(name, 1, NavigationAdapter.NavigationType.INTERNATIONAL, GlobalsToOverride.InitialHandler, GlobalsToOverride.InitialMyCheck, -1, Globals.GAME_TYPE.NOT_SET.getIntValue(), "INT_AMERICA", -1, internationalPrefix));
        name = context.getResources().getString(R.string.tab_topscorers);
        navigationAdapter.addItem(new NavigationItem(name, 1, NavigationAdapter.NavigationType.TOP_SCORER, GlobalsToOverride.InitialHandler, GlobalsToOverride.InitialMyCheck, -1, Globals.GAME_TYPE.NOT_SET.getIntValue(), "INT_AMERICA", -1, internationalPrefix));

        return navigationAdapter;
    }

    /**
     * Three round names in the same order as the three extras from getSpinnerExtrasCup1.
     */
    public static String[] getSpinnerNamesCup1(Context context) {
        return new String[]{context.getText(R.string.spinnerQuarter).toString(),
                context.getText(R.string.spinnerSemi).toString(),
                context.getText(R.string.spinnerFinal).toString()};
    }

    public static String[] getSpinnerExtrasCup1() {
        // The "1/4" and "1/2" extras become "1-4" and "1-2" when used as a round header in the
        // cache key helpers.
        return new String[]{"1/4", "1/2", "Final"};
    }

    public static String[] getSpinnerExtrasCup2() {
        // Returns null rather than an empty array, so callers have to check for null before using
        // the second cup spinner.
        return null;
    }

    /**
     * Returns null like getSpinnerExtrasCup2.
     */
    public static String[] getSpinnerNamesCup2(Context context) {
        return null;
    }

    public static NativeAd AdMobNativeAd;
    public static final String AdMobAppID = "YOUR_ADMOB_APP_ID";
    public static final String AdMobInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String AdMobNativePopupKey = "YOUR_ADMOB_NATIVE_POPUP_ID";
    public static final String AdMobListID = "YOUR_ADMOB_LIST_ID";
    public static final String AdMobBannerHighFillID = "YOUR_ADMOB_BANNER_HIGH_FILL_ID";
    public static final String AdMobBannerHighEcpmID = "YOUR_ADMOB_BANNER_HIGH_ECPM_ID";

    public static boolean AdMobNativeAdIsReady = false;



    public static final String AppDeprecatedUrl = "";
}
