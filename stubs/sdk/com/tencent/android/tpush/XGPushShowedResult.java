// Stand-in for XG push's shown-notification result: plain.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
