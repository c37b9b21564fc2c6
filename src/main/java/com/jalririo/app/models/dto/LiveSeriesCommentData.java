/*
 * Serializable holder for a single list of LiveSeriesComment entries, used as the payload of
 * LiveSeriesCommentDto; the list is stored and returned as given.
 */
package com.jalririo.app.models.dto;

import com.jalririo.app.models.LiveSeriesComment;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class LiveSeriesCommentData implements Serializable{
	
	private List<LiveSeriesComment> commentList;

	public List<LiveSeriesComment>  getCommentList() {
		return commentList;
	}

	public void setCommentList(
			List<LiveSeriesComment>  commentList) {
		this.commentList = commentList;
	}
	
}
