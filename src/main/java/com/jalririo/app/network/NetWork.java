/*
 * Lazily created, process-wide holder of one Volley RequestQueue. The queue is built from a
 * Context that callers must supply through setContext before the first getRequestQueue call; until
 * then the queue getter returns null.
 */
package com.jalririo.app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetWork {

    private RequestQueue requestQueue;
    private static NetWork netWork;
    private Context context;

    public static NetWork getInstance() {
        if (netWork == null) {
            netWork = new NetWork();
        }

        return netWork;
    }

    /**
     * The queue is created once, from whichever context is set at the first call that finds one;
     * later setContext calls do not replace it.
     */
    public RequestQueue getRequestQueue() {
        if (context == null) {
            return null;
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    public Context getContext() {
		return context;
	}
    
	public void setContext(Context context) {
		this.context = context;
	}
}
