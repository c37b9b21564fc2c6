/*
 * Carries the text that InputActivity posts when its send button is pressed.
 */
package com.jalririo.app.events;

public class SendCommentEvent {
    public String text;
}
