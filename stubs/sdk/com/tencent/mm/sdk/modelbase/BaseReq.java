// Stand-in for the WeChat SDK's request base: plain.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
