package com.evtavio.listenquran.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The app's modal progress dialog: a spinner that the user can't cancel.
 */
public class MBProgressDialog extends Dialog {

    public MBProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back and outside taps are ignored, so only a dismiss call closes it.
        setCancelable(false);
    }
}
