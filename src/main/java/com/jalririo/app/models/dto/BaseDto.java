package com.jalririo.app.models.dto;

/**
 * The server's reply: type ("success" or not), code, message and the payload in value. Used raw,
 * Gson reads value into a Map.
 */
public class BaseDto<T> {

    private String type;
    private int code;
    private String message;
    private T value;

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }
}
