/*
 * Keeps an id-to-name map of teams in a static field. The map is filled first from a JSON team
 * list saved in default shared preferences, or from the built-in list when nothing is saved, and
 * is refreshed from a download once the saved copy is over an hour old. initTeamNames is the entry
 * point: it parses the saved text on its first call, then checks the saved timestamp and, when
 * needed, starts a background thread. That thread passes the reply through putTeamNamesIntoGlobal,
 * which builds each new map, and only after a successful parse does it save the text and the
 * current time under the CLEL keys. Every method catches and logs its own exceptions, so callers
 * never see a failure.
 */
package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renretia.apps.footballplus.models.TeamItemLight;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and static methods, so the map is shared across the whole process and no
 * instance is ever needed.
 */
public class TeamCLEL {
    /**
     * This stays null until initTeamNames runs. Afterwards it can be replaced at any time by the
     * background download, so readers should fetch it again rather than hold on to it. Each map
     * that it holds is already whole.
     */
    public static volatile Map<String, String> TeamNames = null;
    /**
     * Call this method to initiate the TeamNames map in global.  We may also download the most recent version if the most recent one is not stored locally.
     */
    public static void initTeamNames(final Context context){
        try {
            boolean needToDownload = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // When the key has never been written, getString returns the built-in list. On a first
            // run the map is therefore still filled from that list, while the download below goes
            // ahead because the saved time defaults to 0.
            String teamDataStr = prefs.getString("TEAM_NAMES_CLEL",
                    defaultTeamNameString);
            // An empty saved string skips parsing and goes straight to a download, so the map
            // stays null until that download succeeds.
            if (teamDataStr != null && teamDataStr.length()>0){
                // We have stored team names, so we only need to download if the time is older than 1 hour
                if (TeamNames == null){
                    // An empty map is set before parsing, so even if the saved text fails to
                    // parse, TeamNames is no longer null and readers get no entries rather than
                    // null. Because of the null check, later calls never reparse the saved text
                    // over a map that a download has already replaced.
                    TeamNames = new HashMap<String, String>();
                    putTeamNamesIntoGlobal(teamDataStr);
                }
                // A saved time of 0 (nothing saved yet) makes the difference below as large as the
                // current time, which forces a download.
                long lastChecked = prefs.getLong("TEAM_NAMES_LAST_TIME_CLEL", 0);
                // 3600000 ms is 60 × 60 × 1000, one hour. For example, a time saved 90 minutes ago
                // gives 5400000, which is over the limit, so a download starts. If the device
                // clock is earlier than the saved time, the difference is negative and no download
                // starts.
                if (System.currentTimeMillis() - lastChecked > 3600000L){
                    // Need to update
                    needToDownload = true;
                }
            }else
                needToDownload = true;
            // This returns at once because the work runs on its own thread. Since the saved time
            // changes only after a successful download, each call made while that time is over an
            // hour old starts another thread.
            if (needToDownload)
                downloadTeamNames(context);
        }catch (Exception e){
            // Failures are logged only. The caller continues with whatever map is already in
            // place, possibly null.
            Globals.log(e);
        }
    }
    /**
     * Replaces the map with the parsed list once it is whole, and tells whether it did. Null or
     * empty input, or a parse failure, leaves the current map untouched.
     */
    private static boolean putTeamNamesIntoGlobal(String JsonData){
        try{
            if (JsonData == null || JsonData.length()==0) return false;
            // The new map is built in a local variable and published in one assignment at the end,
            // so a reader on another thread never sees it half filled.
            Map<String, String> teamNames = new HashMap<String, String>();
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, which would
            // otherwise be erased, so Gson can create TeamItemLight objects rather than plain
            // maps.
            Type collectionType = new TypeToken<ArrayList<TeamItemLight>>(){}.getType();
            // Malformed JSON throws here and reaches the catch. Gson returns null for the literal
            // text null, and the size() call below then throws, which also ends in a false result.
            ArrayList<TeamItemLight> tempTeamList = gson.fromJson(JsonData, collectionType);
            for (int i=0; i<tempTeamList.size(); i++){
                // When an id appears more than once, the first entry wins. For example, entries
                // ("5","X") then ("5","Y") leave 5 mapped to X.
                if (!teamNames.containsKey(tempTeamList.get(i).getIdTeam()))
                    teamNames.put(tempTeamList.get(i).getIdTeam(), tempTeamList.get(i).getTeamName());
            }
            // The field is volatile, so this write becomes visible to other threads. It can run on
            // the download thread while the UI thread is reading the old map.
            TeamNames = teamNames;
            return true;
        }catch (Exception e){
            Globals.log(e);
            // A false result tells the download thread not to save the reply, so a list that
            // cannot be parsed never replaces the saved one.
            return false;
        }
    }
    /**
     * The context is captured by the thread and used after the download to reach preferences, so
     * it is held until that thread ends.
     */
    private static void downloadTeamNames(final Context context){
        try{
            Thread t = new Thread(){
                public void run(){
                    try{
                        // The reply is taken as the same JSON team-list text that is saved in
                        // preferences and in the built-in list.
                        String teamDataStr = Globals.downloadDataFromSpecificHandler("AmericaHandler",
                                "YOUR_HANDLER_KEY",
                                "61", "");
                        // A length above 2 rejects an empty reply and "[]", and a reply that is not
                        // a team list is not parsed into the map. A failed, empty or unreadable
                        // fetch never overwrites the stored names or resets the timer.
                        if (teamDataStr!= null && teamDataStr.length()>2 && putTeamNamesIntoGlobal(teamDataStr)){
                            // This is reached only after the map has already been replaced. If the
                            // process dies before the commit, the next start parses the older
                            // saved text and downloads again, because the saved time is still old.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = prefs.edit();
                            // The list and its time are written in one editor and a single commit,
                            // so they are saved together. Because commit writes synchronously, it
                            // is done here on the background thread.
                            editor.putString("TEAM_NAMES_CLEL", teamDataStr);
                            editor.putLong("TEAM_NAMES_LAST_TIME_CLEL",  System.currentTimeMillis());
                            editor.commit();
                        }
                    }catch (Exception e){
                        Globals.log(e);
                    }
                }
            };
            // start returns at once. No reference to the thread is kept, so nothing waits for it
            // or cancels it.
            t.start();
        }catch (Exception e){
            // This catches only failures in creating or starting the thread. Errors inside run are
            // caught there.
            Globals.log(e);
        }
    }
    /**
     * This is the fallback that getString returns when no saved list exists. It goes through the
     * same Gson parsing as a downloaded reply, so it must keep the same JSON shape.
     */
    private static final String defaultTeamNameString = "[{\"a\":\"1576\",\"c\":\"RoPS\"},{\"a\":\"1601\",\"c\":\"Ruch Chorzow\"},{\"a\":\"1604\",\"c\":\"Folgore\"},{\"a\":\"1665\",\"c\":\"Rudar Velenje\"},{\"a\":\"1703\",\"c\":\"Cliftonville\"},{\"a\":\"1853\",\"c\":\"Dundalk\"},{\"a\":\"1854\",\"c\":\"St. Patrick's Athletic\"},{\"a\":\"1907\",\"c\":\"SKN St. Polten\"},{\"a\":\"1937\",\"c\":\"Crusaders\"},{\"a\":\"1956\",\"c\":\"Glenavon\"},{\"a\":\"2095\",\"c\":\"Ironi Kiryat Shmona\"},{\"a\":\"2103\",\"c\":\"Inter Baku\"},{\"a\":\"2107\",\"c\":\"FC Daugava\"},{\"a\":\"2108\",\"c\":\"Jeunesse Esch\"},{\"a\":\"2134\",\"c\":\"AEL Limassol\"},{\"a\":\"2139\",\"c\":\"Valletta\"},{\"a\":\"2182\",\"c\":\"Lech Poznan\"},{\"a\":\"2190\",\"c\":\"Aberystwyth\"},{\"a\":\"2196\",\"c\":\"Bangor City\"},{\"a\":\"2200\",\"c\":\"Airbus UK Broughton\"},{\"a\":\"2211\",\"c\":\"Shirak\"},{\"a\":\"2223\",\"c\":\"Zestafoni\"},{\"a\":\"2234\",\"c\":\"Shkendija 79\"},{\"a\":\"2245\",\"c\":\"Sutjeska\"},{\"a\":\"2429\",\"c\":\"Astra Giurgiu\"},{\"a\":\"2476\",\"c\":\"Diosgyor\"},{\"a\":\"4113\",\"c\":\"Karabukspor\"},{\"a\":\"4548\",\"c\":\"Dudelange\"},{\"a\":\"4574\",\"c\":\"Klaipedos Atlantas\"},{\"a\":\"4616\",\"c\":\"Zalgiris Vilnius\"},{\"a\":\"4617\",\"c\":\"FK Neftchi\"},{\"a\":\"4662\",\"c\":\"Trnava\"},{\"a\":\"4666\",\"c\":\"Vikingur\"},{\"a\":\"4667\",\"c\":\"Fuglaf\u00f8rdur\"},{\"a\":\"5755\",\"c\":\"Gyori ETO\"},{\"a\":\"5772\",\"c\":\"Koper\"},{\"a\":\"6019\",\"c\":\"Slovan Bratislava\"},{\"a\":\"6033\",\"c\":\"Viktoria Plzen\"},{\"a\":\"6291\",\"c\":\"Fram Reykjavik\"},{\"a\":\"6343\",\"c\":\"Stjarnan\"},{\"a\":\"6345\",\"c\":\"Pyunik\"},{\"a\":\"6361\",\"c\":\"Sligo Rovers\"},{\"a\":\"6374\",\"c\":\"Cukaricki\"},{\"a\":\"6406\",\"c\":\"Vojvodina\"},{\"a\":\"6413\",\"c\":\"PEC Zwolle\"},{\"a\":\"6496\",\"c\":\"Trencin\"},{\"a\":\"6497\",\"c\":\"Kosice\"},{\"a\":\"6597\",\"c\":\"VPS\"},{\"a\":\"6605\",\"c\":\"Honka\"},{\"a\":\"6652\",\"c\":\"HB T\u00f3rshavn\"},{\"a\":\"7755\",\"c\":\"Din. Tbilisi\"},{\"a\":\"7770\",\"c\":\"Zorya\"},{\"a\":\"7841\",\"c\":\"Rio Ave\"},{\"a\":\"7842\",\"c\":\"Estoril\"},{\"a\":\"7852\",\"c\":\"TNS\"},{\"a\":\"7855\",\"c\":\"Maccabi Tel Aviv\"},{\"a\":\"7893\",\"c\":\"SV Groedig\"},{\"a\":\"7951\",\"c\":\"Differdang03\"},{\"a\":\"7968\",\"c\":\"Sioni Bolnisi\"},{\"a\":\"7971\",\"c\":\"Linfield\"},{\"a\":\"7972\",\"c\":\"Gorica\"},{\"a\":\"7976\",\"c\":\"FC Mika\"},{\"a\":\"7979\",\"c\":\"FC Banants\"},{\"a\":\"7980\",\"c\":\"Sliema W.\"},{\"a\":\"7981\",\"c\":\"FK Karabakh\"},{\"a\":\"7990\",\"c\":\"Tiraspol\"},{\"a\":\"7998\",\"c\":\"Partizan Belgrad\"},{\"a\":\"8000\",\"c\":\"Aktobe\"},{\"a\":\"8001\",\"c\":\"Birkirkara\"},{\"a\":\"8002\",\"c\":\"B36 Torshavn\"},{\"a\":\"8003\",\"c\":\"Apollon Limassol\"},{\"a\":\"8014\",\"c\":\"Elfsborg\"},{\"a\":\"8015\",\"c\":\"Ekranas\"},{\"a\":\"8018\",\"c\":\"Chikhura\"},{\"a\":\"8027\",\"c\":\"Zawisza Bydgoszcz\"},{\"a\":\"8037\",\"c\":\"Kairat Almaty\"},{\"a\":\"8039\",\"c\":\"Zimbru\"},{\"a\":\"8040\",\"c\":\"Hibernians\"},{\"a\":\"8044\",\"c\":\"Omonia Nicosia\"},{\"a\":\"8076\",\"c\":\"FK Qabala\"},{\"a\":\"8095\",\"c\":\"MYPA\"},{\"a\":\"8113\",\"c\":\"FC Midtjylland\"},{\"a\":\"8130\",\"c\":\"KR Reykjavik\"},{\"a\":\"8138\",\"c\":\"Rabotnicki\"},{\"a\":\"8151\",\"c\":\"FH Hafnarfjordur\"},{\"a\":\"8178\",\"c\":\"Bayer Leverkusen\"},{\"a\":\"8180\",\"c\":\"Str\u00f8msgodset\"},{\"a\":\"8222\",\"c\":\"Ferencvaros\"},{\"a\":\"8241\",\"c\":\"Shakhter Karagandy\"},{\"a\":\"8285\",\"c\":\"Esbjerg fB\"},{\"a\":\"8302\",\"c\":\"Sevilla\"},{\"a\":\"8315\",\"c\":\"Athletic Bilbao\"},{\"a\":\"8338\",\"c\":\"Derry City\"},{\"a\":\"8340\",\"c\":\"Maribor\"},{\"a\":\"8342\",\"c\":\"Club Brugge\"},{\"a\":\"8349\",\"c\":\"AIK\"},{\"a\":\"8369\",\"c\":\"Debrecen\"},{\"a\":\"8391\",\"c\":\"FC K\u00f8benhavn\"},{\"a\":\"8422\",\"c\":\"Rosenborg\"},{\"a\":\"8455\",\"c\":\"Chelsea\"},{\"a\":\"8456\",\"c\":\"Manchester City\"},{\"a\":\"8467\",\"c\":\"St.Johnstone\"},{\"a\":\"8470\",\"c\":\"AaB\"},{\"a\":\"8485\",\"c\":\"Aberdeen\"},{\"a\":\"8501\",\"c\":\"Brommapojkarna\"},{\"a\":\"8512\",\"c\":\"FK Haugesund\"},{\"a\":\"8535\",\"c\":\"Fiorentina\"},{\"a\":\"8560\",\"c\":\"Real Sociedad\"},{\"a\":\"8586\",\"c\":\"Tottenham\"},{\"a\":\"8593\",\"c\":\"Ajax\"},{\"a\":\"8595\",\"c\":\"Broendby IF\"},{\"a\":\"8608\",\"c\":\"Troms\u00f8\"},{\"a\":\"8611\",\"c\":\"FC Twente\"},{\"a\":\"8619\",\"c\":\"PAOK Thessaloniki FC\"},{\"a\":\"8621\",\"c\":\"APOEL Nicosia\"},{\"a\":\"8624\",\"c\":\"Ventspils\"},{\"a\":\"8627\",\"c\":\"Buducnost P\"},{\"a\":\"8628\",\"c\":\"Dnipro\"},{\"a\":\"8633\",\"c\":\"Real Madrid\"},{\"a\":\"8634\",\"c\":\"Barcelona\"},{\"a\":\"8635\",\"c\":\"Anderlecht\"},{\"a\":\"8636\",\"c\":\"Inter\"},{\"a\":\"8637\",\"c\":\"Galatasaray\"},{\"a\":\"8638\",\"c\":\"Olympiakos\"},{\"a\":\"8639\",\"c\":\"Lille\"},{\"a\":\"8640\",\"c\":\"PSV Eindhoven\"},{\"a\":\"8650\",\"c\":\"Liverpool\"},{\"a\":\"8666\",\"c\":\"Chernomorets O.\"},{\"a\":\"8667\",\"c\":\"Hull City\"},{\"a\":\"8668\",\"c\":\"Everton\"},{\"a\":\"8673\",\"c\":\"Legia\"},{\"a\":\"8674\",\"c\":\"FC Groningen\"},{\"a\":\"8686\",\"c\":\"Roma\"},{\"a\":\"8688\",\"c\":\"Dynamo Kiev\"},{\"a\":\"8698\",\"c\":\"Zenit Petersburg\"},{\"a\":\"8705\",\"c\":\"FK Rostov\"},{\"a\":\"8710\",\"c\":\"Lok. Moscow\"},{\"a\":\"8721\",\"c\":\"Wolfsburg\"},{\"a\":\"9723\",\"c\":\"Steaua Bucuresti\"},{\"a\":\"9728\",\"c\":\"Shakhtar Donetsk\"},{\"a\":\"9729\",\"c\":\"FC Sheriff\"},{\"a\":\"9731\",\"c\":\"CFR Cluj\"},{\"a\":\"9744\",\"c\":\"Metalist Kharkiv\"},{\"a\":\"9747\",\"c\":\"Guingamp\"},{\"a\":\"9748\",\"c\":\"Lyon\"},{\"a\":\"9752\",\"c\":\"Trabzonspor\"},{\"a\":\"9754\",\"c\":\"Hapoel Beer Sheva\"},{\"a\":\"9760\",\"c\":\"CSKA Moscow\"},{\"a\":\"9763\",\"c\":\"Dinamo Moscow\"},{\"a\":\"9768\",\"c\":\"Sporting CP\"},{\"a\":\"9772\",\"c\":\"Benfica\"},{\"a\":\"9773\",\"c\":\"FC Porto\"},{\"a\":\"9788\",\"c\":\"Borussia Monchengladbach\"},{\"a\":\"9789\",\"c\":\"Borussia Dortmund\"},{\"a\":\"9804\",\"c\":\"Torino\"},{\"a\":\"9823\",\"c\":\"Bayern Munich\"},{\"a\":\"9824\",\"c\":\"FC Vaduz\"},{\"a\":\"9825\",\"c\":\"Arsenal\"},{\"a\":\"9829\",\"c\":\"Monaco\"},{\"a\":\"9847\",\"c\":\"Paris Saint Germain\"},{\"a\":\"9853\",\"c\":\"Saint Etienne\"},{\"a\":\"9861\",\"c\":\"Helsinki\"},{\"a\":\"9875\",\"c\":\"SSC Napoli\"},{\"a\":\"9885\",\"c\":\"Juventus\"},{\"a\":\"9893\",\"c\":\"IFK Gothenburg\"},{\"a\":\"9905\",\"c\":\"Mainz 05\"},{\"a\":\"9906\",\"c\":\"Atletico Madrid\"},{\"a\":\"9917\",\"c\":\"Molde\"},{\"a\":\"9925\",\"c\":\"Celtic\"},{\"a\":\"9927\",\"c\":\"Motherwell\"},{\"a\":\"9931\",\"c\":\"Basel\"},{\"a\":\"9956\",\"c\":\"Grasshoppers\"},{\"a\":\"9985\",\"c\":\"Standard Liege\"},{\"a\":\"9994\",\"c\":\"Lokeren\"},{\"a\":\"10000\",\"c\":\"Zulte-Waregem\"},{\"a\":\"10013\",\"c\":\"Salzburg\"},{\"a\":\"10015\",\"c\":\"Rapid Wien\"},{\"a\":\"10030\",\"c\":\"Flamurtari\"},{\"a\":\"10031\",\"c\":\"Laci\"},{\"a\":\"10033\",\"c\":\"Skenderbeu\"},{\"a\":\"10042\",\"c\":\"FC Santa Coloma\"},{\"a\":\"10049\",\"c\":\"Sant Julia\"},{\"a\":\"10058\",\"c\":\"Dinamo Minsk\"},{\"a\":\"10061\",\"c\":\"Neman Grodno\"},{\"a\":\"10063\",\"c\":\"BATE Borisov\"},{\"a\":\"10068\",\"c\":\"Shakhtyor Soligorsk\"},{\"a\":\"10105\",\"c\":\"FK Sarajevo\"},{\"a\":\"10107\",\"c\":\"Zrinjski Mostar\"},{\"a\":\"10108\",\"c\":\"Zeljeznicar\"},{\"a\":\"10112\",\"c\":\"Siroki Brijeg\"},{\"a\":\"10127\",\"c\":\"CSKA Sofia\"},{\"a\":\"10131\",\"c\":\"Botev Plovdiv\"},{\"a\":\"10144\",\"c\":\"Litex Lovech\"},{\"a\":\"10154\",\"c\":\"Hajduk Split\"},{\"a\":\"10156\",\"c\":\"Dinamo Zagreb\"},{\"a\":\"10162\",\"c\":\"Rijeka\"},{\"a\":\"10180\",\"c\":\"M Boleslav\"},{\"a\":\"10181\",\"c\":\"Hapoel Tel Aviv\"},{\"a\":\"10183\",\"c\":\"Levadia Tallinn\"},{\"a\":\"10187\",\"c\":\"Atromitos\"},{\"a\":\"10188\",\"c\":\"Besiktas\"},{\"a\":\"10189\",\"c\":\"Schalke 04\"},{\"a\":\"10192\",\"c\":\"Young Boys\"},{\"a\":\"10199\",\"c\":\"Luzern\"},{\"a\":\"10200\",\"c\":\"Panathinaikos\"},{\"a\":\"10205\",\"c\":\"Villarreal\"},{\"a\":\"10214\",\"c\":\"Nacional\"},{\"a\":\"10235\",\"c\":\"Feyenoord\"},{\"a\":\"10237\",\"c\":\"Malmo FF\"},{\"a\":\"10243\",\"c\":\"FC Zurich\"},{\"a\":\"10245\",\"c\":\"Liberec\"},{\"a\":\"10247\",\"c\":\"Sparta Prague\"},{\"a\":\"10270\",\"c\":\"Bursaspor\"},{\"a\":\"80654\",\"c\":\"Asteras Tripolis\"},{\"a\":\"88835\",\"c\":\"SP Libertas\"},{\"a\":\"89513\",\"c\":\"FK Lovcen\"},{\"a\":\"112483\",\"c\":\"JK Sillamae Kalev\"},{\"a\":\"112484\",\"c\":\"Nomme JK Kalju\"},{\"a\":\"131916\",\"c\":\"FK Turnovo\"},{\"a\":\"131917\",\"c\":\"Fk Metalurg Skopje\"},{\"a\":\"132044\",\"c\":\"Fola\"},{\"a\":\"141580\",\"c\":\"Jagodina\"},{\"a\":\"154789\",\"c\":\"Ermis Aradippou\"},{\"a\":\"155305\",\"c\":\"UE Santa Coloma\"},{\"a\":\"163541\",\"c\":\"La Fiorita Montegiardino\"},{\"a\":\"166865\",\"c\":\"FC Astana\"},{\"a\":\"167578\",\"c\":\"FK Daugava Riga\"},{\"a\":\"168719\",\"c\":\"FC Krasnodar\"},{\"a\":\"169157\",\"c\":\"Banga Gargzdai\"},{\"a\":\"187865\",\"c\":\"RNK Split\"},{\"a\":\"187981\",\"c\":\"Celik\"},{\"a\":\"188187\",\"c\":\"Petrolul Ploiesti\"},{\"a\":\"192962\",\"c\":\"FK Jelgava\"},{\"a\":\"210173\",\"c\":\"PFC Ludogorets Razgrad\"},{\"a\":\"288599\",\"c\":\"Kukesi\"},{\"a\":\"354557\",\"c\":\"FC Veris\"},{\"a\":\"545012\",\"c\":\"Lincoln Red Imps FC\"},{\"a\":\"545013\",\"c\":\"College Europa FC\"},{\"a\":\"550428\",\"c\":\"FC Santos Tartu\"}]";
}
