package com.jalririo.app.models.dto;

import com.jalririo.app.models.Member;

import java.io.Serializable;

/**
 * Payload of the member info reply.
 */
public class MemberData implements Serializable {

    private Member member;

    public Member getMember() {
        return member;
    }
}
