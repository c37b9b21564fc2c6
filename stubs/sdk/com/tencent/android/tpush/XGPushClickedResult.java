// Stand-in for XG push's notification-click result: plain.
package com.tencent.android.tpush;

/**
 * Keeps only custom content and action type, unlike XG's result.
 */
public class XGPushClickedResult {
    private final String customContent;
    private final int actionType;

    public XGPushClickedResult(String customContent, int actionType) {
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getActionType() {
        return actionType;
    }
}
