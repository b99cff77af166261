/*
 * Stand-in for the SpinKit library's loading view (not served by the registries here): a plain
 * indeterminate ProgressBar. The app only shows and hides it (setVisibility).
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
