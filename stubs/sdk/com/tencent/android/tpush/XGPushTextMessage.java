// Stand-in for XG push's text (pass-through) message: plain.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
