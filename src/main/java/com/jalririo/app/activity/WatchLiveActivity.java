/*
 * Plays a live stream through the Vhall WatchLive player and shows gift animations and a reward
 * count pushed over a WebSocket. onCreate binds views, reads liveId and status from the intent,
 * builds the player and calls initWatch, and the Start button starts playback only once the player
 * reports it is available. onResume creates and connects the socket when none exists. Each text
 * message is parsed as a GiftMessage and handed to the UI thread, where the gift view is created
 * on first use and the count label is updated. onDestroy closes the socket and stops and releases
 * the player.
 */
package com.jalririo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.vhall.business.ChatServer;
import com.vhall.business.MessageServer;
import com.vhall.business.VhallSDK;
import com.vhall.business.WatchLive;
import com.vhall.business.data.UserInfo;
import com.vhall.business.widget.ContainerLayout;
import com.jalririo.app.R;
import com.jalririo.app.manager.VhallManager;
import com.jalririo.app.models.GiftMessage;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.ToastUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.dync.giftlibrary.widget.CustormAnim;
import org.dync.giftlibrary.widget.GiftControl;
import org.dync.giftlibrary.widget.GiftModel;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WatchLiveActivity extends BaseActivity {
    @Bind(R.id.viewVideo)
    RelativeLayout viewVideo;
    @Bind(R.id.viewPlayVideo)
    ContainerLayout viewPlayVideo;

    WatchLive watchLive;
    @Bind(R.id.tvCount)
    TextView tvCount;
    public static final int LIVE = 1;//直播中
    public static final int PLAYBACK = 4;//回看
    WatchLive.Builder builder;

    private String liveId;
    private String status;
    private String vhallId;
    private GiftModel giftModel;
    private GiftControl giftControl;

    private WebSocketClient mWebSocketClient;
    /**
     * Read from the app.ws system property with a built-in default; a malformed value makes
     * createWebSocket throw URISyntaxException, which onResume only prints, leaving no socket.
     */
    private String address = System.getProperty("app.ws", "ws://live.example:8081/websocket");

    /**
     * Player errors and state changes are only logged; upload speed reports are ignored.
     */
    private WatchLive.WatchEventCallback myWatchEventCallback = new WatchLive.WatchEventCallback() {
        @Override
        public void onError(int i, String s) {
            Log.i("test", "onError=" + i + " s=" + s);
        }

        @Override
        public void onStateChanged(int i) {
            Log.i("test", "onStateChanged=" + i);
        }

        @Override
        public void uploadSpeed(String s) {
        }
    };
    /**
     * Passed to the player builder, but every handler is empty, so SDK messages are ignored here.
     */
    private MessageServer.Callback myMessageCallback = new MessageServer.Callback() {
        @Override
        public void onEvent(MessageServer.MsgInfo msgInfo) {
        }

        @Override
        public void onMsgServerConnected() {
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onMsgServerClosed() {
        }
    };
    /**
     * Also passed to the builder with empty handlers, so chat events have no effect.
     */
    private ChatServer.Callback myChatCallBack = new ChatServer.Callback() {
        @Override
        public void onChatServerConnected() {
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onChatMessageReceived(ChatServer.ChatInfo chatInfo) {

        }

        @Override
        public void onChatServerClosed() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_live);
        // Binding must come before initView, because initPlayer hands viewPlayVideo to the
        // builder, and initData must come first because playLive reads liveId and vhallId.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops the gift socket so its callbacks stop touching this activity's views, and
        // releases the player.
        closeConnect();
        watchLive.stop();
        watchLive.destory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The socket is rebuilt only when the field is null, which closeConnect ensures after a
        // close from either side, so a resume after the server drops the link reconnects while an
        // open client is left as it is.
        if (mWebSocketClient == null) {
            try {
                createWebSocket();

                connect();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("test", "test");
        }
    }

    private void initData() {
        // liveId stays null when the extra is absent; btnRewardClick checks for that before using
        // it.
        liveId = getIntent().getStringExtra("liveId");
        status = getIntent().getStringExtra("status");
        vhallId = "YOUR_VHALL_USER_ID";
    }

    private void initView() {
        initPlayer();
    }

    private void initPlayer() {
        // The builder ties the video container and the three callbacks to one WatchLive instance,
        // which playLive then passes to initWatch.
        builder = new WatchLive.Builder().context(this).containerLayout(viewPlayVideo).bufferDelay(1000).callback(myWatchEventCallback).messageCallback(myMessageCallback).chatCallback(myChatCallBack);
        watchLive = builder.build();
        playLive();
    }

    private void loginVhall() {
        // Logs in with the stored id; on success the returned user id replaces vhallId and
        // watching is initialised again, and only error code 10501 leads to registration with the
        // same id while other errors are dropped.
        final String id = PreferencesUtils.getString("id");
        VhallManager.login(id, "YOUR_VHALL_PASSWORD", new VhallSDK.LoginResponseParamCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                vhallId = userInfo.user_id;
                playLive();
            }

            @Override
            public void onError(int i, String s) {
                if (i == 10501) {
                    registVhallAccount(id);
                }
            }
        });
    }


    /**
     * 注册直播账号
     */
    private void registVhallAccount(final String id) {
        // Sends the id as a GET parameter on the shared Volley queue; the reply is parsed into
        // BaseDto, and failures are only logged.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        final GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET, API.getRoot(API.VHALL_REGIST), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                if (data.getType().equals("success")) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    private void playLive() {
        // The outcome of initWatch is only logged; definition and scale type are set right after
        // the call without waiting for its callback.
        VhallSDK.getInstance().initWatch(liveId, "", "", vhallId, "", watchLive, new VhallSDK.RequestCallback() {

            @Override
            public void onSuccess() {
                Log.i("test", "onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                Log.i("test", s);
            }
        });
        watchLive.setDefinition(1);//切换清晰度
        watchLive.setScaleType(0);//切换全屏/正常
    }

    @OnClick(R.id.btnStart)
    public void startPlay() {
        // When the player is not yet available, a toast is shown and nothing is retried.
        if (watchLive.isAvaliable()) {
            watchLive.start();
        } else {
            ToastUtils.show(this, "no avaliable");
        }
    }

    @OnClick(R.id.btnReward)
    public void btnRewardClick() {
        // liveId is sent as a Long, so a value that is not numeric makes Long.valueOf throw
        // NumberFormatException before RewardActivity opens.
        if (liveId != null) {
            Intent intent = new Intent(this, RewardActivity.class);
            intent.putExtra("typeId", Long.valueOf(liveId));
            intent.putExtra("type", 2);
            startActivity(intent);
        }

    }

    /**
     * Called from sendGift on the first gift, so the gift container is looked up only when a gift
     * actually arrives.
     */
    private void initGiftView() {
        LinearLayout giftParent = (LinearLayout) findViewById(R.id.ll_gift_parent);
        giftControl = new GiftControl(this);
        giftControl.setGiftLayout(false, giftParent, 3).setCustormAnim(new CustormAnim());
    }


    private void createWebSocket() throws URISyntaxException {
        if (mWebSocketClient == null) {
            // These callbacks run on the socket's own thread, not on the UI thread.
            mWebSocketClient = new WebSocketClient(new URI(address)) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.i("test", "opened connection");
                }

                @Override
                public void onMessage(String message) {
                    Log.i("test", "received:" + message);
                    // Parsing happens on the socket thread, and only the view updates are posted
                    // to the UI thread, since views may be changed only there; a message that is
                    // not valid JSON makes fromJson throw before anything is posted.
                    Gson gson = new Gson();
                    final GiftMessage giftMessage = gson.fromJson(message, GiftMessage.class);
                    WatchLiveActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            receiverGift(giftMessage);
                            // For an award count of 5 the label reads "5人已赏".
                            tvCount.setText(giftMessage.getAwardCount() + "人已赏");
                        }
                    });
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.i("test", "Connection closed by " + (remote ? "remote peer" : "us") + ", info=" + reason);
                    // Clearing the field here lets the next onResume build a fresh client.
                    closeConnect();
                }

                @Override
                public void onError(Exception ex) {
                    Log.i("test", "error:" + ex);
                }
            };
        }
    }

    private void receiverGift(GiftMessage giftMessage) {
        sendGift(giftMessage.getUsername(), giftMessage.getUserAvatar(), giftMessage.getGiftName(), giftMessage.getGiftAvatar());
    }

    private void sendGift(String username, String userAvatar, String giftName, String giftAvatar) {
        // 礼物控件在收到第一个礼物时才创建
        if (giftControl == null) {
            initGiftView();
        }
        // Each gift gets a new model with count and combo 1; the gift id reuses giftName and the
        // sender id reuses username, so a gift named rose is shown as 打赏了一个rose, with both image
        // paths expanded by API.getImageRoot.
        giftModel = new GiftModel();
        giftModel.setGiftId(giftName) // 礼物id
                .setGiftName("打赏了一个" + giftName) // 礼物名称
                .setGiftCount(1) // 礼物数量
                .setGiftPic(API.getImageRoot(giftAvatar)) // 礼物图片url
                .setSendUserId(username) // 礼物赠送者id
                .setSendUserName(username) // 礼物赠送者名称
                .setSendUserPic(API.getImageRoot(userAvatar)) // 礼物赠送者头像url
                .setSendGiftTime(System.currentTimeMillis()) // 礼物赠送时间戳
                .setCurrentStart(true);
        giftModel.setHitCombo(1);
        giftControl.loadGift(giftModel);
    }

    /**
     * Must follow createWebSocket, since a null field would be captured and the thread would fail
     * on it.
     */
    private void connect() {
        // The client is taken now, as closeConnect() may clear the field before the thread runs.
        final WebSocketClient client = mWebSocketClient;
        new Thread() {
            @Override
            public void run() {
                // This keeps the connect call off the UI thread.
                client.connect();
            }
        }.start();
    }

    /**
     * Errors from close are printed, and the finally block clears the field either way; the null
     * check makes a second call, such as onClose after onDestroy, do nothing.
     */
    private void closeConnect() {
        if (mWebSocketClient != null) {
            try {
                mWebSocketClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mWebSocketClient = null;
            }
        }
    }
}
