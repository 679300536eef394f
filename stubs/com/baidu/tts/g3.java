/*
 * Stand-in for the TTS SDK's error kinds (its offline engine can't be had here): each a code and a
 * description.
 */
package com.baidu.tts;

public enum g3 {
    TTS_ERROR_UNKNOW(-1, "unknown error");

    private final int code;
    private final String description;

    g3(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
