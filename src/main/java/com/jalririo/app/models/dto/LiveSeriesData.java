/*
 * Serializable holder that gathers a series view's data into one payload: a Live, a VideoLive, its
 * LiveSeries, a list of VideoLive entries, a list of LiveSeries under tuijians, a totalTime value
 * and a release flag. Each field is set and read through its own accessor with no checks, so any
 * field may be null.
 */
package com.jalririo.app.models.dto;

import com.jalririo.app.models.Live;
import com.jalririo.app.models.LiveSeries;
import com.jalririo.app.models.VideoLive;

import java.io.Serializable;
import java.util.List;

public class LiveSeriesData implements Serializable{
	
	/**
	 * Boxed Integer, so it stays null when never set, unlike the primitive flag below, which
	 * defaults to false; unboxing it without a check would throw NullPointerException.
	 */
	private Integer totalTime;

	private VideoLive videoLive;
	private Live live;
	private LiveSeries liveSeries;
	private List<VideoLive> videoLives; // 系列课程
	private List<LiveSeries> tuijians;
	private boolean isShowRelease;

	public Integer getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Integer totalTime) {
		this.totalTime = totalTime;
	}

	public VideoLive getVideoLive() {
		return videoLive;
	}

	public void setVideoLive(VideoLive videoLive) {
		this.videoLive = videoLive;
	}

	public Live getLive() {
		return live;
	}

	public void setLive(Live live) {
		this.live = live;
	}

	public LiveSeries getLiveSeries() {
		return liveSeries;
	}

	public void setLiveSeries(LiveSeries liveSeries) {
		this.liveSeries = liveSeries;
	}

	public List<VideoLive> getVideoLives() {
		return videoLives;
	}

	public void setVideoLives(List<VideoLive> videoLives) {
		this.videoLives = videoLives;
	}

	public List<LiveSeries> getTuijians() {
		return tuijians;
	}

	public void setTuijians(List<LiveSeries> tuijians) {
		this.tuijians = tuijians;
	}

	public boolean isShowRelease() {
		return isShowRelease;
	}

	/**
	 * The field is named isShowRelease, but the accessors drop the is prefix, so bean-style
	 * mappers see a property called showRelease.
	 */
	public void setShowRelease(boolean isShowRelease) {
		this.isShowRelease = isShowRelease;
	}

}
