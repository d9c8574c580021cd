package com.renretia.apps.footballplus.helpers;

/**
 * The popup that is open now, held in Globals.CurrentPopup.
 */
public class MyPopup {
}
