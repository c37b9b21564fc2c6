/*
 * Binds BaseDto to MemberData as its payload type, adding nothing.
 */
package com.jalririo.app.models.dto;

public class MemberDto extends BaseDto<MemberData> {

}
