// Stand-in for Umeng's shared media base: plain.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
}
