// Stand-in for the Vhall SDK's signed-in user: plain, lets the app's code run.
package com.vhall.business.data;

public class UserInfo {
    public String user_id;
}
