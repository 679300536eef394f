/*
 * Stand-in for the online TTS SDK's utterance (its cloud service can't be had here): a text and the
 * mode to speak it in.
 */
package com.baidu.tts.client;

public class TtsEntity {
    private final String text;

    public TtsEntity(String text, TtsMode mode) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
