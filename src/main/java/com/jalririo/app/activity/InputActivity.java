/*
 * Collects text and passes it on through the EventBus rather than as an activity result, so any
 * subscriber to SendCommentEvent receives it.
 */
package com.jalririo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalririo.app.R;
import com.jalririo.app.events.SendCommentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Text input. Extra type 1: a comment. Send posts SendCommentEvent with the text and closes.
 */
public class InputActivity extends BaseActivity {

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        etContent = (EditText) findViewById(R.id.etContent);
        // Only the hint changes for type 1; without the extra the type defaults to 0 and the
        // layout's own hint stays.
        if (getIntent().getIntExtra("type", 0) == 1) {
            etContent.setHint("写下你的评论");
        }
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendCommentEvent event = new SendCommentEvent();
                event.text = etContent.getText().toString();
                // The text is posted even when it is empty, so any check on it falls to the
                // subscriber.
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }
}
