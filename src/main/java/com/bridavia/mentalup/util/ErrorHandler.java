package com.bridavia.mentalup.util;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridavia.mentalup.R;

public class ErrorHandler {

    // Shows the text of string "errorcode" + code, or the general text for a code without one.
    public static SweetAlertDialog showError(Context context, String errorCode) {
        int id = context.getResources().getIdentifier("errorcode" + errorCode, "string", context.getPackageName());
        if (id == 0) {
            id = R.string.errorcode_general;
        }
        return DialogUtils.showAlert(context, context.getString(id));
    }
}
