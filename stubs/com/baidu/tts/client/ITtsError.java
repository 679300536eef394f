/*
 * Stand-in for the online TTS SDK's error (its cloud service can't be had here): a detail code,
 * 0 for none, and a message.
 */
package com.baidu.tts.client;

public interface ITtsError {
    int getDetailCode();

    String getDetailMessage();
}
