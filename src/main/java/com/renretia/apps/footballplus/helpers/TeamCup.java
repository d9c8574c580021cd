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
 * Keeps a process-wide map of team id to cup team name, filled from the list stored under
 * TEAM_NAMES_CUP. There is no built-in list: with nothing stored the list is downloaded. A fresh
 * copy is fetched in the background at most once an hour.
 */
public class TeamCup {
    public static volatile Map<String, String> TeamNames = null;

    public static void initTeamNames(final Context context){
        try {
            boolean needToDownload = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String teamDataStr = prefs.getString("TEAM_NAMES_CUP", "");
            if (teamDataStr != null && teamDataStr.length()>0){
                if (TeamNames == null){
                    putTeamNamesIntoGlobal(teamDataStr);
                }
                long lastChecked = prefs.getLong("TEAM_NAMES_LAST_TIME_CUP", 0);
                if (System.currentTimeMillis() - lastChecked > 3600000L){
                    needToDownload = true;
                }
            }else
                needToDownload = true;
            if (needToDownload)
                new TeamCupDownloadThread(context).start();
        }catch (Exception e){
            Globals.log(e);
        }
    }

    /** Replaces the map with the parsed list once it is whole, and tells whether it did. */
    static boolean putTeamNamesIntoGlobal(String JsonData){
        try{
            if (JsonData == null || JsonData.length()==0) return false;
            Map<String, String> teamNames = new HashMap<String, String>();
            Type collectionType = new TypeToken<ArrayList<TeamItemLight>>(){}.getType();
            ArrayList<TeamItemLight> tempTeamList = new Gson().fromJson(JsonData, collectionType);
            for (TeamItemLight team : tempTeamList){
                if (!teamNames.containsKey(team.getIdTeam()))
                    teamNames.put(team.getIdTeam(), team.getTeamName());
            }
            TeamNames = teamNames;
            return true;
        }catch (Exception e){
            Globals.log(e);
            return false;
        }
    }
}
