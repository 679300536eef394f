/*
 * Stand-in for the online TTS SDK's synthesizer: its cloud service, sign-in and audio output can't
 * be had here. It keeps its params, loads when an API key and a secret key are set (no key is checked
 * against anything), and plays a text on a thread of its own: PLAY_START, then PLAY_FINISH after
 * about a tenth of a second a character, with no sound.
 */
package com.baidu.aipe.tts;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tts.client.ITtsError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.SynthesizerResponse;
import com.baidu.tts.client.SynthesizerResponse.SynthesizeType;
import com.baidu.tts.client.TtsEntity;

import java.util.HashMap;
import java.util.Map;

public class AipeSpeechSynthesizer {
    private static final long MILLIS_PER_CHARACTER = 100;

    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private boolean loaded;
    private Thread utterance;

    public AipeSpeechSynthesizer(Context context) {
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public synchronized void setParam(String key, String value) {
        params.put(key, value);
    }

    public synchronized ITtsError loadOnlineTts() {
        if (TextUtils.isEmpty(params.get(SpeechSynthesizer.PARAM_API_KEY))
                || TextUtils.isEmpty(params.get(SpeechSynthesizer.PARAM_SECRET_KEY))) {
            return new TtsError(-1, "api key or secret key not set");
        }
        loaded = true;
        return null;
    }

    public synchronized ITtsError speak(TtsEntity entity) {
        if (!loaded) {
            return new TtsError(-2, "synthesizer not loaded");
        }
        String text = entity.getText();
        if (TextUtils.isEmpty(text)) {
            return new TtsError(-3, "text is empty");
        }
        utterance = new Thread(() -> play(text.length()), "AipeSpeechSynthesizer");
        utterance.start();
        return null;
    }

    /** Ends the utterance under way; it reports nothing more. */
    public synchronized void stop() {
        if (utterance != null) {
            utterance.interrupt();
            utterance = null;
        }
    }

    public synchronized void release() {
        stop();
        loaded = false;
        listener = null;
    }

    private void play(int characters) {
        report(SynthesizeType.PLAY_START);
        try {
            Thread.sleep(MILLIS_PER_CHARACTER * characters);
        } catch (InterruptedException stopped) {
            return;
        }
        report(SynthesizeType.PLAY_FINISH);
    }

    /** Reports a step of the calling utterance while it is still the one under way. */
    private void report(SynthesizeType type) {
        SpeechSynthesizerListener target;
        synchronized (this) {
            if (utterance != Thread.currentThread()) {
                return;
            }
            if (type == SynthesizeType.PLAY_FINISH) {
                utterance = null;
            }
            target = listener;
        }
        if (target != null) {
            target.onSynthesizeResponse(new SynthesizerResponse(type, null));
        }
    }

    private static class TtsError implements ITtsError {
        private final int code;
        private final String message;

        TtsError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getDetailCode() {
            return code;
        }

        @Override
        public String getDetailMessage() {
            return message;
        }
    }
}
