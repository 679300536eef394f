/*
 * Stand-in for the offline TTS engine's answer (the native engine can't be had here): a ret code,
 * 0 for success, and a message.
 */
package com.baidu.tts.jni;

public class ETtsError {
    private final int ret;
    private final String message;

    public ETtsError(int ret, String message) {
        this.ret = ret;
        this.message = message;
    }

    public int getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }
}
