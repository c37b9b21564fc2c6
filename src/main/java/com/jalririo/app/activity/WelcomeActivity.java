/*
 * Splash screen that routes by a first-use flag in private preferences. On the first run it posts
 * GO_GUIDE with no delay, opens FirstActivity and stores false; on later runs it posts GO_HOME
 * after TIME (1000 ms), which only finishes this screen. The handler dispatches the two codes, and
 * pause and resume are reported to Umeng analytics.
 */
package com.jalririo.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.jalririo.app.R;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {
    private static final int GO_GUIDE = 1001;
    private static final int GO_HOME = 1000;
    private static final int TIME = 1000;

    private boolean firstUse = false;
    private SharedPreferences preferences;

    /**
     * Runs on the main thread's looper, so goHome and goGuide execute there after the delay given
     * to sendEmptyMessageDelayed.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        init();
    }

    private void init() {
        preferences = getSharedPreferences("FirstUse", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install takes the guide path.
        firstUse = preferences.getBoolean("FirstUse", true);
        if (!firstUse) {
            loadHandler.sendEmptyMessageDelayed(GO_HOME, TIME);
        } else {
            loadHandler.sendEmptyMessageDelayed(GO_GUIDE, 0);
            // The flag is written with a synchronous commit, so the guide is shown only once even
            // if the app is closed during it.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("FirstUse", false);
            editor.commit();
        }
    }

    private void goHome() {
        // Finishes without starting another activity, and the zero animations suppress the exit
        // transition.
        finish();
        overridePendingTransition(0, 0);
    }

    private void goGuide() {
        Intent intent = new Intent(WelcomeActivity.this, FirstActivity.class);
        WelcomeActivity.this.startActivity(intent);
        WelcomeActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
