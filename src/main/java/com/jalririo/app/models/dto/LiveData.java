/*
 * Serializable holder pairing one Live with one VideoLive, each set and read on its own through
 * plain accessors; it is the payload type of LiveDto.
 */
package com.jalririo.app.models.dto;

import com.jalririo.app.models.Live;
import com.jalririo.app.models.VideoLive;

import java.io.Serializable;

public class LiveData implements Serializable {

    private Live live;
    private VideoLive videoLive;

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public VideoLive getVideoLive() {
        return videoLive;
    }

    public void setVideoLive(VideoLive videoLive) {
        this.videoLive = videoLive;
    }
}
