/*
 * Passes a login with account and password straight to the Vhall SDK singleton, together with the
 * caller's callback.
 */
package com.jalririo.app.manager;

import com.vhall.business.VhallSDK;

public class VhallManager {

    public static void login(String account, String password, VhallSDK.LoginResponseParamCallback callback) {
        VhallSDK.getInstance().login(account, password, callback);
    }
}
