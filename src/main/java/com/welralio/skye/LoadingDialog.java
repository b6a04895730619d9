/*
 * Builds a title-less dialog with a transparent window background that shows the dlg_loading
 * layout. It starts its RotateLoading spinner at once, so the animation is already running when
 * the dialog appears.
 */
package com.welralio.skye;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.victor.loading.rotate.RotateLoading;

public class LoadingDialog extends Dialog {
    private Context _context;

    public LoadingDialog(Context context) {
        super(context);
        _context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dlg_loading);

        RotateLoading rlLoading = findViewById(R.id.rotateloading);
        rlLoading.start();
    }
}
