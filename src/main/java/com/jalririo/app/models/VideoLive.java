/*
 * Read-only video live record; only pay has a setter, so code holding an instance can mark it paid
 * in place.
 */
package com.jalririo.app.models;

import java.io.Serializable;

public class VideoLive implements Serializable {

    private long id;
    /**
     * Unlike id, liveId is a Long and may be null, and unboxing a null one throws.
     */
    private Long liveId;
    private String subject;
    /**
     * The field name tStart gives the getter name gettStart under the usual get-plus-field-name
     * rule.
     */
    private String tStart;
    private String introduction;
    private String hostName;
    private Teacher teacher;
    /**
     * Here isFree is an int and reads 0 when absent, unlike the nullable Integer in LiveSeries.
     */
    private int isFree;
    private boolean pay;
    private double money;
    private int playCount;
    private int playTime;

    public long getId() {
        return id;
    }

    public Long getLiveId() {
        return liveId;
    }

    public String getSubject() {
        return subject;
    }

    public String gettStart() {
        return tStart;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHostName() {
        return hostName;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public int getIsFree() {
        return isFree;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public double getMoney() {
        return money;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPlayTime() {
        return playTime;
    }
}
