/*
 * Binds BaseDto to GiftData as its payload type and adds no members.
 */
package com.jalririo.app.models.dto;

public class GiftDto extends BaseDto<GiftData> {

}
