/*
 * Empty event on which BaseWebActivity reloads its page.
 */
package com.jalririo.app.events;

public class LogoutEvent {
}
