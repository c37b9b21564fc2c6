/*
 * Binds BaseDto to LiveSeriesData as its payload type, adding nothing.
 */
package com.jalririo.app.models.dto;

public class LiveSeriesDto extends BaseDto<LiveSeriesData> {

}
