/*
 * Comment record with its author in memberDto and its replies in children, each of which is a
 * LiveSeriesComment, so a comment thread forms a tree.
 */
package com.jalririo.app.models;

import java.io.Serializable;
import java.util.List;

public class LiveSeriesComment implements Serializable {

    private long id;
    private String content;
    private String formatDate;
    /**
     * praiseCount is an Integer that may be null, and setPraiseCount lets a holder change it in
     * place.
     */
    private Integer praiseCount;
    private Member memberDto;
    /**
     * children stays null unless the data fills it, so check it before iterating.
     */
    private List<LiveSeriesComment> children;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Member getMemberDto() {
        return memberDto;
    }

    public List<LiveSeriesComment> getChildren() {
        return children;
    }
}
