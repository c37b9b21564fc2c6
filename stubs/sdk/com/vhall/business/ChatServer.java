// Stand-in for the Vhall SDK's chat service: plain, lets the app's code run.
package com.vhall.business;

public class ChatServer {
    public interface Callback {
        void onChatServerConnected();

        void onConnectFailed();

        void onChatMessageReceived(ChatInfo chatInfo);

        void onChatServerClosed();
    }

    public static class ChatInfo {
    }
}
