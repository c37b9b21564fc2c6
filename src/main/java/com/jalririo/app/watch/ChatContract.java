/*
 * Holds a chat view interface that declares no methods.
 */
package com.jalririo.app.watch;

public class ChatContract {

    public interface ChatView {
    }
}
