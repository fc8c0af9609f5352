// Stand-in for MMKV's log level (com.tencent:mmkv): the one level MMKVHelper passes; the stand-in logs nothing.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
