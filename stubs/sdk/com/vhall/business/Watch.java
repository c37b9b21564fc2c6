// Stand-in for the Vhall SDK's common watch player base: plain, lets the app's code run.
package com.vhall.business;

import android.os.Handler;
import android.os.Looper;

public abstract class Watch {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String roomId;
    protected boolean available;
    protected boolean playing;
    protected int scaleType;

    void ready(String roomId) {
        this.roomId = roomId;
        available = true;
    }

    public boolean isAvaliable() {
        return available;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public abstract void start();

    public void stop() {
        playing = false;
    }

    public void destory() {
        stop();
        available = false;
    }
}
