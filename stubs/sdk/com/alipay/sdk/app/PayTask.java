// Stand-in for Alipay's pay task: plain. Answers resultStatus 6001 (not paid) unless a test calls
// setResultStatus(status).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String lastOrderInfo;

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns the set status at once and shows no payment screen; Alipay's payV2 blocks while the
     * user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "not paid");
        return result;
    }
}
