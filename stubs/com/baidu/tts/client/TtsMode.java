/*
 * Stand-in for the online TTS SDK's modes (its cloud service can't be had here).
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
