/*
 * Starts and stops a live stream. onCreate passes the Param's id and token, together with a new
 * Broadcast, to VhallSDK.initBroadcast and keeps the single button disabled until that call
 * succeeds. After that the button toggles the stream, and showState turns isBroadcasting into the
 * status text and button label after each change. The stream is stopped when the screen is
 * destroyed.
 */
package com.jalririo.app.broadcast;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalririo.app.R;
import com.jalririo.app.activity.BaseActivity;
import com.jalririo.app.watch.Param;
import com.vhall.business.Broadcast;
import com.vhall.business.VhallSDK;

/**
 * Broadcasts the live named by the `param` extra (id and token) through the Vhall broadcaster.
 */
public class BroadcastActivity extends BaseActivity {

    private Broadcast broadcast;
    private TextView tvState;
    private Button btnBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);
        tvState = (TextView) findViewById(R.id.tvState);
        btnBroadcast = (Button) findViewById(R.id.btnBroadcast);
        // The toggle cannot run until initBroadcast reports success, because the button stays
        // disabled until then.
        btnBroadcast.setEnabled(false);
        btnBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (broadcast.isBroadcasting()) {
                    broadcast.stop();
                } else {
                    broadcast.start();
                }
                // The state is read back right after start or stop, so the labels show whatever
                // isBroadcasting reports at that moment.
                showState();
            }
        });

        // Without the extra, param is null and reading its id throws.
        Param param = (Param) getIntent().getSerializableExtra("param");
        broadcast = new Broadcast();
        tvState.setText("连接中");
        showLoadingView();
        // Both callbacks hide the loading dialog; on error the button stays disabled and the state
        // text shows the SDK's reason.
        VhallSDK.getInstance().initBroadcast(param.id, param.token, broadcast, new VhallSDK.RequestCallback() {
            @Override
            public void onSuccess() {
                hidenLoadingView();
                btnBroadcast.setEnabled(true);
                showState();
            }

            @Override
            public void onError(int errorCode, String reason) {
                hidenLoadingView();
                tvState.setText(reason);
            }
        });
    }

    private void showState() {
        if (broadcast.isBroadcasting()) {
            tvState.setText("直播中");
            btnBroadcast.setText("结束直播");
        } else {
            tvState.setText("未直播");
            btnBroadcast.setText("开始直播");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcast.stop();
    }
}
