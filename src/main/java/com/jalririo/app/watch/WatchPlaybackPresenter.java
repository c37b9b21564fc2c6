/*
 * Runs a video watch screen: the constructor fetches the member, then loads either one replay
 * record (param.type == 1) or a series record, hands it to the views and fragments, and calls
 * onPlayClick. Playback needs a login to the video SDK, which can fall back to registering the
 * account or updating its password, then an initWatch call on a lazily built WatchPlayback. A
 * one-second Timer feeds a main-thread Handler that refreshes progress and sends periodic play
 * records, and paid content is gated by purchase dialogs and pay requests. When a video ends,
 * playNext records completion and either moves to the next video in videoLives or posts a
 * LoginEvent.
 */
package com.jalririo.app.watch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.vhall.business.VhallSDK;
import com.vhall.business.WatchPlayback;
import com.vhall.business.data.UserInfo;
import com.jalririo.app.R;
import com.jalririo.app.activity.BaseWebActivity;
import com.jalririo.app.application.MyApplication;
import com.jalririo.app.events.ChangeVideoEvent;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.manager.VhallManager;
import com.jalririo.app.models.GloableModel;
import com.jalririo.app.models.Live;
import com.jalririo.app.models.LiveSeries;
import com.jalririo.app.models.Member;
import com.jalririo.app.models.VideoLive;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.models.dto.LiveDto;
import com.jalririo.app.models.dto.LiveSeriesDto;
import com.jalririo.app.models.dto.MemberDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;
import com.jalririo.app.utils.PreferencesUtils;
import com.jalririo.app.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds mutable state shared by UI callbacks, Volley responses and Handler messages. The Handlers
 * are field initializers, so they bind to the Looper of the thread that constructs the presenter.
 */
public class WatchPlaybackPresenter implements WatchContract.PlaybackPresenter {

    private static final String TAG = "PlaybackPresenter";

    /**
     * Built on first use by getWatchPlayback and set back to null by stopPlay, so the next access
     * builds a new player in the view's current container.
     */
    private WatchPlayback watchPlayback;

    WatchContract.PlaybackView playbackView;
    WatchContract.WatchView watchView;

    /**
     * Filled by getLiveInfo, or by getLiveInfo4PlayBack, which sets only live and videoLive.
     */
    private Live live;
    /**
     * A non-null series switches every play record to type 2 with the series id; otherwise records
     * use type 1 with the video id.
     */
    private LiveSeries liveSeries;
    private VideoLive videoLive;
    /**
     * Ordered video list of the series; playNext walks it by matching ids to find the next video.
     */
    private List<VideoLive> videoLives;
    /**
     * Request parameters that this class also rewrites: id becomes the webinar id or the new
     * video's live id, and time is cleared after its one seek.
     */
    private Param param;

    /**
     * Created at most once by handlePosition and cancelled in onFragmentDestory.
     */
    private Timer timer;
    private DetailFragment2 detailFragment;
    private CommentFragment commentFragment;
    private RecommandFragment recommandFragment;

    int[] scaleTypeList = new int[]{0, 1, 2, 3, 4};


    /**
     * Only ever incremented; changeScaleType takes it modulo the list length to pick the next
     * scale type.
     */
    int currentPos = 0;

    private int scaleType = 0;
    /**
     * Position in milliseconds, taken either from the player on each tick or from the seek bar
     * after a drag.
     */
    private long playerCurrentPosition = 0;
    /**
     * Set only when the player reports the ready state; the seek bar max is set from the same
     * value.
     */
    private long playerDuration;
    /**
     * Placeholder label shown until the ready state supplies the real duration string.
     */
    private String playerDurationTimeStr = "00:00:00";

    /**
     * Counts Handler ticks that happen while the player is playing, so it grows by about one per
     * second of play.
     */
    private int totalPlayTime = 0;
    /**
     * Epoch milliseconds taken at construction and sent unchanged as beginDate with every play
     * record.
     */
    private long beginInteval = 0;
    /**
     * Number of playing ticks between periodic records. It is also passed along as the time
     * argument of addRecord.
     */
    private int uploadInteval = 60;//60秒上传一次播放记录

    private String from;


    /**
     * Once a state-2 record has been queued, addRecord does nothing until playNext clears this
     * flag before starting the next video.
     */
    private boolean isFinish = false;

    /**
     * The video service password of every member's account: the vhall.password setting.
     */
    private static final String VHALL_PASSWORD = System.getProperty("vhall.password", "VHALL_PASSWORD");

    /**
     * Wires the views and fragments, then starts the chain of network requests that ends in
     * playback. docementView and chatView are accepted but not kept.
     */
    public WatchPlaybackPresenter(WatchContract.PlaybackView playbackView, WatchContract.DocumentView docementView,
                                  ChatContract.ChatView chatView, WatchContract.WatchView watchView, Param param, String from,
                                  DetailFragment2 detailFragment, CommentFragment commentFragment, RecommandFragment recommandFragment) {
        this.playbackView = playbackView;
        this.watchView = watchView;
        this.param = param;
        // Registers this presenter with the view before any request is sent, so view callbacks can
        // reach it as soon as responses arrive.
        this.playbackView.setPresenter(this);
        this.detailFragment = detailFragment;
        this.commentFragment = commentFragment;
        this.recommandFragment = recommandFragment;
        this.from = from;
        // Starts the asynchronous chain getMemberInfo, then the live or series load, then
        // onPlayClick. Nothing plays until those responses arrive.
        getMemberInfo();
        beginInteval = new Date().getTime();
    }

    @Override
    public void addRecord() {
        long id = 0;
        int type = 2;
        if (liveSeries != null) {
            id = liveSeries.getId();
        } else if (videoLive != null) {
            id = videoLive.getId();
            type = 1;
        }
        if (id != 0) {

            // The current video's id always goes in as count, so this path reads videoLive even
            // when the series id was chosen.
            addRecord(id, 1, type, uploadInteval, videoLive.getId(), beginInteval);
        }
    }

    @Override
    public void onReleaseClick() {
        if (liveSeries != null) {
            Intent intent = new Intent(playbackView.getmActivity(), BaseWebActivity.class);
            String url = "http://m.learning-site.example/h5/teacher/dynamic/toadd.jhtml?type=1&liveSeriesId=" + liveSeries.getId();
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playbackView.getmActivity().startActivity(intent);
        }

    }

    @Override
    public void start() {
        playbackView.setScaleTypeText(VhallUtil.getFixType(scaleType));
        // Both validate methods return true when playback is blocked (no member yet, or a purchase
        // dialog was just shown). The negation therefore means "allowed"; replay mode checks the
        // video's own price, and series mode checks the series price.
        if (videoLive != null && !(param.type == 1 ? validate4Playback(videoLive) : validate(videoLive))) {
            initWatch();
        }
    }

    /**
     * Sets the state label (live when watch_type is WATCH_LIVE, replay otherwise), then re-runs
     * the whole login step. Every fresh start goes through loginVhall before initWatchView.
     */
    private void initWatch() {
        if (param != null) {
            if (param.watch_type == Param.WATCH_LIVE) {
                playbackView.setVideoStateLabel("直播");
            } else {
                playbackView.setVideoStateLabel("回放");
            }
        }

        loginVhall();
    }

    /**
     * Logs in to the video SDK with the stored member id and the configured password. Success
     * saves the SDK user id in MyApplication.user_vhall_id, which initWatchView and changeVideo
     * both read.
     */
    private void loginVhall() {
        final String id = PreferencesUtils.getString("id");
        VhallManager.login(id, VHALL_PASSWORD, new VhallSDK.LoginResponseParamCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String vhallId = userInfo.user_id;
                MyApplication.user_vhall_id = vhallId;
                initWatchView();
            }

            @Override
            public void onError(int errorCode, String reason) {
                // Error 10501 leads to registration and 10502 to a password update. Both recovery
                // paths call initWatchView directly on success without logging in again. Any other
                // error code is dropped with no message.
                if (errorCode == 10501) {
                    registVhallAccount(id);
                } else if (errorCode == 10502) {
                    updatePassword(id);
                }
            }
        });
    }

    /**
     * Asks the backend, by GET, to create the SDK account for this member id. Only a "success"
     * type continues to initWatchView; a failure is only logged.
     */
    private void registVhallAccount(String id) {

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET, API.getRoot(API.VHALL_REGIST), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                if (data.getType().equals("success")) {
                    initWatchView();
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

    /**
     * POSTs the member id and the configured password to the backend. On "success" it continues
     * straight to initWatchView.
     */
    private void updatePassword(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("password", VHALL_PASSWORD);
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.POST, API.getRoot(API.VAHLL_UPLOAD_PASSWORD), params, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                if (data.getType().equals("success")) {
                    initWatchView();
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

    /**
     * Binds the player to the watch room given by param.id and param.k. On success it starts the
     * position timer, resets pos and begins playback; on failure it only shows the SDK's reason.
     */
    private void initWatchView() {
        VhallSDK.getInstance().initWatch(param.id, "test", "test@vhall.com", MyApplication.user_vhall_id, param.k, getWatchPlayback(), new VhallSDK.RequestCallback() {
            @Override
            public void onSuccess() {
                // handlePosition creates the timer only when none exists, so repeated successful
                // inits do not stack timers.
                handlePosition();
                pos = 0;
                startPlay();
            }

            @Override
            public void onError(int errorCode, String reason) {
                Toast.makeText(MyApplication.getInstance(), reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFragmentStop() {
        stopPlay();
    }

    @Override
    public void onFragmentDestory() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void startPlay() {
        if (getWatchPlayback().isAvaliable()) {
            playbackView.setPlayIcon(false);
            getWatchPlayback().start();
            // The one-second delay runs the resume seek in jumpHander after start has been issued,
            // not within the same call.
            jumpHander.sendMessageDelayed(new Message(), 1000);
            // addRecord only sends when the player position is non-zero, so a start from position
            // 0 usually queues no record.
            addRecord();
        }
    }

    @Override
    public void paushPlay() {
        getWatchPlayback().pause();
        playbackView.setPlayIcon(true);
    }

    @Override
    public void stopPlay() {
        getWatchPlayback().stop();
        getWatchPlayback().destory();
        playbackView.setPlayIcon(true);
        watchPlayback = null;
    }

    @Override
    public void onPlayClick() {

        // Replay mode (type 1) checks the single video's own price; the second branch checks the
        // series price.
        if (param.type == 1) {
            if (!validate4Playback(videoLive)) {
                if (getWatchPlayback().isPlaying()) {   // 播放或缓存状态
                    paushPlay();
                } else if (getWatchPlayback().isAvaliable()) {  // 暂停或停止
                    startPlay();
                } else {                                // 释放
                    initWatch();
                }
            }
            return;
        }

        if (!validate(videoLive)) {
            if (getWatchPlayback().isPlaying()) {   // 播放或缓存状态
                paushPlay();
            } else if (getWatchPlayback().isAvaliable()) {  // 暂停或停止
                startPlay();
            } else {                                // 释放
                initWatch();
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        playbackView.setProgressLabel(VhallUtil.converLongTimeToStr(progress) + "/" + playerDurationTimeStr);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playerCurrentPosition = seekBar.getProgress();
        if (!getWatchPlayback().isPlaying()) {
            startPlay();
        }
        // The seek always follows startPlay, so a drag on a paused video resumes it at the chosen
        // point. If the player is not available, startPlay does nothing and only the seek is
        // issued.
        getWatchPlayback().seekTo(playerCurrentPosition);
    }

    @Override
    public int changeScaleType() {

        scaleType = scaleTypeList[++currentPos % scaleTypeList.length];
        getWatchPlayback().setScaleType(scaleType);
        playbackView.setScaleTypeText(VhallUtil.getFixType(scaleType));
        return scaleType;
    }

    @Override
    public int changeScreenOri() {
        int ori = playbackView.changeScreenOri();
        if (ori == 1) {
            watchView.setShowDetail(true);
        } else {
            watchView.setShowDetail(false);
        }

        return playbackView.getmActivity().getRequestedOrientation();
    }

    @Override
    public void changeVideo(VideoLive live) {
        videoLive = live;
        playbackView.showProgressbar(true);
        // Only stop is called, not destory, so the same player object is reused for the new room.
        getWatchPlayback().stop();
        param.id = String.valueOf(live.getLiveId());
        VhallSDK.getInstance().initWatch(param.id, "test", "test@vhall.com", MyApplication.user_vhall_id, param.k, getWatchPlayback(), new VhallSDK.RequestCallback() {
            @Override
            public void onSuccess() {
                handlePosition();
                pos = 0;
                startPlay();
                // The spinner shown above is hidden in both callbacks, so a failed init does not
                // leave it visible.
                playbackView.showProgressbar(false);
            }

            @Override
            public void onError(int errorCode, String reason) {
                Toast.makeText(MyApplication.getInstance(), reason, Toast.LENGTH_SHORT).show();
                playbackView.showProgressbar(false);
            }
        });

        // Runs right after the init request is queued, before its callback. It reports whatever
        // position the player has at that moment, and the new video's id goes in as count.
        addRecord();
    }

    @Override
    public void onBuyClick() {
        DecimalFormat df = new DecimalFormat("###################.###########");
        String msg = "此视频消耗" + df.format(liveSeries.getPrice()) + "学贝";
        new AlertDialog.Builder(playbackView.getmActivity())
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payVideo(videoLive, liveSeries.getId(), 2);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void onShareClick() {
        if (liveSeries != null) {
            String host = "http://m.learning-site.example";
            String url = host + "/h5/series/content/" + liveSeries.getId() + ".jhtml";
            UMWeb web = new UMWeb(url);
            String title = "学馆线上课堂:" + liveSeries.getTeacher().getName() + "《" + liveSeries.getSubject() + "》";
            web.setTitle(title);
            web.setDescription(liveSeries.getContent());
            web.setThumb(new UMImage(playbackView.getmActivity(), R.drawable.share_logo));
            new ShareAction(playbackView.getmActivity()).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.i("test", "onStart");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Log.i("test", "onResult");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Log.i("test", "onError");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            Log.i("test", "onError");
                        }
                    })
                    .open();
        }
    }

    /**
     * Returns null once the activity is missing or destroyed. Otherwise it builds the player on
     * first use with the activity and the view's container, and keeps it until stopPlay clears it.
     */
    public WatchPlayback getWatchPlayback() {

        if (playbackView.getmActivity() == null || playbackView.getmActivity().isDestroyed()) {
            return null;
        }

        if (watchPlayback == null) {

            WatchPlayback.Builder builder = new WatchPlayback.Builder()
                    .context(playbackView.getmActivity())
                    .containerLayout(playbackView.getContainer())
                    .callback(new WatchPlayback.WatchEventCallback() {
                        @Override
                        public void onStartFailed(String reason) {
                            Toast.makeText(playbackView.getmActivity(), reason, Toast.LENGTH_SHORT).show();
                            playbackView.setPlayIcon(true);
                        }

                        @Override
                        public void onStateChanged(boolean playWhenReady, int playbackState) {
                            // The state numbers follow the log labels. Preparing and buffering
                            // show the spinner, ready hides it and caches the duration, and ended
                            // hands over to playNext.
                            switch (playbackState) {
                                case 1:
                                    Log.e(TAG, "STATE_IDLE");
                                    break;
                                case 2:
                                    Log.e(TAG, "STATE_PREPARING");
                                    playbackView.showProgressbar(true);
                                    break;
                                case 3:
                                    Log.e(TAG, "STATE_BUFFERING");
                                    playbackView.showProgressbar(true);
                                    break;
                                case 4:
                                    playbackView.showProgressbar(false);
                                    // The duration in milliseconds becomes both the label text and
                                    // the seek bar max. The cast to int limits the max to
                                    // Integer.MAX_VALUE milliseconds.
                                    playerDuration = getWatchPlayback().getDuration();
                                    playerDurationTimeStr = VhallUtil.converLongTimeToStr(playerDuration);
                                    playbackView.setSeekbarMax((int) playerDuration);
                                    Log.e(TAG, "STATE_READY");
                                    break;
                                case 5:
                                    playbackView.showProgressbar(false);
                                    Log.e(TAG, "STATE_ENDED");
                                    Log.i("test", "save record");
                                    playNext();
                                    break;
                            }

                        }

                        @Override
                        public void onError(Exception e) {
                            stopPlay();
                        }

                        @Override
                        public void onVideoSizeChanged(int width, int height) {

                        }
                    });
            watchPlayback = builder.build();
        }
        return watchPlayback;
    }

    /**
     * Runs when a video ends. It sends a state-2 ("finished") record, then either starts the next
     * video in the list or posts a LoginEvent. The record id and type are chosen the same way as
     * in addRecord.
     */
    private void playNext() {
        Log.i("test", "playNext");
        int type = 2;
        long id = 0;
        if (liveSeries != null) {
            id = liveSeries.getId();
        } else {
            id = videoLive.getId();
            type = 1;
        }

        // With no list there is nothing to advance to, so only the finished record and the
        // LoginEvent follow.
        if (videoLives == null || videoLives.size() == 0) {
            addRecord(id, 2, type, uploadInteval, videoLive.getId(), beginInteval);
            EventBus.getDefault().post(new LoginEvent());
            return;
        }

        // If the current id is not in the list, pos stays 0 and the video at index 1 is next. With
        // ids [7, 9, 12], finishing 9 gives pos 1 and plays 12; finishing 12 gives pos 2, and 3 is
        // not below 3, so the last branch runs.
        int pos = 0;
        for (int i = 0; i < videoLives.size(); i++) {
            VideoLive v = videoLives.get(i);
            if (v.getId() == videoLive.getId()) {
                pos = i;
                break;
            }
        }

        if (pos + 1 < videoLives.size()) {
            addRecord(id, 2, type, uploadInteval, videoLive.getId(), beginInteval);
            // The state-2 record just queued sets isFinish, so it is cleared here; otherwise the
            // next video could never send records.
            isFinish = false;
            VideoLive nextVideo = videoLives.get(pos + 1);
            // playVideo re-runs the series purchase check, so an unpaid next video shows the
            // purchase dialog instead of switching.
            playVideo(nextVideo);
        } else {
            addRecord(id, 2, type, uploadInteval, videoLive.getId(), beginInteval);
            // Creates a Handler on the calling thread's Looper and posts the LoginEvent one second
            // after the final record is queued.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LoginEvent());
                }
            }, 1000);
        }

    }


    private int limit = 5;
    /**
     * Reset to 0 whenever an init succeeds. playNext declares its own local of the same name.
     */
    private int pos = 0;

    /**
     * The TimerTask runs on the Timer's own thread after one second and then every second. It only
     * posts message 0 so that all player and view work happens in handler on its Looper thread.
     */
    private void handlePosition() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (playbackView.getmActivity() != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Per-second tick: if a player exists and is playing, it updates the seek bar and labels and
     * counts the tick. Every uploadInteval-th counted tick (60, 120, ... with the default) sends a
     * state-1 record. Paused ticks change nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // getWatchPlayback returns null once the activity is destroyed, so late ticks stop
            // here.
            if (getWatchPlayback() == null) {
                return;
            }

            if (getWatchPlayback().isPlaying()) {
                playerCurrentPosition = getWatchPlayback().getCurrentPosition();
                playbackView.setSeekbarCurrentPosition((int) playerCurrentPosition);
                String playerCurrentPositionStr = VhallUtil.converLongTimeToStr(playerCurrentPosition);
                playbackView.setProgressLabel(playerCurrentPositionStr + "/" + playerDurationTimeStr);
                playbackView.setBeginLabel(playerCurrentPositionStr);
                playbackView.setEndLabel(playerDurationTimeStr);

                //系列课type传2，单个视频type传1
                totalPlayTime++;
                // The validate methods also post one extra message 0, so a purchase check made
                // during playback can add one tick to this count.
                if (totalPlayTime % uploadInteval == 0) {
                    Log.i("test", "save record");
                    int type = 2;
                    long id = 0;
                    if (liveSeries != null) {
                        id = liveSeries.getId();
                    } else {
                        id = videoLive.getId();
                        type = 1;
                    }
                    addRecord(id, 1, type, uploadInteval, videoLive.getId(), beginInteval);
                }
                Log.i("test", "totalPlayTime=" + totalPlayTime);
            }
        }
    };

    /**
     * Applies a start position once: param.time is in seconds, so "90" seeks to 90000 ms. Clearing
     * it stops later starts from seeking again. A non-numeric value makes Long.valueOf throw
     * NumberFormatException.
     */
    private Handler jumpHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (!StringUtils.isEmpty(param.time)) {
                getWatchPlayback().seekTo(Long.valueOf(param.time) * 1000);
                param.time = null;
            }
        }
    };

    /**
     * Replay loader: fetches one live record by param.id, stores live and videoLive, gives both to
     * the watch view and calls onPlayClick. liveSeries stays null, so records from this path use
     * type 1.
     */
    private void getLiveInfo4PlayBack() {
        if (param == null) {
            return;
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("liveId", param.id);
        String memberId = PreferencesUtils.getString("id");
        // memberId is only added when one is stored, so the request is sent with just liveId
        // otherwise.
        if (memberId != null) {
            requestParams.put("memberId", memberId);
        }
        GsonRequest<LiveDto> gsonRequest = new GsonRequest<LiveDto>(Request.Method.GET, API.getRoot(API.GET_LIVE_CONTENT), requestParams, LiveDto.class, new Response.Listener<LiveDto>() {
            @Override
            public void onResponse(LiveDto data) {

                if (data.getType().equals("success")) {
                    live = data.getValue().getLive();
                    videoLive = data.getValue().getVideoLive();
                    watchView.setData(live, videoLive);
                    onPlayClick();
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

    /**
     * Series loader. It returns early once live is set, so it fetches only once while live stays
     * set. On success it fills all four content fields, picks the requested video and updates the
     * fragments before playback begins.
     */
    private void getLiveInfo() {

        if (param == null || live != null) {
            return;
        }

        watchView.showLoading();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("seriesId", param.id);
        String memberId = PreferencesUtils.getString("id");
        if (memberId != null) {
            requestParams.put("memberId", memberId);
        }
        GsonRequest<LiveSeriesDto> gsonRequest = new GsonRequest<LiveSeriesDto>(Request.Method.GET, API.getRoot(API.GET_VIDEO_CONTENT), requestParams, LiveSeriesDto.class, new Response.Listener<LiveSeriesDto>() {
            @Override
            public void onResponse(LiveSeriesDto data) {

                watchView.hidenLoading();
                if (data.getType().equals("success")) {

                    live = data.getValue().getLive();
                    videoLive = data.getValue().getVideoLive();
                    liveSeries = data.getValue().getLiveSeries();
                    videoLives = data.getValue().getVideoLives();

                    // A non-zero param.count selects the video with that id; 0, or an id not in
                    // the list, keeps the server's default videoLive.
                    if (param.count != 0) {
                        for (VideoLive v : videoLives) {
                            if (v.getId() == param.count) {
                                videoLive = v;
                                break;
                            }
                        }
                    }

                    // Copies the response's total time and release flag onto the series object
                    // before it is handed to the detail fragment.
                    data.getValue().getLiveSeries().setTotalTime(data.getValue().getTotalTime());
                    data.getValue().getLiveSeries().setShowRelease(data.getValue().isShowRelease());
                    if (detailFragment != null) {
                        detailFragment.setDatas(data.getValue().getLiveSeries(), videoLive, live, data.getValue().getVideoLives());
                    }
                    if (recommandFragment != null) {
                        recommandFragment.setDatas(data.getValue().getTuijians());
                    }
                    if (live != null) {
                        // From here param.id holds the live's webinar id rather than the series
                        // id, and initWatchView uses it as the room id.
                        param.id = live.getWebinar_id();
                    }

                    ///视频播放入口
                    onPlayClick();

                    // Called after onPlayClick, so the buy view reflects the series state as
                    // loaded, before any purchase made in the dialog.
                    watchView.setBuyViewState(liveSeries);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                watchView.hidenLoading();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);

    }

    /**
     * Series purchase check. It returns true (blocked) when no member is loaded, or when the
     * member type is 0, the series price is above 0, the video is not free and the series is
     * unpaid. In that last case it shows the purchase dialog; it returns false when playback may
     * go ahead.
     */
    private boolean validate(final VideoLive live) {
        Member member = GloableModel.getInstance().getMember();
        if (member != null) {
            if (member.getMemberType() == 0 && liveSeries.getPrice() > 0 && live.getIsFree() == 0 && !liveSeries.isPay()) {
                // Posts one progress tick a second later so the view keeps updating while the
                // dialog is open.
                handler.sendEmptyMessageDelayed(0, 1000);

                DecimalFormat df = new DecimalFormat("###################.###########");
                String msg = "此视频消耗" + df.format(liveSeries.getPrice()) + "学贝";
                new AlertDialog.Builder(playbackView.getmActivity())
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("观看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming buys the series (type 2), then plays this same video.
                                payVideo(live, liveSeries.getId(), 2);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Replay purchase check. It applies the same rules as validate but uses the video's own money
     * and pay flag, and confirming buys only this video.
     */
    private boolean validate4Playback(final VideoLive live) {

        Member member = GloableModel.getInstance().getMember();
        if (member != null) {

            if (member.getMemberType() == 0 && live.getMoney() > 0 && live.getIsFree() == 0 && !live.isPay()) {

                handler.sendEmptyMessageDelayed(0, 1000);

                DecimalFormat df = new DecimalFormat("###################.###########");
                String msg = "此视频消耗" + df.format(live.getMoney()) + "学贝";
                new AlertDialog.Builder(playbackView.getmActivity())
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("观看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payVideo(live);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Only when the purchase check allows it: marks the video in the detail fragment and posts a
     * ChangeVideoEvent carrying it. The actual switch is left to subscribers of that event.
     */
    private void playVideo(VideoLive v) {
        if (!validate(v)) {
            detailFragment.setVideoLive(v);
            ChangeVideoEvent changeVideoEvent = new ChangeVideoEvent();
            changeVideoEvent.videoLive = v;
            EventBus.getDefault().post(changeVideoEvent);
        }
    }

    /**
     * Buys one video (type "1"). Code 1 marks videoLive paid and calls onPlayClick, which now
     * passes validate4Playback. Code 3 offers a recharge page using the server's message. Any
     * other code does nothing apart from hiding the loading view.
     */
    private void payVideo(final VideoLive live) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("id", String.valueOf(live.getId()));
        String memberId = PreferencesUtils.getString("id");
        requestParams.put("memberId", memberId);
        requestParams.put("type", "1");
        watchView.showLoading();
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET, API.getRoot(API.PAY_VIDEO), requestParams, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                watchView.hidenLoading();
                // Once the user has left the screen, nothing more is shown or played.
                if (data.getType().equals("success") && playbackView.getmActivity() != null) {

                    if (data.getCode() == 1) {
                        // Marks the field videoLive as paid, which is the object validate4Playback
                        // checks on the next onPlayClick.
                        videoLive.setPay(true);
                        onPlayClick();

                    } else if (data.getCode() == 3) {
                        new AlertDialog.Builder(playbackView.getmActivity())
                                .setTitle("提示")
                                .setMessage(data.getMessage())
                                .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(playbackView.getmActivity(), BaseWebActivity.class);
                                        intent.putExtra("url", API.getRoot(API.H5_RECHARGE_URL));
                                        playbackView.getmActivity().startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        }).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                watchView.hidenLoading();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);

    }

    /**
     * Buys the series given by id. Code 1 marks both the series and the current video paid, posts
     * a LoginEvent, refreshes the buy view and plays the chosen video.
     */
    private void payVideo(final VideoLive live, long id, final int type) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("id", String.valueOf(id));
        String memberId = PreferencesUtils.getString("id");
        requestParams.put("memberId", memberId);
        requestParams.put("type", String.valueOf(type));
        watchView.showLoading();
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET, API.getRoot(API.PAY_VIDEO), requestParams, BaseDto.class, new Response.Listener<BaseDto>() {
            @Override
            public void onResponse(BaseDto data) {
                watchView.hidenLoading();
                if (data.getType().equals("success")) {

                    if (data.getCode() == 1) {
                        liveSeries.setPay(true);
                        videoLive.setPay(true);
                        EventBus.getDefault().post(new LoginEvent());

                        watchView.setBuyViewState(liveSeries);

                        // playVideo re-runs validate, which now passes because liveSeries is
                        // marked paid.
                        playVideo(live);

                    } else if (data.getCode() == 3 && playbackView.getmActivity() != null) {
                        new AlertDialog.Builder(playbackView.getmActivity())
                                .setTitle("提示")
                                .setMessage(data.getMessage())
                                .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(playbackView.getmActivity(), BaseWebActivity.class);
                                        intent.putExtra("url", API.getRoot(API.H5_RECHARGE_URL));
                                        playbackView.getmActivity().startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("test", "test");
                            }
                        }).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                watchView.hidenLoading();
            }
        });
        NetWork.getInstance().getRequestQueue().add(gsonRequest);

    }

    /**
     * Loads the member into GloableModel and only then chooses the replay or series loader by
     * param.type. With no stored id, no request is sent and nothing is loaded from here.
     */
    private void getMemberInfo() {
        String id = PreferencesUtils.getString("id");
        if (!StringUtils.isEmpty(id)) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("memberId", id);
            GsonRequest<MemberDto> gsonRequest = new GsonRequest<MemberDto>(Request.Method.GET, API.getRoot(API.MEMBER_INFO), requestParams, MemberDto.class, new Response.Listener<MemberDto>() {
                @Override
                public void onResponse(MemberDto data) {

                    if (data.getType().equals("success")) {
                        GloableModel.getInstance().setMember(data.getValue().getMember());
                        if (param.type == 1) {
                            getLiveInfo4PlayBack();
                        } else {
                            getLiveInfo();
                        }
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

    @Override
    public void addRecord(long videoId, final int state, int type, int time, long count, long beginDate) {

        if (isFinish) {
            return;
        }

        String id = PreferencesUtils.getString("id");
        if (!StringUtils.isEmpty(id) && getWatchPlayback().getCurrentPosition() != 0) {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("videoId", String.valueOf(videoId));
            requestParams.put("memberId", id);
            //type  1 直播 2 系列课
            requestParams.put("type", String.valueOf(type));
            //1 正在播放 2 播放结束
            requestParams.put("state", String.valueOf(state));
            //当前播放时间
            requestParams.put("time", String.valueOf(getWatchPlayback().getCurrentPosition() / 1000));
            requestParams.put("count", String.valueOf(count));
            requestParams.put("beginDate", String.valueOf(beginDate));
            requestParams.put("app", "Android");
            GsonRequest<LiveDto> gsonRequest = new GsonRequest<LiveDto>(Request.Method.GET, API.getRoot(API.ADD_PLAY_RECORD), requestParams, LiveDto.class, new Response.Listener<LiveDto>() {
                @Override
                public void onResponse(LiveDto data) {

                    if (data.getType().equals("success")) {
                        Log.i("test", "save record success");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", error.getMessage(), error);
                }
            });
            NetWork.getInstance().getRequestQueue().add(gsonRequest);
            // isFinish is set as soon as the finished record is queued, not when the response
            // comes back. A failed request therefore still blocks later records until playNext
            // clears the flag.
            if (state == 2) {
                isFinish = true;
            }
        }
    }
}
