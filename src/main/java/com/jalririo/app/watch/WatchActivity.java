/*
 * Hosts the watch screen: it reads the Param and the "from" tag from the launching intent, puts a
 * playback fragment and a detail fragment into their containers, and builds the
 * WatchPlaybackPresenter, which drives the player and reports back through this activity's
 * WatchView methods. When setData(live, videoLive) is called, the detail fragment is filled and
 * the live's viewer count is fetched and shown. Pressing back finishes the screen, sends the play
 * record through the presenter and posts a LoginEvent.
 */
package com.jalririo.app.watch;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalririo.app.R;
import com.jalririo.app.activity.BaseActivity;
import com.jalririo.app.events.LoginEvent;
import com.jalririo.app.models.Live;
import com.jalririo.app.models.LiveSeries;
import com.jalririo.app.models.VideoLive;
import com.jalririo.app.models.dto.BaseDto;
import com.jalririo.app.network.API;
import com.jalririo.app.network.GsonRequest;
import com.jalririo.app.network.NetWork;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for a live or its replay (jalririo://live): the player and the live's detail.
 */
public class WatchActivity extends BaseActivity implements WatchContract.WatchView {

    /**
     * The launching intent must carry a "param" extra, since getMemberCount reads its id as the
     * room id.
     */
    private Param param;
    private String from;
    WatchPlaybackFragment playbackFragment;
    DetailFragment detailFragment;
    WatchPlaybackPresenter watchPlaybackPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_watch);
        param = (Param) getIntent().getSerializableExtra("param");
        from = getIntent().getStringExtra("from");

        // After a recreation the fragment manager has already restored both fragments, so they are
        // looked up first and only added when absent; adding again would stack a second copy in
        // the same container.
        playbackFragment = (WatchPlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.contentVideo);
        detailFragment = (DetailFragment) getSupportFragmentManager().findFragmentById(R.id.contentDetail);
        if (playbackFragment == null) {
            playbackFragment = WatchPlaybackFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), playbackFragment, R.id.contentVideo);
        }
        if (detailFragment == null) {
            detailFragment = DetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), detailFragment, R.id.contentDetail);
        }
        // The playback fragment and this activity go in as the presenter's views, with the
        // intent's param and from; the other slots are given null.
        watchPlaybackPresenter = new WatchPlaybackPresenter(playbackFragment, null, null, this, param, from, null, null, null);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public void setShowDetail(boolean isShow) {
        // GONE rather than INVISIBLE, so the player can take the space the detail gave up.
        findViewById(R.id.contentDetail).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void hidenLoading() {
        hidenLoadingView();
    }

    /**
     * This three-argument overload does nothing here; only the two-argument form fills the detail.
     */
    @Override
    public void setData(Live live, VideoLive videoLive, LiveSeries liveSeries) {
    }

    @Override
    public void setData(Live live, VideoLive videoLive) {
        detailFragment.setVideoLive(videoLive);
        detailFragment.setLive(live);
        // Each call issues a fresh member-count request, so the count follows every new setData.
        getMemberCount();
    }

    @Override
    public void setBuyViewState(LiveSeries liveSeries) {
    }

    private void getMemberCount() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("roomId", param.id);
        GsonRequest<BaseDto> gsonRequest = new GsonRequest<BaseDto>(Request.Method.GET, API.getRoot(API.GET_LIVE_MEMBER_COUNT), requestParams, BaseDto.class,
                new Response.Listener<BaseDto>() {
                    @Override
                    public void onResponse(BaseDto data) {
                        // Only a "success" type updates the view; any other type leaves the count
                        // as it was.
                        if (data.getType().equals("success")) {
                            // The value is a generic JSON map, where numbers come back as Double,
                            // so a count of 12.0 is cast and truncated to 12.
                            double count = (Double) (((Map) data.getValue()).get("count"));
                            detailFragment.setMemberCount((int) count);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the count view keeps its previous text.
                Log.e("TAG", error.getMessage(), error);
            }
        });
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, where touching the fragment is allowed.
        NetWork.getInstance().getRequestQueue().add(gsonRequest);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the play record and the LoginEvent are still sent
        // while it is finishing.
        super.onBackPressed();
        watchPlaybackPresenter.addRecord();
        EventBus.getDefault().post(new LoginEvent());
    }
}
