/*
 * Keeps at most one loading dialog in a static field: each show closes the previous dialog first,
 * and closeLoadDialog dismisses it and forgets it. The toasts are plain short-duration wrappers.
 */
package com.dorbero.mc3000.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.Solnofen.R;

/**
 * The loading dialog (one at a time) and short toasts.
 */
public class Tip {

    private static Dialog loadDialog;

    public static void showLoadDialog(Context context) {
        showLoadDialog(context, false);
    }

    public static void showLoadDialog(Context context, boolean cancelable) {
        closeLoadDialog();
        // A finishing activity gets no dialog, and loadDialog stays null after the close above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadDialog = new Dialog(context, R.style.CustomProgressDialog);
        loadDialog.setContentView(R.layout.loading);
        loadDialog.setCancelable(cancelable);
        // Outside taps never close it; back closes it only when cancelable is true.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    public static void closeLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so one dismissed elsewhere is
        // dropped as well.
        loadDialog = null;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
