/*
 * Static helpers that build or show framework dialogs for a given context; showProgressDialog
 * returns its dialog so the caller can later hand it to closeProgressDialog.
 */
package com.bravemex.android.core.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the dialogs that screens show.
 */
public class DialogUtil {

    /**
     * A dialog with the message and an OK button that closes it; the caller shows it.
     */
    public static AlertDialog createInfoDialog(final Context context, final String message) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Shows a spinner dialog that the user cannot cancel.
     */
    public static ProgressDialog showProgressDialog(final Context context) {
        // Shown with no title and an indeterminate spinner; keep the returned dialog for
        // closeProgressDialog.
        return ProgressDialog.show(context, null, "Loading...", true, false);
    }

    public static void closeProgressDialog(final ProgressDialog progressDialog) {
        // Accepts null or an already closed dialog, so every path that ends a load can call it
        // without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
