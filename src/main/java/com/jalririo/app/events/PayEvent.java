package com.jalririo.app.events;

/**
 * state 0: paid; 1: failed.
 */
public class PayEvent {
    public int state;
}
