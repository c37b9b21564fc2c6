/*
 * A player view that holds no playback logic: it inflates the Vhall container and its controls,
 * forwards every click, seek-bar change and lifecycle step to the PlaybackPresenter, and gives the
 * presenter setters for the labels, seek bar, play icon and loading spinner. It also subscribes on
 * EventBus to ChangeVideoEvent and StopVideoEvent and turns them into changeVideo and paushPlay on
 * the presenter. setPresenter must run before the view is resumed or touched, since onResume and
 * every listener call the presenter without a null check.
 */
package com.jalririo.app.watch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalririo.app.R;
import com.jalririo.app.events.ChangeVideoEvent;
import com.jalririo.app.events.StopVideoEvent;
import com.vhall.business.widget.ContainerLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The player of a replay: the Vhall container and its controls, all handed to the presenter.
 */
public class WatchPlaybackFragment extends Fragment implements WatchContract.PlaybackView {

    /**
     * Set only through setPresenter; every handler in this class dereferences it.
     */
    private WatchContract.PlaybackPresenter mPresenter;
    private ContainerLayout watchLayout;
    private ImageView ivPlay;
    private SeekBar seekBar;
    private TextView tvBegin, tvEnd, tvProgress, tvState;
    private Button btnScale, btnOri;
    private ProgressBar pbLoading;

    public static WatchPlaybackFragment newInstance() {
        return new WatchPlaybackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still reach the fragment
        // while it is stopped but not after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.watch_playback_fragment, container, false);
        watchLayout = (ContainerLayout) view.findViewById(R.id.watchLayout);
        ivPlay = (ImageView) view.findViewById(R.id.ivPlay);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        tvBegin = (TextView) view.findViewById(R.id.tvBegin);
        tvEnd = (TextView) view.findViewById(R.id.tvEnd);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        tvState = (TextView) view.findViewById(R.id.tvState);
        btnScale = (Button) view.findViewById(R.id.btnScale);
        btnOri = (Button) view.findViewById(R.id.btnOri);
        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onPlayClick();
            }
        });
        btnScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned scale type is ignored; the button text changes only if the
                // presenter calls setScaleTypeText.
                mPresenter.changeScaleType();
            }
        });
        btnOri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeScreenOri();
            }
        });
        // Every progress change, whether from a drag or from setSeekbarCurrentPosition, reaches
        // the presenter with the fromUser flag that tells the two apart.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPresenter.onProgressChanged(seekBar, progress, fromUser);
            }

            // The start of a drag is not forwarded.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.onStopTrackingTouch(seekBar);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start is called on every resume, including a return from the background, not only the
        // first time.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onFragmentStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before the presenter is torn down keeps any later ChangeVideoEvent or
        // StopVideoEvent from reaching it.
        EventBus.getDefault().unregister(this);
        mPresenter.onFragmentDestory();
    }

    /**
     * MAIN delivers on the UI thread, so the presenter may touch views even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeVideoEvent event) {
        mPresenter.changeVideo(event.videoLive);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StopVideoEvent event) {
        // A StopVideoEvent maps to paushPlay, not stopPlay.
        mPresenter.paushPlay();
    }

    @Override
    public void setPresenter(WatchContract.PlaybackPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Activity getmActivity() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public ContainerLayout getContainer() {
        return watchLayout;
    }

    @Override
    public void setPlayIcon(boolean isStop) {
        // isStop true shows the play icon, false shows pause.
        ivPlay.setImageResource(isStop ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }

    @Override
    public void setVideoStateLabel(String text) {
        tvState.setText(text);
    }

    @Override
    public void setScaleTypeText(String text) {
        btnScale.setText(text);
    }

    @Override
    public void setProgressLabel(String text) {
        tvProgress.setText(text);
    }

    @Override
    public void setBeginLabel(String text) {
        tvBegin.setText(text);
    }

    @Override
    public void setEndLabel(String text) {
        tvEnd.setText(text);
    }

    @Override
    public void setSeekbarMax(int max) {
        seekBar.setMax(max);
    }

    @Override
    public void setSeekbarCurrentPosition(int position) {
        seekBar.setProgress(position);
    }

    @Override
    public void showProgressbar(boolean show) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns between portrait and landscape and returns the new orientation (1 is portrait).
     */
    @Override
    public int changeScreenOri() {
        // Only a landscape request goes back to portrait; any other value, including the
        // unspecified -1 of a fresh screen, becomes landscape (0), so the first press always turns
        // the screen to landscape.
        int ori = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        getActivity().setRequestedOrientation(ori);
        return ori;
    }
}
