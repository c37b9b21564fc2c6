/*
 * Read-only record of one reward message. No constructor or setter writes its fields, so they keep
 * their defaults unless reflection fills them, as Gson does when parsing. Each getter returns its
 * field unchanged.
 */
package com.jalririo.app.models;

import java.io.Serializable;

/**
 * A reward broadcast on the WebSocket; type 1 is a series video, awardType 0 a gift.
 */
public class GiftMessage implements Serializable {

    private int type;
    private long videoId;
    private int awardType;
    private int awardCount;
    private String username;
    private String userAvatar;
    private String giftName;
    private String giftAvatar;

    public int getType() {
        return type;
    }

    public long getVideoId() {
        return videoId;
    }

    public int getAwardType() {
        return awardType;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public String getUsername() {
        return username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftAvatar() {
        return giftAvatar;
    }
}
