/*
 * Wraps AlertDialog.Builder in one static call that sets the title, the message, and a positive
 * and a negative button with their own listeners, then returns the dialog unshown.
 */
package com.dorbero.mc3000.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the two-button confirm dialog; the caller shows it.
 */
public class BaseDialog {

    /**
     * A null listener leaves its button only closing the dialog, as AlertDialog does.
     */
    public static AlertDialog getDialog(Context context, String title, String message,
                                        String okText, DialogInterface.OnClickListener okListener,
                                        String cancelText, DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }
}
