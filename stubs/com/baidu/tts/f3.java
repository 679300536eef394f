/*
 * Stand-in for the TTS SDK's error detail (its offline engine can't be had here): a code and a
 * message, set by a(int) and a(String).
 */
package com.baidu.tts;

public class f3 {
    private int code;
    private String message;

    public void a(int code) {
        this.code = code;
    }

    public void a(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
