// Stand-in for the Vhall SDK's live player: plain, lets the app's code run.
package com.vhall.business;

import android.content.Context;

import com.vhall.business.widget.ContainerLayout;

public class WatchLive extends Watch {

    public interface WatchEventCallback {
        void onError(int errorCode, String reason);

        void onStateChanged(int state);

        void uploadSpeed(String speed);
    }

    private final WatchEventCallback callback;

    private WatchLive(Builder builder) {
        callback = builder.callback;
    }

    @Override
    public void start() {
        if (!available) {
            if (callback != null) callback.onError(-1, "not initialised");
            return;
        }
        playing = true;
    }

    /**
     * This body is empty in this stub. The real live player switches the stream to the given
     * definition.
     */
    public void setDefinition(int definition) {
    }

    public static class Builder {
        private WatchEventCallback callback;

        public Builder context(Context context) {
            return this;
        }

        public Builder containerLayout(ContainerLayout containerLayout) {
            return this;
        }

        public Builder bufferDelay(int bufferDelay) {
            return this;
        }

        public Builder callback(WatchEventCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder messageCallback(MessageServer.Callback callback) {
            return this;
        }

        public Builder chatCallback(ChatServer.Callback callback) {
            return this;
        }

        public WatchLive build() {
            return new WatchLive(this);
        }
    }
}
