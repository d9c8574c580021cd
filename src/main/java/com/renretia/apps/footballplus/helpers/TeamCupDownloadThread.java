package com.renretia.apps.footballplus.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Fetches the cup team list on a background thread and refreshes TeamCup's map. The list is then
 * stored under the CUP keys.
 */
class TeamCupDownloadThread extends Thread{
    final Context context;
    TeamCupDownloadThread(final Context context){
        this.context = context;
    }

    public void run(){
        try{
            String teamDataStr = Globals.downloadDataFromSpecificHandler("AmericaHandler",
                    "YOUR_HANDLER_KEY",
                    "71", "");
            // Rejects an empty reply, "[]" and a reply that is not a team list, so a bad fetch keeps
            // the stored list and leaves the timestamp unchanged.
            if ((teamDataStr!= null) && (teamDataStr .length()>2) && TeamCup.putTeamNamesIntoGlobal(teamDataStr)){
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("TEAM_NAMES_CUP", teamDataStr);
                editor.putLong("TEAM_NAMES_LAST_TIME_CUP",  System.currentTimeMillis());
                editor.commit();
            }
        }catch (Exception e){
            Globals.log(e);
        }
    }
}
