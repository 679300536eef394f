/*
 * Stand-in for the TTS SDK's error factory (its offline engine can't be had here): the one instance
 * makes an error detail from an error kind.
 */
package com.baidu.tts;

public class i3 {
    private static final i3 INSTANCE = new i3();

    public static i3 a() {
        return INSTANCE;
    }

    public f3 a(g3 kind) {
        f3 error = new f3();
        error.a(kind.getCode());
        error.a(kind.getDescription());
        return error;
    }
}
