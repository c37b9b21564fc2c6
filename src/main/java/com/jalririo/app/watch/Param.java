/*
 * Holds the settings for a broadcast or watch session and is Serializable so it can be passed as a
 * whole. It defines constants for broadcasting, watching live and watching a playback, plus two
 * pixel types, and public fields for ids, token, timing and video options.
 */
package com.jalririo.app.watch;

import java.io.Serializable;

public class Param implements Serializable {
    //直播
    public final static int BROADCAST = 0;
    public final static int WATCH_LIVE = 1;
    public final static int WATCH_PLAYBACK = 2;

    public final static int HDPI = 1;
    public final static int XHDPI = 2;


    public String id;
    /**
     * Starts as HDPI. The other int fields start at zero.
     */
    public int pixel_type = HDPI;
    public String record_id;
    public String token;
    public String k;

    public String time;
    public int count;
    public int type;

    public int screenOri;
    public int frameRate;
    public int bufferSecond;
    public int watch_type;
    public int videoBitrate;

}
