package com.jalririo.app.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a loading dialog. Each call to showLoadingView makes a new dialog,
 * and hidenLoadingView dismisses the latest one.
 */
public class BaseActivity extends FragmentActivity {

    private ProgressDialog mProgress;

    public void showLoadingView() {
        mProgress = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setMessage("请稍候  ");
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
    }

    public void hidenLoadingView() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
