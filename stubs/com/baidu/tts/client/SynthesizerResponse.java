/*
 * Stand-in for the online TTS SDK's response (its cloud service can't be had here): what step of an
 * utterance was reached, and the error where it failed.
 */
package com.baidu.tts.client;

public class SynthesizerResponse {
    public enum SynthesizeType {
        PLAY_START, PLAY_FINISH, SYNTHESIZE_ERROR
    }

    public static class SynthesizerError {
        private final String description;

        public SynthesizerError(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private final SynthesizeType synthesizeType;
    private final SynthesizerError synthesizerError;

    public SynthesizerResponse(SynthesizeType synthesizeType, SynthesizerError synthesizerError) {
        this.synthesizeType = synthesizeType;
        this.synthesizerError = synthesizerError;
    }

    public SynthesizeType getSynthesizeType() {
        return synthesizeType;
    }

    public SynthesizerError getSynthesizerError() {
        return synthesizerError;
    }
}
