/*
 * Stand-in for the online TTS SDK's listener (its cloud service can't be had here): told of each
 * step of an utterance, on the synthesizer's own thread.
 */
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeResponse(SynthesizerResponse response);
}
