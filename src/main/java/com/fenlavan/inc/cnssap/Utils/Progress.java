/*
 * Shows and hides a screen's ProgressDialog with a fixed waiting message.
 */
package com.fenlavan.inc.cnssap.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and hides the waiting dialog of a screen.
 */
public class Progress {

    public static void showProgress(Context context, ProgressDialog progressDialog) {
        progressDialog.setMessage("Veuillez patienter...");
        // Back cannot dismiss it, so the caller must call hiddenProgress when the work ends.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hiddenProgress(ProgressDialog progressDialog) {
        // Does nothing for a null or already hidden dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
