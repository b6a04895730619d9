/*
 * Base for the app's screens. On creation it registers itself with the SkyeApp instance as the
 * current activity, and on every resume it applies a fade transition. It owns one non-cancelable
 * loading dialog, which subclasses show and hide with showProgress and hideProgress around slow
 * work.
 */
package com.welralio.skye;

import android.app.Activity;
import android.os.Bundle;

public abstract class CommonActivity extends Activity {
    private LoadingDialog m_dlgProgress = null;

    protected SkyeApp m_app;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_app = (SkyeApp) getApplication();
        m_app.setCurrentActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns early when a dialog is already held, so repeated calls before hideProgress show only
     * one spinner.
     */
    public void showProgress() {
        if (m_dlgProgress != null) {
            return;
        }

        m_dlgProgress = new LoadingDialog(this);
        m_dlgProgress.setCancelable(false);
        m_dlgProgress.setCanceledOnTouchOutside(false);
        m_dlgProgress.show();
    }

    public void hideProgress() {
        if (m_dlgProgress == null)
            return;

        if (m_dlgProgress.isShowing()) {
            m_dlgProgress.dismiss();
            m_dlgProgress = null;
        }
    }
}
