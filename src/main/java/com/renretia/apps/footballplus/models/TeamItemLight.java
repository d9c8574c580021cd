package com.renretia.apps.footballplus.models;

/**
 * One entry of a team list from the handler: "a" is the team's id, "c" its name.
 */
public class TeamItemLight {
    private String a;
    private String c;

    public String getIdTeam() {
        return a;
    }

    public String getTeamName() {
        return c;
    }
}
