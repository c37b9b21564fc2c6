/*
 * Binds BaseDto to LiveSeriesCommentData as its payload type, adding nothing.
 */
package com.jalririo.app.models.dto;

public class LiveSeriesCommentDto extends BaseDto<LiveSeriesCommentData> {

}
