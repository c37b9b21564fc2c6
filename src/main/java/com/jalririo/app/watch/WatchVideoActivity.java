/*
 * Runs a video watch screen: a playback fragment above tabbed detail, comment and recommendation
 * fragments, a bottom buy/share/release bar, and a gift animation area fed by a WebSocket.
 * onCreate binds the views, reads param, action and from from the launching intent, reuses
 * restored fragments or adds new ones, and builds a WatchPlaybackPresenter, which reports back
 * through the WatchContract.WatchView methods such as setData, setBuyViewState and the loading
 * calls. The share, release, buy and back handlers hand their work to that presenter. Socket
 * messages of type 1 for the current series play a gift animation and update the reward count, and
 * the socket is reopened on resume if it was closed.
 */
package com.jalririo.app.watch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalririo.app.R;
import com.jalririo.app.activity.RewardActivity;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.models.GiftMessage;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.models.Live;
import com.jalririo.app.models.LiveSeries;
import com.jalririo.app.models.Member;
import com.jalririo.app.models.VideoLive;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.models.dto.MemberDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.dync.giftlibrary.widget.CustormAnim;
import org.dync.giftlibrary.widget.GiftControl;
import org.dync.giftlibrary.widget.GiftModel;
import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WatchVideoActivity extends FragmentActivity implements WatchContract.WatchView {


    /**
     * Serializable intent extra; onCreate reads param.id and initPlayFragmet reads
     * param.watch_type, so an intent without "param" fails during onCreate.
     */
    private Param param;
    /**
     * When equal to "comment", the comment tab is shown first instead of the detail tab.
     */
    String action;
    DetailFragment2 detailFragment;
    RecommandFragment recommandFragment;
    CommentFragment commentFragment;

    WatchPlaybackFragment playbackFragment;
    private FrameLayout contentDetail, contentComment, contentRecommand;
    private RadioGroup rg_tabs;
    private RadioButton commentRadioButton;
    private RadioButton detailRadioButton;
    private RadioButton recommandRadioButton;
    WatchPlaybackPresenter watchPlaybackPresenter;

    /**
     * live, videoLive and liveSeries are filled by the presenter through setData; liveSeries is
     * also set by setBuyViewState and gates both the reward button and incoming socket messages.
     */
    private Live live;
    private VideoLive videoLive;
    private LiveSeries liveSeries;


    private int memberCount;
    private LinearLayout ll_detail;


    @Bind(R.id.btnShare)
    RelativeLayout btnShare;

    @Bind(R.id.viewBottom)
    LinearLayout viewBottom;

    @Bind(R.id.btnBuy)
    RelativeLayout btnBuy;

    @Bind(R.id.tvCount)
    TextView tvCount;

    @Bind(R.id.tvHint)
    TextView tvHint;

    @Bind(R.id.btnBottomRelease)
    RelativeLayout btnBottomRelease;

    @Bind(R.id.btnBottomShare)
    RelativeLayout btnBottomShare;

    private ProgressDialog mProgress;
    private Timer timer;
    private TimerTask timerTask;
    int second = 0;

    private GiftControl giftControl;
    private GiftModel giftModel;
    /**
     * Socket endpoint taken from the system property "app.ws", falling back to the built-in
     * default when the property is unset.
     */
    private String address = System.getProperty("app.ws", "ws://live.example:8081/websocket");
    /**
     * Null means there is no client; createWebSocket builds one only while null, and closeConnect
     * resets it to null, including when the server closes the connection.
     */
    private WebSocketClient mWebSocketClient;
    /**
     * Intent extra passed through unchanged to the presenter.
     */
    private String from;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the global member on every resume; setBuyViewState reads that member to decide
        // the purchase hint.
        getMemberInfo();
        // onCreate has already created and connected a client, so the first resume takes the else
        // branch; after a close, whether from onClose or closeConnect, the field is null and
        // returning to the screen opens a new connection.
        if (mWebSocketClient == null) {
            try {
                createWebSocket();
                connect();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("test","test");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the video is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.watch_video_activity);
        // Must come after setContentView so the ids exist, and before initView, which sets
        // listeners on the bound btnShare, btnBottomShare and btnBottomRelease fields.
        ButterKnife.bind(this);
        param = (Param) getIntent().getSerializableExtra("param");
        action = getIntent().getStringExtra("action");
        from = getIntent().getStringExtra("from");
        initView();


        // After a recreation the FragmentManager restores fragments into these containers, so they
        // are looked up first and only the missing ones are created, which avoids stacking
        // duplicates.
        playbackFragment = (WatchPlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.contentVideo);

        detailFragment = (DetailFragment2) getSupportFragmentManager().findFragmentById(R.id.contentDetail);
        commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.contentComment);
        recommandFragment = (RecommandFragment) getSupportFragmentManager().findFragmentById(R.id.contentRecommand);

        if (detailFragment == null) {
            detailFragment = DetailFragment2.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), detailFragment, R.id.contentDetail);
        }
        if (commentFragment == null) {
            // The comment fragment is tied to param.id.
            commentFragment = CommentFragment.newInstance(param.id);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), commentFragment, R.id.contentComment);
        }
        if (recommandFragment == null) {
            recommandFragment = RecommandFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), recommandFragment, R.id.contentRecommand);
        }

        // The visibilities match those the tab listener sets for rb_comment, and checking the
        // radio button keeps the tab strip in step with them.
        if (action != null && action.equals("comment")) {
            contentDetail.setVisibility(View.GONE);
            contentComment.setVisibility(View.VISIBLE);
            contentRecommand.setVisibility(View.GONE);
            commentRadioButton.setChecked(true);
        }

        // Runs after the three tab fragments are resolved, because the presenter is given all of
        // them.
        initPlayFragmet(null);
        initGiftView();

        try {
            createWebSocket();
            connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the socket and clears the field so no client outlives the activity.
        closeConnect();
    }

    private void initPlayFragmet(Live live) {
        // watchPlaybackPresenter is assigned whenever there is a playback fragment, a restored one
        // included; the share, release, buy and back handlers call it.
        if (playbackFragment == null && param.watch_type == Param.WATCH_PLAYBACK) {
            // A playback fragment is created only for WATCH_PLAYBACK; for any other watch type
            // with no fragment in R.id.contentVideo, watchPlaybackPresenter stays null.
            playbackFragment = WatchPlaybackFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), playbackFragment, R.id.contentVideo);
        }
        if (playbackFragment != null) {
            watchPlaybackPresenter = new WatchPlaybackPresenter(playbackFragment, null, null, this, param, from, detailFragment, commentFragment, recommandFragment);
        }

    }


    /**
     * Looks up the views ButterKnife does not bind, sends both share buttons to the same handler,
     * and switches the three tab containers so that just one of them is visible at a time.
     */
    private void initView() {
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        contentDetail =  (FrameLayout) findViewById(R.id.contentDetail);
        contentComment =  (FrameLayout) findViewById(R.id.contentComment);
        contentRecommand =  (FrameLayout) findViewById(R.id.contentRecommand);
        commentRadioButton = (RadioButton) findViewById(R.id.rb_comment);
        detailRadioButton = (RadioButton) findViewById(R.id.rb_detail);
        recommandRadioButton = (RadioButton) findViewById(R.id.rb_recommand);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnShareClick();
            }
        });
        btnBottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnShareClick();
            }
        });
        btnBottomRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnReleaseClick();
            }
        });
        // The check is made before the group listener is attached below, so it does not run the
        // switch; the first visibilities come from the layout itself.
        detailRadioButton.setChecked(true);
        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_detail:
                        contentDetail.setVisibility(View.VISIBLE);
                        contentComment.setVisibility(View.GONE);
                        contentRecommand.setVisibility(View.GONE);
                        break;
                    case R.id.rb_comment:
                        contentDetail.setVisibility(View.GONE);
                        contentComment.setVisibility(View.VISIBLE);
                        contentRecommand.setVisibility(View.GONE);
                        break;
                    case R.id.rb_recommand:
                        contentDetail.setVisibility(View.GONE);
                        contentComment.setVisibility(View.GONE);
                        contentRecommand.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Shows or hides the ll_detail block when the presenter asks for it.
     */
    @Override
    public void setShowDetail(boolean isShow) {
        if (isShow) {
            ll_detail.setVisibility(View.VISIBLE);
        } else {
            ll_detail.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void hidenLoading() {
        hidenLoadingView();
    }

    @Override
    public void setData(Live live, VideoLive videoLive, LiveSeries liveSeries) {
        this.live = live;
        this.videoLive = videoLive;
        this.liveSeries = liveSeries;
    }

    @Override
    public void setData(Live live, VideoLive videoLive) {
    }

    /**
     * Stores the series and fills the bottom bar; for example, an award count of 12 shows "12人已赏".
     * The bar is made visible in every branch, and the purchased hint is written when the member
     * type is not 0 or when the series is paid; otherwise tvHint keeps its current text. The
     * release button is only ever shown here, never hidden.
     */
    @Override
    public void setBuyViewState(LiveSeries liveSeries) {
        this.liveSeries = liveSeries;
        tvCount.setText(liveSeries.getAwardCount() + "人已赏");
        Member member = GloableModel.getInstance().getMember();
        if (member.getMemberType() == 0) {
            if (liveSeries.isPay()) {
                viewBottom.setVisibility(View.VISIBLE);
                tvHint.setText("已购买");
            } else {
                viewBottom.setVisibility(View.VISIBLE);
            }
        } else {
            viewBottom.setVisibility(View.VISIBLE);
            tvHint.setText("已购买");
        }
        if (liveSeries.isShowRelease()) {
            btnBottomRelease.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Runs only when a member id is stored; a "success" reply replaces the global member, and any
     * error dismisses the loading dialog.
     */
    private void getMemberInfo() {
        String id = PreferencesUtils.getString("id");
        if (!StringUtils.isEmpty(id)) {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("memberId", id);
            GsonRequest<MemberDto> gsonRequest = new GsonRequest<MemberDto>(Request.Method.GET, API.getRoot(API.MEMBER_INFO), requestParams, MemberDto.class,
                    new Response.Listener<MemberDto>() {
                        @Override
                        public void onResponse(MemberDto data) {
                            if (data.getType().equals("success")) {
                                GloableModel.getInstance().setMember(data.getValue().getMember());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                    hidenLoadingView();
                }
            });
            NetWork.getInstance().getRequestQueue().add(gsonRequest);
        }
    }

    private void getMemberCount() {
        if (param != null && detailFragment != null) {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("roomId", param.id);
            GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET, API.getRoot(API.GET_LIVE_MEMBER_COUNT), requestParams, BaseDto.class,
                    new Response.Listener<BaseDto>() {
                        @Override
                        public void onResponse(BaseDto data) {
                            if (data.getType().equals("success")) {
                                double count = (Double) (((Map) data.getValue()).get("count"));
                                memberCount = (int) count;
                                detailFragment.setMemberCount(memberCount);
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
    }


    public Live getLive() {
        return live;
    }


    /**
     * Each call builds a new dialog and overwrites mProgress, so hidenLoadingView dismisses only
     * the most recent one. The dialog can be cancelled with back but not by touching outside it.
     */
    public void showLoadingView() {
        mProgress = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setMessage("请稍候  ");
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();

    }

    public void showLoadingView(String message) {
        mProgress = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();

    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void hidenLoadingView() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Relies on watchPlaybackPresenter having been created in initPlayFragmet.
     */
    public void btnShareClick() {
        watchPlaybackPresenter.onShareClick();
    }

    public void btnReleaseClick() {
        watchPlaybackPresenter.onReleaseClick();
    }

    @OnClick(R.id.btnBuy)
    public void btnBuyClick() {
        watchPlaybackPresenter.onBuyClick();
    }

    /**
     * Opens RewardActivity with the series id and type 1; taps made before liveSeries arrives do
     * nothing.
     */
    @OnClick(R.id.btnReward)
    public void btnRewardClick(){
        if(liveSeries!=null){
            Intent intent = new Intent(WatchVideoActivity.this, RewardActivity.class);
            intent.putExtra("typeId", liveSeries.getId());
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }
    /**
     * 初始化打赏控件
     */
    private void initGiftView() {
        LinearLayout giftParent = (LinearLayout) findViewById(R.id.ll_gift_parent);

        // 初始化礼物控件
        giftControl = new GiftControl(this);
        giftControl.setGiftLayout(false, giftParent, 3)
                .setCustormAnim(new CustormAnim());// 设置礼物进去和出来的动画效果，
    }

    /**
     * Builds a client only when none exists; new URI throws URISyntaxException for a malformed
     * address, and both callers only print it.
     */
    private void createWebSocket() throws URISyntaxException {
        if (mWebSocketClient == null) {
            mWebSocketClient = new WebSocketClient(new URI(address)) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Log.i("test", "opened connection");

                }

                @Override
                public void onMessage(String text) {
                    Log.i("test", "received:" + text);
                    // Parsing runs on the socket's thread, and all UI work is posted to the main
                    // thread.
                    final GiftMessage message = new Gson().fromJson(text, GiftMessage.class);
                    WatchVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only type 1 messages whose video id matches the current series are
                            // handled; messages that arrive before liveSeries is set are dropped.
                            // An award type of 0 also plays the gift animation, while the count
                            // label is updated for every matching award type.
                            if (WatchVideoActivity.this.liveSeries != null && message.getType() == 1 && WatchVideoActivity.this.liveSeries.getId() == message.getVideoId()) {
                                if (message.getAwardType() == 0) {
                                    receiverGift(message);

                                }
                                tvCount.setText(message.getAwardCount() + "人已赏");
                            }
                        }
                    });

                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.i("test", "Connection closed by " + (remote ? "remote peer" : "us") + ", info=" + reason);
                    // Clearing the field here lets the next onResume create and connect a new
                    // client.
                    closeConnect();
                }

                @Override
                public void onError(Exception e) {
                    Log.i("test", "error:" + e);
                }
            };
        }
    }

    private void receiverGift(GiftMessage message) {
        sendGift(message.getUsername(), message.getUserAvatar(), message.getGiftName(),message.getGiftAvatar());
    }

    /**
     * Builds a one-count gift, using the gift name as its id and the username as both sender id
     * and name; image paths are resolved through API.getImageRoot. Each call replaces the
     * giftModel field before the model is handed to giftControl.
     */
    private void sendGift(String username, String userAvatar, String giftName,String giftAvatar) {
        // 礼物的各种属性
        giftModel = new GiftModel();
        giftModel.setGiftId(giftName)
                .setGiftName("打赏了一个"+giftName)
                .setGiftCount(1)
                .setGiftPic(API.getImageRoot(giftAvatar))
                .setSendUserId(username)// 发出礼物的用户ID
                .setSendUserName(username)// 发出礼物的用户名
                .setSendUserPic(API.getImageRoot(userAvatar))// 发出礼物的用户头像的Url
                .setSendGiftTime(System.currentTimeMillis())// 礼物发出时间
                .setCurrentStart(true);
        giftModel.setHitCombo(1);
        giftControl.loadGift(giftModel);
    }

    /**
     * Socket callbacks arrive off the UI thread, which is why onMessage posts its UI work. The
     * client is taken now, as closeConnect() may clear the field before the thread runs.
     */
    private void connect() {
        final WebSocketClient client = mWebSocketClient;
        new Thread() {
            @Override
            public void run() {
                client.connect();
            }
        }.start();
    }

    /**
     * Errors from close are printed, and the finally block still clears the field, so a later
     * createWebSocket can build a new client.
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

    /**
     * After the default back handling, the presenter records the viewing and a LoginEvent is
     * posted on the default EventBus for its subscribers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        watchPlaybackPresenter.addRecord();
        EventBus.getDefault().post(new LoginEvent());
    }

}
