/*
 * Series record read from server data. Most fields are read-only, but pay, totalTime and
 * showRelease have setters, so code holding an instance can change them after it is built.
 */
package com.jalririo.app.models;

import java.io.Serializable;

/**
 * isShow 1 shows the provider block; type 1 takes it from videoProvides, otherwise from teacher.
 */
public class LiveSeries implements Serializable {

    private long id;
    private String subject;
    private String content;
    private String imgUrl;
    private double price;
    private boolean pay;
    /**
     * isFree and totalTime are Integer rather than int, so they can be null when the data lacks
     * them, and unboxing a null one throws.
     */
    private Integer isFree;
    private int isShow;
    private int type;
    private int playCount;
    private Integer totalTime;
    private int awardCount;
    private boolean showRelease;
    private Teacher teacher;
    private VideoProvides videoProvides;

    public long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public double getPrice() {
        return price;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public Integer getIsFree() {
        return isFree;
    }

    /**
     * Despite the is prefix, this returns the int flag, not a boolean; it is meant to be compared
     * with 1 as the class comment says.
     */
    public int isShow() {
        return isShow;
    }

    public int getType() {
        return type;
    }

    public int getPlayCount() {
        return playCount;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public boolean isShowRelease() {
        return showRelease;
    }

    public void setShowRelease(boolean showRelease) {
        this.showRelease = showRelease;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public VideoProvides getVideoProvides() {
        return videoProvides;
    }
}
