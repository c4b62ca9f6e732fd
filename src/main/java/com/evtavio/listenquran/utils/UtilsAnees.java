package com.evtavio.listenquran.utils;

import android.app.AlertDialog;
import android.content.Context;

public class UtilsAnees {

    /**
     * Shows the message in an alert with an OK button that closes it.
     */
    public static void AlertEdit(Context context, String message) {
        // Needs an activity context; an application context has no window to show the alert in.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
