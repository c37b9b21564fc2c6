// Stand-in for XG push's registration result: plain.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
