// Stand-in for the Vhall SDK's replay player: plain, lets the app's code run. A fixed 60 s video
// whose position follows SystemClock.uptimeMillis(); state 4 (ready) on start, 5 (ended) at the end.
package com.vhall.business;

import android.content.Context;
import android.os.SystemClock;

import com.vhall.business.widget.ContainerLayout;

public class WatchPlayback extends Watch {
    public static final long DURATION = 60000;

    private final WatchEventCallback callback;
    private long basePosition;
    private long startedAt;

    public interface WatchEventCallback {
        void onStartFailed(String reason);

        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height);
    }

    private WatchPlayback(Builder builder) {
        callback = builder.callback;
    }

    @Override
    public void start() {
        if (!available) {
            if (callback != null) callback.onStartFailed("not initialised");
            return;
        }
        basePosition = getCurrentPosition();
        if (basePosition >= DURATION) basePosition = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
        post(4);
    }

    public void pause() {
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void stop() {
        super.stop();
        basePosition = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public void seekTo(long position) {
        basePosition = Math.max(0, Math.min(position, DURATION));
        startedAt = SystemClock.uptimeMillis();
        if (playing) schedule();
    }

    public long getCurrentPosition() {
        if (!playing) return basePosition;
        return Math.min(DURATION, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    public long getDuration() {
        return DURATION;
    }

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            basePosition = DURATION;
            playing = false;
            if (callback != null) callback.onStateChanged(false, 5);
        }
    };

    private void schedule() {
        handler.removeCallbacks(end);
        handler.postDelayed(end, DURATION - getCurrentPosition());
    }

    private void post(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onStateChanged(true, state);
            }
        });
    }

    public static class Builder {
        private WatchEventCallback callback;

        public Builder context(Context context) {
            return this;
        }

        /**
         * The container is ignored here, so no video is drawn; the real player shows its video
         * inside this layout.
         */
        public Builder containerLayout(ContainerLayout containerLayout) {
            return this;
        }

        public Builder callback(WatchEventCallback callback) {
            this.callback = callback;
            return this;
        }

        public WatchPlayback build() {
            return new WatchPlayback(this);
        }
    }
}
