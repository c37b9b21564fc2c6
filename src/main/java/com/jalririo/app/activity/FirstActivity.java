package com.jalririo.app.activity;

import android.os.Bundle;
import android.view.View;

import com.jalririo.app.R;

/**
 * The guide shown on first use: one page and a button that closes it.
 */
public class FirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
