package com.jalririo.app.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * One shared alert dialog. The buttons call the given listeners and do not close the dialog by
 * themselves; the listeners call dismissAlertDialog.
 */
public class DialogUtil {

    private static DialogUtil instance;
    private Context context;
    private AlertDialog alertDialog;

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds and shows the dialog; icon is a drawable id, 0 for none.
     */
    public Dialog createAlertDiaog(String title, String message, int icon, String okText, View.OnClickListener okListener,
                                   String cancelText, View.OnClickListener cancelListener) {
        alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon)
                .setPositiveButton(okText, null).setNegativeButton(cancelText, null).create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
        return alertDialog;
    }

    public void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
