/*
 * Serializable holder wrapping one VideoLive, the payload type of VideoLiveDto, with a plain
 * getter and setter.
 */
package com.jalririo.app.models.dto;

import com.jalririo.app.models.VideoLive;

import java.io.Serializable;

public class VideoLiveData implements Serializable{

	private VideoLive videoLive;
	
	public VideoLive getVideoLive() {
		return videoLive;
	}
	public void setVideoLive(VideoLive videoLive) {
		this.videoLive = videoLive;
	}
}
