/*
 * Holds one section's settings, all fixed at construction: display name, level, kind, handler
 * name, check value, round and match counts, game type, tournament prefix and spinner prefix.
 * MainActivity copies the handler, check value and prefix into Globals when the section is picked,
 * and the adapter shows only the name.
 */
package com.renretia.apps.footballplus.navigation;

/**
 * One section of the sections menu, with what the app needs to fetch and cache it.
 */
public class NavigationItem {
    private final String name;
    private final int level;
    /**
     * One of the four NavigationAdapter.NavigationType kinds: international live, live with group,
     * international, or top scorers.
     */
    private final NavigationAdapter.NavigationType type;
    private final String handler;
    private final String myCheck;
    private final int roundCount;
    private final int gameType;
    private final String tournamentPrefix;
    private final int matchesPerRound;
    private final String spinnerSelectedPrefix;
    private final boolean hasSpinner;

    /**
     * Delegates to the full constructor with hasSpinner false, so only callers of the longer form
     * get a spinner flag of true.
     */
    public NavigationItem(String name, int level, NavigationAdapter.NavigationType type, String handler, String myCheck,
                          int roundCount, int gameType, String tournamentPrefix, int matchesPerRound, String spinnerSelectedPrefix) {
        this(name, level, type, handler, myCheck, roundCount, gameType, tournamentPrefix, matchesPerRound, spinnerSelectedPrefix, false);
    }

    public NavigationItem(String name, int level, NavigationAdapter.NavigationType type, String handler, String myCheck,
                          int roundCount, int gameType, String tournamentPrefix, int matchesPerRound, String spinnerSelectedPrefix,
                          boolean hasSpinner) {
        this.name = name;
        this.level = level;
        this.type = type;
        this.handler = handler;
        this.myCheck = myCheck;
        this.roundCount = roundCount;
        this.gameType = gameType;
        this.tournamentPrefix = tournamentPrefix;
        this.matchesPerRound = matchesPerRound;
        this.spinnerSelectedPrefix = spinnerSelectedPrefix;
        this.hasSpinner = hasSpinner;
    }

    public String getName() {
        return name;
    }

    public String getHandler() {
        return handler;
    }

    public String getMyCheck() {
        return myCheck;
    }

    public String getTournamentPrefix() {
        return tournamentPrefix;
    }
}
