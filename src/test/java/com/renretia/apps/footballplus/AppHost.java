package com.renretia.apps.footballplus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renretia.apps.footballplus.helpers.Globals;
import com.renretia.apps.footballplus.helpers.TeamCLEL;
import com.renretia.apps.footballplus.helpers.TeamCup;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import handler.HandlerServer;

/**
 * The host's part, for the tests and the launcher: the handler stand-in behind the JVM's https
 * proxy settings, with its certificate trusted, a fresh process for the app, and a start that lets
 * the app's background fetches and what they post to the UI thread finish.
 */
public class AppHost {
    public static final File SHIPPED_DATA = new File("stubs/handler/data");

    public static HandlerServer startHandler(File data) throws Exception {
        HandlerServer server = new HandlerServer(0, data, "YOUR_KEY_PREFIXtso", new File("target/handler.p12"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
        return server;
    }

    /** Writes the stand-in's reply for a packageId of AmericaHandler into a data folder. */
    public static void serve(File data, String packageId, String body) throws IOException {
        File folder = new File(data, "AmericaHandler");
        folder.mkdirs();
        Files.write(new File(folder, packageId + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** What a new process of the app starts with. */
    public static void newProcess() {
        TeamCLEL.TeamNames = null;
        TeamCup.TeamNames = null;
        Globals.AdMobInterstitial = null;
        Globals.CurrentHandler = "";
        Globals.CurrentMyCheck = "";
        Globals.CurrentTournamentPrefix = "";
    }

    public static MainActivity start() throws InterruptedException {
        newProcess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The text of a row of the sections menu, as the screen shows it. */
    public static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /** Waits for the app's own background threads, then runs what they posted to the UI thread. */
    public static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.renretia.apps.footballplus.")) {
                thread.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
