/*
 * Static helpers shared across the app: they build cache keys from the current handler, throttle,
 * load and show interstitial ads, and fetch settings and data from the web service. They also read
 * and write private cache files, decrypt service responses and convert UTC date strings for
 * display and time differences. Shared mutable statics link these parts: cache keys and
 * downloadData read CurrentHandler, every request URL carries the version from initAppVersion, and
 * the ad throttle reads NEW_SETTINGS, which initNewSettings replaces. setupInterstitials stores a
 * loaded ad in AdMobInterstitial, and showInterstitial shows it once, clears it and records the
 * UTC time, or starts a new load when none is ready. Most methods catch exceptions, log them and
 * return an empty string, null or false.
 */
package com.renretia.apps.footballplus.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.R;
import com.renretia.apps.footballplus.models.NewSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Globals {
    /**
     * Host part of every request URL built in downloadDataFromSpecificHandler.
     */
    public static final String ENVIRONMENT = "apphost.example";
    public static final String LOG_TAG = "FOOTBALL_PLUS";
    /**
     * Begins as defaults; initNewSettings replaces it first from the cached JSON and then, on a
     * background thread, from the downloaded settings.
     */
    public static NewSettings NEW_SETTINGS = new NewSettings();
    public static MyPopup CurrentPopup;
    /**
     * Holds a loaded ad until it is shown; it is null until onAdLoaded sets it and is reset to
     * null after each show, so one ad object is shown at most once.
     */
    public static InterstitialAd AdMobInterstitial;
    /**
     * Handler of the current selection; it is part of most cache keys below, and downloadData
     * falls back to "AmericaHandler" when it is empty.
     */
    public static String CurrentHandler = "";
    public static String CurrentMyCheck = "";
    public static int CurrentMatchesPerRound = -1;
    public static int CurrentRoundCount = -1;
    public static String CurrentTournamentPrefix = "";
    public static int CurrentGroupsCount = -1;
    /**
     * Date and time patterns read by getSimpleDateFormatShort and getSimpleDateFormatLong each
     * time those build a formatter, so changing them affects later formatting only.
     */
    public static Boolean Is24HourFormat = true;
    public static String MyLocaleDatePatternShort = "dd.MM.yyyy";
    public static String MyLocaleDatePatternLong = "dd. MMMM";
    public static String MyLocaleTimePattern = "HH:mm";
    /**
     * Joined with a fixed suffix in Decrypt to form the AES key text.
     */
    private static String keyPrefix = "YOUR_KEY_PREFIX";

    /**
     * Empty until initAppVersion fills it; sent as the appversion parameter on every request.
     */
    private static String _appVersion = "";

    /**
     * Keys are plain concatenations with no separator between the handler and the header, so
     * handler "AmericaHandler" with header "X" gives "CACHE_STANDING_GROUPSAmericaHandlerX".
     */
    public static String getCurrentCacheStandingGroups(String internationalHeader) {
        return "CACHE_STANDING_GROUPS" + CurrentHandler + internationalHeader;
    }

    public static String getCurrentCacheStandingGroupsNonBlitz(String internationalHeader) {
        return "CACHE_STANDING_GROUPS_NON_BLITZ" + CurrentHandler + internationalHeader;
    }

    public static String getCurrentCacheStanding() {
        return "CACHE_STANDING_" + Globals.CurrentHandler;
    }

    public static String getCurrentCacheStandingFromSpecificHandler(String specificHandler) {
        return "CACHE_STANDING_" + specificHandler;
    }

    public static String getCurrentCacheStandingLiveFromSpecificHandler(String specificHandler) {
        return "CACHE_STANDING_LIVE_TABLE_" + specificHandler;
    }

    /**
     * Slashes in the round header become dashes, so a header "1/4" yields a key ending in "1-4".
     */
    public static String getCurrentCacheStandingLiveTable(String roundHeader) {
        return "CACHE_STANDING_LIVE_TABLE_" + Globals.CurrentHandler + roundHeader.replace("/", "-");
    }

    public static String getCurrentCacheLive(String suffix, String roundHeader) {
        return "CACHE_LIVE_" + Globals.CurrentHandler + suffix + roundHeader.replace("/", "-");
    }

    public static String getCurrentCacheLiveFromSpecificHandler(String specificHandler, String suffix, String roundHeader) {
        return "CACHE_LIVE_" + specificHandler + suffix + roundHeader.replace("/", "-");
    }

    public static String getCurrentCacheSchedule() {
        return "CACHE_SCHEDULE_" + Globals.CurrentHandler;
    }

    public static String getCurrentCacheScheduleFromSpecificHandler(String specificHandler) {
        return "CACHE_SCHEDULE_" + specificHandler;
    }

    public static String getCurrentCacheTopScorer() {
        return "CACHE_TOPSCORER_" + Globals.CurrentHandler;
    }

    public static String getCurrentCacheTeam(String teamName) {
        return "CACHE_TEAM_" + teamName;
    }

    public static String getCurrentCacheTeamCounter(String team) {
        return "CACHE_TEAMCOUNTER_" + Globals.CurrentHandler + team;
    }

    /**
     * Produces the same key as getCurrentCacheStandingLiveFromSpecificHandler for the same
     * handler.
     */
    public static String getCacheStandingLiveTable(String specificHandler) {
        return "CACHE_STANDING_LIVE_TABLE_" + specificHandler;
    }

    /**
     * Forhindre at den vises mere end for hvert x minut. Hvis NEW_SETTINGS.showInterstitialPerMinute() == 0 så vis altid
     */
    public static void setupInterstitials(Context activityOrContext) {
        try {
            // Skips the request while the throttle blocks, so no ad is loaded that could not be
            // shown yet.
            if (!allowToShowInterstitial(activityOrContext)) {
                return;
            }
            AdRequest.Builder admobAdRequest = new AdRequest.Builder();
            // Loading is asynchronous: this method returns before the ad arrives, and the ad can
            // only be shown after onAdLoaded stores it.
            InterstitialAd.load(activityOrContext, GlobalsToOverride.AdMobInterstitialID, admobAdRequest.build(), new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The interstitialAd reference will be null until
                    // an ad is loaded.
                    Globals.AdMobInterstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load leaves AdMobInterstitial as it was, so the next
                    // showInterstitial call that finds no ad starts another load.
                    super.onAdFailedToLoad(loadAdError);
                }
            });
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Shows the stored ad when the throttle allows it; a successful show stores the current UTC
     * time under LAST_DATE_SHOWN, which restarts the interval, while a missing ad triggers a load
     * for a later call.
     */
    public static void showInterstitial(Activity activityOrContext) {
        try {
            if (!allowToShowInterstitial(activityOrContext)) {
                return;
            }
            boolean interstitialAdShown = showAdmobInterstitial(activityOrContext);
            if (interstitialAdShown) {
                //Opdater last show date
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activityOrContext);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("LAST_DATE_SHOWN", getUtcTimeAsString());
                // commit writes synchronously, so the new timestamp is saved before this method
                // returns.
                editor.commit();
            } else {
                setupInterstitials(activityOrContext);
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Returns true only when an ad was stored and show did not throw; clearing the field
     * afterwards keeps the same ad from being shown again.
     */
    private static boolean showAdmobInterstitial(Activity activityOrContext) {
        try {
            if (Globals.AdMobInterstitial == null) {
                return false;
            }
            Globals.AdMobInterstitial.show(activityOrContext);
            Globals.AdMobInterstitial = null;
            return true;
        } catch (Exception ex) {
            Globals.log(ex);
            return false;
        }
    }

    /**
     * An interval of 0 always allows and a negative interval always blocks; otherwise the result
     * is true once at least that many whole minutes have passed since LAST_DATE_SHOWN. For
     * example, with an interval of 5, a stored time of 12:00 and a UTC time of 12:07, minutes is 7
     * and the result is true. Any exception, such as an unparsable stored value, blocks.
     */
    private static boolean allowToShowInterstitial(Context context) {
        try {
            if (NEW_SETTINGS.showInterstitialPerMinute() == 0) {
                return true;
            }
            if (NEW_SETTINGS.showInterstitialPerMinute() <= 0) {
                return false;
            }
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String dateAsString = sharedPrefs.getString("LAST_DATE_SHOWN", "");
            int minutes = -1;
            // With no stored time, the current UTC time is saved and minutes stays -1, so the
            // first call blocks for any positive interval and starts the wait.
            if (dateAsString == "") {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("LAST_DATE_SHOWN", getUtcTimeAsString());
                editor.commit();
            } else {
                // The stored UTC text is parsed in the device time zone, and getUtcTimeAsDate
                // parses its text the same way, so both dates carry the same offset and their
                // difference is correct.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date lastDateShown = format.parse(dateAsString);
                minutes = (int) getMinutesBetween(lastDateShown, getUtcTimeAsDate());
            }
            // A stored time in the future gives a difference below -1; the timestamp is reset to
            // now, and this call still blocks because minutes is negative.
            if (minutes < -1) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("LAST_DATE_SHOWN", getUtcTimeAsString());
                editor.commit();
            }
            if (minutes < NEW_SETTINGS.showInterstitialPerMinute()) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            Globals.log(ex);
            return false;
        }
    }

    /**
     * Reads versionCode only while the cached value is empty; if the lookup throws, "120" is used
     * instead.
     */
    public static void initAppVersion(Context context) {
        try {
            if (Globals._appVersion.equals("")) {
                Globals._appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            }
        } catch (Exception e) {
            Globals.log(e);
            Globals._appVersion = "120";
        }
    }

    public static String getAppVersion() {
        return Globals._appVersion;
    }

    /**
     * Runs in two phases: first it synchronously applies the last cached settings JSON from the
     * file "NEW_SETTINGS", keeping defaults when the file is missing or empty, and then it starts
     * a thread that requests package "103" from "AmericaHandler". On that thread the parsed result
     * is cached and applied, and the expiry dialog is shown when flagged. onOk runs on the
     * background thread after the download whether it succeeds or fails; if the first phase
     * throws, onOk is called there as well and runs again later.
     */
    public static void initNewSettings(Activity activity, NewSettingsListener newSettingsListener) {
        try {
            NEW_SETTINGS = new NewSettings();
            String response = Globals.readFromCacheFile(activity, "NEW_SETTINGS");
            if (response != null && !response.equals("")) {
                Gson gson = new Gson();
                Type listOfNewSettings = new TypeToken<NewSettings>() {
                }.getType();
                NewSettings tmp = ((NewSettings) gson.fromJson(response, listOfNewSettings));
                if (tmp != null) {
                    NEW_SETTINGS = tmp;
                }
            }
        } catch (Exception ex) {
            Globals.log(ex);
            newSettingsListener.onOk();
        }

        try {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        String response = Globals.downloadDataFromSpecificHandler("AmericaHandler", "YOUR_MY_CHECK" + "", "103", "");
                        Gson gson = new Gson();
                        Type listOfNewSettings = new TypeToken<NewSettings>() {
                        }.getType();
                        NewSettings tmp = ((NewSettings) gson.fromJson(response, listOfNewSettings));
                        // A failed download returns an empty string, which Gson parses to null, so
                        // the current settings and the cache file stay unchanged.
                        if (tmp != null) {
                            // Caches the raw response, which the first phase reads on the next
                            // start.
                            Globals.writeToCacheFile(activity, "NEW_SETTINGS", response);
                            NEW_SETTINGS = tmp;
                            // This runs on the background thread, so appExpired posts the dialog
                            // to the UI thread.
                            if (tmp.appExpired()) {
                                appExpired(activity);
                            }
                        }
                        newSettingsListener.onOk();
                    } catch (Exception ex) {
                        Globals.log(ex);
                        newSettingsListener.onOk();
                    }
                }
            };
            thread.start();
        } catch (Exception ex) {
            Globals.log(ex);
            newSettingsListener.onOk();
        }
    }

    /**
     * The positive button opens the store page of this app's package in a viewer; the negative
     * button only closes the dialog.
     */
    private static void appExpired(Activity activity2) {
        activity2.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.app_expired);

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String url = "https://play.google.com/store/apps/details?id=" + activity2.getApplicationContext().getPackageName();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                activity2.startActivity(i);
                            } catch (Exception ex) {
                                Globals.log(ex);
                            }
                        }
                    });

                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();

                } catch (Exception ex) {
                    Globals.log(ex);
                }
            }
        });
    }

    /**
     * Uses the current handler and check value, falling back to fixed defaults when either is null
     * or empty; any error gives an empty string.
     */
    public static String downloadData(String packageId, String extraParametersForWebServiceString) {
        try {
            String useHandler = Globals.CurrentHandler;
            String useMyCheck = Globals.CurrentMyCheck;
            if (useHandler == null || useHandler.length() == 0) {
                useHandler = "AmericaHandler";
            }
            if (useMyCheck == null || useMyCheck.length() == 0) {
                useMyCheck = "YOUR_MY_CHECK";
            }
            return downloadDataFromSpecificHandler(useHandler, useMyCheck, packageId, extraParametersForWebServiceString);
        } catch (Exception ex) {
            Globals.log(ex);
            return "";
        }
    }

    /**
     * Builds a GET URL from myCheck, the pro flag, the app version, packageId, an optional extra
     * query string (appended after "&" as given), the language and the UTC offset. Values are
     * concatenated without encoding. A non-200 status gives an empty body. Bodies starting with
     * "[{" and all bodies for package "100" are returned as read; other non-empty bodies go
     * through Decrypt. A body equal to "null" in any letter case becomes an empty string.
     */
    public static String downloadDataFromSpecificHandler(String handler, String myCheck, String packageId, String extraParametersForWebServiceString) {
        try {
            String urlString = "https://" + ENVIRONMENT + "/" + handler + ".ashx?myCheck=" + myCheck + "&pro=" + GlobalsToOverride.IsPro + "&appversion=" + getAppVersion() + "&packageId=" + packageId;
            if (extraParametersForWebServiceString != null && !extraParametersForWebServiceString.equals("")) {
                urlString += "&" + extraParametersForWebServiceString;
            }
            urlString += "&la=" + getLanguage() + "&tz=" + getOffsetFromUTC();

            URL url;
            HttpURLConnection urlConnection = null;
            String response = "";
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Sets only the connect timeout, 10 seconds; reading uses the connection's default.
            int connectionTimeout = 10000;
            urlConnection.setConnectTimeout(connectionTimeout);
            String line = null;
            if (urlConnection.getResponseCode() == 200) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                    // readLine drops line breaks, so a Base64 body split over several lines is
                    // joined into one string before decoding.
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                }
                if (response != null && !response.equals("") && !response.startsWith("[{")) {
                    if (!packageId.equals("100")) {
                        response = Decrypt(response);
                    }
                }
            }
            urlConnection.disconnect();
            if (response != null && response.toLowerCase().equals("null")) {
                return "";
            } else {
                return response;
            }
        } catch (Exception ex) {
            Globals.log(ex);
            return "";
        }
    }


    public static String getLanguage() {
        try {
            Locale locale = Locale.getDefault();
            return locale.toString();
        } catch (Exception ex) {
            Globals.log(ex);
            return "";
        }
    }

    /**
     * The "Z" pattern formats in the device's default zone, giving the device offset such as
     * "+0100"; the GMT calendar only supplies the current instant.
     */
    public static String getOffsetFromUTC() {
        try {
            Date time = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                    Locale.getDefault()).getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z");
            return simpleDateFormat.format(time);
        } catch (Exception ex) {
            Globals.log(ex);
            return "";
        }
    }

    public static void writeToCacheFile(Context context, String method, String response) {
        try {
            if (response != null && !response.toLowerCase().equals("null")) {
                // MODE_PRIVATE replaces any existing file of that name; a null response or the
                // text "null" in any case is not written.
                OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(method, Context.MODE_PRIVATE), "utf8");
                out.write(response, 0, response.length());
                out.close();
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception ex) {
            Globals.log(ex);
        }
    }

    /**
     * Deletes files and directories depth first and stops at the first failure, returning false
     * and leaving the remaining entries; a null or missing path also returns false.
     */
    public static boolean deleteDir(File dir) {
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                // The directory is now empty so delete it
                return dir.delete();
            } else if (dir != null && dir.isFile()) {
                return dir.delete();
            } else {
                return false;
            }
        } catch (Exception ex) {
            Globals.log(ex);
            return false;
        }
    }

    /**
     * Reads the whole file in 128-character chunks until read returns -1; a missing file throws,
     * which is logged and yields an empty string.
     */
    public static String readFromCacheFile(Context context, String method) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context.openFileInput(method), "utf8");
            StringBuffer stringBuffer = new StringBuffer();
            char[] inputBuffer = new char[128];
            int charRead;
            charRead = inputStreamReader.read(inputBuffer, 0, inputBuffer.length);
            while (charRead > 0) {
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                stringBuffer.append(readstring);
                charRead = inputStreamReader.read(inputBuffer, 0, inputBuffer.length);
            }
            inputStreamReader.close();
            return stringBuffer.toString();
        } catch (Exception ex) {
            Globals.log(ex);
            return "";
        }

    }

    /**
     * Decrypts Base64 input with AES in CBC mode with PKCS5 padding. The key is the UTF-8 bytes of
     * the key text, cut to or padded with zero bytes up to 16 bytes, and the same bytes serve as
     * the IV. Any failure returns the input unchanged, so text that is not encrypted passes
     * through.
     */
    private static String Decrypt(String text) throws Exception {
        try {
            String key = keyPrefix + "tso";
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = new byte[16];
            byte[] b = key.getBytes("UTF-8");
            int len = b.length;
            if (len > keyBytes.length) {
                len = keyBytes.length;
            }
            System.arraycopy(b, 0, keyBytes, 0, len);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] results = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(results, "UTF-8");
        } catch (Exception ex) {
            return text;
        }
    }

    /**
     * The fixed date is parsed as midnight in the device time zone, and the result is true only
     * strictly after that moment.
     */
    public static boolean isDateReadyForWorldFinals() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date todayInternationalDate = simpleDateFormat.parse("2021-11-30");
            Date now = new Date();
            if (now.after(todayInternationalDate)) {
                return true;
            }
        } catch (Exception ex) {
            Globals.log(ex);
        }
        return false;
    }

    /**
     * The UTC wall-clock text is parsed in the device zone, so the Date matches the true instant
     * only on a device set to UTC; differences between values built this way are still correct.
     */
    public static Date getUtcTimeAsDate() throws ParseException {
        String dateAsStringUtc = getUtcTimeAsString();
        return stringDateToDate(dateAsStringUtc);
    }


    /**
     * Integer division truncates, so 119,999 ms gives 1 minute, and a negative difference rounds
     * toward zero.
     */
    public static long getMinutesBetween(Date a, Date b) {
        long diff = b.getTime() - a.getTime();
        return diff / (60 * 1000);
    }

    /**
     * The match string is "ddMMyyyyHHmm" in UTC. Both calendars are built in the device zone from
     * UTC fields, so the offsets cancel, and the result is positive once the match has started. A
     * string that cannot be parsed gives a null calendar and this call throws.
     */
    public static long getTimeDiffInMinutes(String matchDateTime) {
        Calendar utcNowInMinutes = getUtcTimeAsCalendarMinutes();
        Calendar matchDatetime = convertStringToCalendar(matchDateTime);
        long diffSeconds = (utcNowInMinutes.getTimeInMillis() - matchDatetime.getTimeInMillis()) / 1000;
        return diffSeconds / 60;
    }

    /**
     * Like getTimeDiffInMinutes but to the second; a match string without seconds counts from
     * second 0.
     */
    public static long getTimeDiffInSeconds(String matchDateTime) {
        Calendar utcNowInSeconds = getUtcTimeAsCalendarSeconds();
        Calendar matchDatetime = convertStringToCalendar(matchDateTime);
        return (utcNowInSeconds.getTimeInMillis() - matchDatetime.getTimeInMillis()) / 1000;
    }

    public static String getUtcTimeAsString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        Date date = new Date();
        return format.format(date);
    }

    /**
     * Parses "ddMMyyyy" as UTC midnight and formats it in the device zone without a time, so west
     * of UTC the previous day is shown; a parse error gives an empty string.
     */
    public static String convertUtcMatchDateToPhoneTimeZone_Short(String utcDate) {
        try {
            SimpleDateFormat utcFrontServerFormat = new SimpleDateFormat("ddMMyyyy");
            utcFrontServerFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateUtc = utcFrontServerFormat.parse(utcDate);
            return Globals.getSimpleDateFormatShort().format(dateUtc);
        } catch (Exception ex) {
            return "";
        }
    }

    public static String convertUtcMatchTimeToPhoneTimeZone_Long(String utcDateTime) {
        try {
            SimpleDateFormat utcFrontServerFormat = new SimpleDateFormat("ddMMyyyyHHmm");
            utcFrontServerFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateUtc = utcFrontServerFormat.parse(utcDateTime);
            return getSimpleDateFormatLong(true).format(dateUtc);
        } catch (Exception ex) {
            return "";
        }
    }

    public static DateFormat getSimpleDateFormatShort() {
        return new SimpleDateFormat(MyLocaleDatePatternShort, Locale.getDefault());
    }

    /**
     * With the time part and the default patterns the result is "EEE, dd. MMMM HH:mm".
     */
    public static DateFormat getSimpleDateFormatLong(boolean isTimePartOfPattern) {
        String datePattern = "EEE, " + MyLocaleDatePatternLong;
        if (isTimePartOfPattern) {
            return new SimpleDateFormat(datePattern + " " + MyLocaleTimePattern, Locale.getDefault());
        } else {
            return new SimpleDateFormat(datePattern, Locale.getDefault());
        }
    }

    /**
     * Reads the fields by position from "ddMMyyyyHHmm" into the Date constructor in the device
     * zone; that constructor needs the year minus 1900 and a zero-based month. Any failure returns
     * null.
     */
    public static Date convertStringToDate(String dateTime) {
        try {
            int year = Integer.valueOf(dateTime.substring(4, 8)) - 1900;
            int month = Integer.valueOf(dateTime.substring(2, 4)) - 1;
            int day = Integer.valueOf(dateTime.substring(0, 2));
            int hour = Integer.valueOf(dateTime.substring(8, 10));
            int minutes = Integer.valueOf(dateTime.substring(10, 12));
            return new Date(year, month, day, hour, minutes);
        } catch (Exception ex) {
            Globals.log(ex);
            return null;
        }
    }

    /**
     * True when the app's private file can be opened, otherwise false.
     */
    public static boolean fileExists(Context context, String filename) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(filename);
            fis.close();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private static Date stringDateToDate(String dateAsString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(dateAsString);
    }

    /**
     * Formats now in UTC and rebuilds it through convertStringToCalendar in the device zone,
     * giving a calendar with UTC wall-clock fields cut to the minute that can be compared with
     * match strings built the same way.
     */
    private static Calendar getUtcTimeAsCalendarMinutes() {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmm");
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        Date date = new Date();
        String dateAsString = format.format(date);
        return convertStringToCalendar(dateAsString);
    }

    private static Calendar getUtcTimeAsCalendarSeconds() {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        Date date = new Date();
        String dateTimeAsString = format.format(date);
        return convertStringToCalendar(dateTimeAsString);
    }

    /**
     * Fields by position: day 0-2, month 2-4, year 4-8, hour 8-10, minute 10-12, and second 12-14
     * when the text has at least 14 characters. The month is made zero-based for
     * GregorianCalendar. Shorter or non-numeric text is logged and returns null.
     */
    private static Calendar convertStringToCalendar(String dateTime) {
        try {
            int year = Integer.valueOf(dateTime.substring(4, 8));
            int month = Integer.valueOf(dateTime.substring(2, 4)) - 1;
            int day = Integer.valueOf(dateTime.substring(0, 2));
            int hour = Integer.valueOf(dateTime.substring(8, 10));
            int minutes = Integer.valueOf(dateTime.substring(10, 12));
            int seconds = 0;
            if (dateTime.length() >= 14) {
                seconds = Integer.valueOf(dateTime.substring(12, 14));
                return new GregorianCalendar(year, month, day, hour, minutes, seconds);
            } else {
                return new GregorianCalendar(year, month, day, hour, minutes);
            }
        } catch (Exception ex) {
            Globals.log(ex);
            return null;
        }
    }

    public static void log(Exception ex) {
        Log.e(LOG_TAG, String.valueOf(ex), ex);
    }

    public static void log(String message) {
        Log.d(LOG_TAG, String.valueOf(message));
    }

    /**
     * "hELLO" becomes "Hello"; null or empty text gives an empty string.
     */
    public static String onlyFirstCharIsUpper(String text) {
        try {
            if (text != null && text.length() > 0) {
                return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
            } else {
                return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * True whenever an active network is reported, whether or not it actually reaches the
     * internet.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null;
        } catch (Exception ex) {
            Globals.log(ex);
            return false;
        }
    }

    public static String getKeyForWorldApp(String financeAsString) {
        return "";
    }

    /**
     * fromKey maps the numeric codes back to constants; any code not listed, such as 13, returns
     * null.
     */
    public enum GAME_TYPE {
        NOT_SET(-1), LIGA(1), CUP(2), RELEGATION(3), SUPERCUP(4), EL(5), CL(6), ELQ(7), CLQ(8), UEFA_SUPERCUP(9), LIGAUEFAQUAL(10),
        CUP_WITH_GROUPS(11), CUP_TWO(12), INTERNATIONAL(15);

        private int intValue;

        public static GAME_TYPE fromKey(int key) {
            for (GAME_TYPE type : values()) {
                if (type.getIntValue() == key) {
                    return type;
                }
            }
            return null;
        }

        private GAME_TYPE(int value) {
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * initNewSettings can call onOk from a background thread, so UI work in it has to be posted to
     * the main thread.
     */
    public interface NewSettingsListener {
        void onOk();
    }
}
