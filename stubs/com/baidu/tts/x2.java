/*
 * Stand-in for the TTS SDK's tag helper (its offline engine can't be had here): joins two parts into
 * one tag.
 */
package com.baidu.tts;

public class x2 {
    public static String a(String first, String second) {
        return first + ":" + second;
    }
}
