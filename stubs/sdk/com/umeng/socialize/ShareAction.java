// Stand-in for Umeng's share action and share board: plain. open() records the action in
// getLastOpened(); choose(platform) stands for a tap on the board; share() records nothing more
// and answers the callback with onStart then onResult.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private static ShareAction lastOpened;

    private BaseMediaObject media;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private ShareContent shareContent;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    public static ShareAction getLastOpened() {
        return lastOpened;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        shareContent = content;
        media = content.mMedia;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Shows no board and only records this action, whereas Umeng's open() displays the share
     * board.
     */
    public void open() {
        lastOpened = this;
    }

    public void choose(SHARE_MEDIA platform) {
        if (boardListener != null) {
            SnsPlatform sns = new SnsPlatform();
            sns.mPlatform = platform;
            boardListener.onclick(sns, platform);
        } else {
            setPlatform(platform);
            share();
        }
    }

    /**
     * Always reports success at once and shares nothing; Umeng's share may end in onError or
     * onCancel.
     */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }

    public ShareContent getShareContent() {
        return shareContent;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
