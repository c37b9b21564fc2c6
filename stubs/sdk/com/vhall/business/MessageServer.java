// Stand-in for the Vhall SDK's room message service: plain, lets the app's code run.
package com.vhall.business;

public class MessageServer {
    public interface Callback {
        void onEvent(MsgInfo msgInfo);

        void onMsgServerConnected();

        void onConnectFailed();

        void onMsgServerClosed();
    }

    public static class MsgInfo {
    }
}
