/*
 * Read-only member record; when unset, memberType keeps the int default 0, which reads as a
 * registered user under the codes above.
 */
package com.jalririo.app.models;

import java.io.Serializable;

/**
 * memberType: 0 registered user, 1 lifetime member, 2 video member.
 */
public class Member implements Serializable {

    private int memberType;
    private String nickname;
    private String image;

    public int getMemberType() {
        return memberType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }
}
