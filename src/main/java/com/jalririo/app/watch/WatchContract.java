/*
 * Declares the contracts between the watch screens and their presenters. WatchView is implemented
 * by the hosting activity and PlaybackView by the player fragment; PlaybackPresenter drives
 * playback, taking the fragment's clicks, seek-bar events and lifecycle hooks and pushing labels,
 * seek-bar values, the play icon and the loading state back through PlaybackView. DocumentView is
 * empty and DetailView only receives a presenter.
 */
package com.jalririo.app.watch;

import android.app.Activity;
import android.widget.SeekBar;

import com.jalririo.app.models.Live;
import com.jalririo.app.models.LiveSeries;
import com.jalririo.app.models.VideoLive;
import com.vhall.business.widget.ContainerLayout;

public class WatchContract {

    public interface WatchView {
        void setPresenter(BasePresenter presenter);

        void setShowDetail(boolean isShow);

        void showLoading();

        void hidenLoading();

        void setData(Live live, VideoLive videoLive, LiveSeries liveSeries);

        void setData(Live live, VideoLive videoLive);

        void setBuyViewState(LiveSeries liveSeries);
    }

    public interface DocumentView {
    }

    public interface DetailView {
        void setPresenter(BasePresenter presenter);
    }

    public interface PlaybackView {
        void setPresenter(PlaybackPresenter presenter);

        Activity getmActivity();

        /**
         * The Vhall container that the presenter plays video into.
         */
        ContainerLayout getContainer();

        void setPlayIcon(boolean isStop);

        void setVideoStateLabel(String text);

        void setScaleTypeText(String text);

        void setProgressLabel(String text);

        void setBeginLabel(String text);

        void setEndLabel(String text);

        void setSeekbarMax(int max);

        void setSeekbarCurrentPosition(int position);

        void showProgressbar(boolean show);

        /**
         * Returns the newly requested orientation as an ActivityInfo constant.
         */
        int changeScreenOri();
    }

    public interface PlaybackPresenter extends BasePresenter {
        void onFragmentStop();

        void onFragmentDestory();

        void startPlay();

        void paushPlay();

        void stopPlay();

        void onPlayClick();

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        /**
         * Called at the end of a seek-bar drag; the fragment does not forward the start of one.
         */
        void onStopTrackingTouch(SeekBar seekBar);

        int changeScaleType();

        int changeScreenOri();

        void changeVideo(VideoLive live);

        void onBuyClick();

        void onShareClick();

        void onReleaseClick();

        /**
         * The no-argument form is the one WatchActivity calls on back; the six-argument form takes
         * the record's fields directly.
         */
        void addRecord();

        void addRecord(long videoId, int state, int type, int time, long count, long beginDate);
    }
}
