/*
 * Shared state kept in one lazily created instance whose setters store values without any checks.
 * In the code shown, MyApplication writes the push token and the location, and BaseWebActivity
 * reads and then clears the file chooser callback.
 */
package com.jalririo.app.models;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.baidu.location.BDLocation;

/**
 * Process-wide state shared by the screens: the member, push token, pay return url, the push flag,
 * the web page's pending file chooser callback and the last location.
 */
public class GloableModel {

    private static GloableModel instance;

    private Member member;
    private String pushToken;
    private String returnUrl;
    private boolean push;
    /**
     * Once BaseWebActivity has answered this callback it sets it back to null, so a non-null value
     * means an answer is still owed.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private BDLocation bdLocation;

    /**
     * The instance is created on the first call and reused afterwards; nothing resets it, so the
     * state lasts as long as the process.
     */
    public static GloableModel getInstance() {
        if (instance == null) {
            instance = new GloableModel();
        }
        return instance;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }
}
