/*
 * Stand-in for the online TTS SDK's synthesizer class (its cloud service can't be had here): only
 * the names of the params that a synthesizer takes.
 */
package com.baidu.tts.client;

public class SpeechSynthesizer {
    public static final String PARAM_API_KEY = "api_key";
    public static final String PARAM_SECRET_KEY = "secret_key";
    public static final String PARAM_ONLINE_SPEAKER = "online_speaker";
    public static final String PARAM_ONLINE_TIMEOUT = "online_timeout";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_VOLUME = "volume";
}
