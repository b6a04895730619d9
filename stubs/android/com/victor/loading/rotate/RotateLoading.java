/*
 * Stand-in for the RotateLoading view library, which no package registry serves: only what the app
 * calls (inflation from a layout, start()), with the spinning handed on to the platform's progress bar.
 */
package com.victor.loading.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RotateLoading extends ProgressBar {
    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(INVISIBLE);
    }

    public void start() {
        setVisibility(VISIBLE);
    }
}
