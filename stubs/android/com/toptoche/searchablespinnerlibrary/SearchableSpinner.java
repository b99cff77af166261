/*
 * Stand-in for the searchable spinner library (not served by the registries here): a plain
 * Spinner with a title for its list. The app calls setTitle, setAdapter,
 * setOnItemSelectedListener and getSelectedItem.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }
}
