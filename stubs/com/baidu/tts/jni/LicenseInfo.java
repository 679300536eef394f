/*
 * Stand-in for the offline TTS engine's licence answer (the native engine can't be had here): a ret
 * code, non-zero when the licence is refused.
 */
package com.baidu.tts.jni;

public class LicenseInfo {
    private final int ret;

    public LicenseInfo(int ret) {
        this.ret = ret;
    }

    public int getRet() {
        return ret;
    }
}
