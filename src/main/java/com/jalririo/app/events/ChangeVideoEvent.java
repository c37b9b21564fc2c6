/*
 * Event that carries one VideoLive in a public field for subscribers.
 */
package com.jalririo.app.events;

import com.jalririo.app.models.VideoLive;

public class ChangeVideoEvent {
    public VideoLive videoLive;
}
