// Stand-in for the Vhall SDK's broadcaster (camera + push to the live service): plain.
package com.vhall.business;

public class Broadcast {
    private String roomId;
    private boolean broadcasting;

    void init(String roomId, String token) {
        this.roomId = roomId;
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
}
