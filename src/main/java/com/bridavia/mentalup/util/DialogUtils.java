package com.bridavia.mentalup.util;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DialogUtils {

    // A shown progress dialog with the message as its title and the bar in the given colour resource.
    public static SweetAlertDialog showProgressDialog(Context context, String message, int colorRes) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(context.getResources().getColor(colorRes));
        dialog.setTitleText(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // A shown error dialog; the message is its content text (the title line is single-line).
    public static SweetAlertDialog showAlert(Context context, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("");
        dialog.setContentText(message);
        dialog.show();
        return dialog;
    }
}
