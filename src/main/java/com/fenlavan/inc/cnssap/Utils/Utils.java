/*
 * Email check: null or empty text is rejected before matching Android's EMAIL_ADDRESS pattern.
 */
package com.fenlavan.inc.cnssap.Utils;

import android.text.TextUtils;
import android.util.Patterns;

public class Utils {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
