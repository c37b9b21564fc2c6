// Stand-in for the Vhall SDK's broadcaster (camera + push to the live service): plain.
package com.vhall.business;

public class Broadcast {
    private String roomId;
    private String token;
    private boolean broadcasting;

    void init(String roomId, String token) {
        this.roomId = roomId;
        this.token = token;
    }

    public boolean isAvaliable() {
        return roomId != null;
    }

    public void start() {
        if (isAvaliable()) broadcasting = true;
    }

    public void stop() {
        broadcasting = false;
    }

    public boolean isBroadcasting() {
        return broadcasting;
    }

    public String getToken() {
        return token;
    }
}
