/*
 * Binds BaseDto to VideoLiveData as its payload type, adding nothing.
 */
package com.jalririo.app.models.dto;

public class VideoLiveDto extends BaseDto<VideoLiveData> {

}
