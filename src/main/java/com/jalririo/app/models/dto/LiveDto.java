/*
 * Binds BaseDto to LiveData as its payload type and adds no members.
 */
package com.jalririo.app.models.dto;

public class LiveDto extends BaseDto<LiveData> {

}
