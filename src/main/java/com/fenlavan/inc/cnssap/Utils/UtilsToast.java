package com.fenlavan.inc.cnssap.Utils;

import android.content.Context;
import android.widget.Toast;

public class UtilsToast {

    /**
     * Errors and warnings stay longer on screen than successes.
     */
    public static void showToast(Context context, String message, ETypeMessage type) {
        int duration = type == ETypeMessage.SUCCES ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast.makeText(context, message, duration).show();
    }
}
