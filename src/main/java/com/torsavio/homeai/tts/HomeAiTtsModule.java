/*
 * Speaks text for uni-app JS through the Baidu online speech synthesizer and answers each
 * request's callback with code 0, or with code -1 and a message. init and speak merge any apiKey,
 * secretKey and speaker from their parameters into fields, then build and load the synthesizer. A
 * speak made before the synthesizer is ready is parked in the pending fields and replayed once
 * loading succeeds, or failed with the load error. Synthesizer events reach the listener, move to
 * the UI thread and must match the utterance counter before they set speaking or complete the
 * stored callback. stop and activity destruction drop both the current and the parked request.
 */
package com.torsavio.homeai.tts;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.aipe.tts.AipeSpeechSynthesizer;
import com.baidu.tts.client.ITtsError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.SynthesizerResponse;
import com.baidu.tts.client.TtsEntity;
import com.baidu.tts.client.TtsMode;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class HomeAiTtsModule extends UniModule implements SpeechSynthesizerListener {

    private static final String TAG = "HomeAiTtsModule";
    /**
     * Sent as the online speaker until a request supplies a non-empty "speaker".
     */
    private static final String DEFAULT_SPEAKER = "4100";

    /**
     * Kept across calls: applyConfig only overwrites with non-empty values, so a later call that
     * omits a key reuses the last one.
     */
    private String apiKey;
    private String secretKey;
    private String onlineSpeaker = DEFAULT_SPEAKER;

    private AipeSpeechSynthesizer synthesizer;
    /**
     * True only after loadOnlineTts returned no non-zero error; releaseTtsInternal resets both
     * flags.
     */
    private volatile boolean ttsReady = false;
    private volatile boolean ttsInitializing = false;

    private volatile boolean speaking = false;
    /**
     * Taken and cleared by finishSpeak, so each stored callback is invoked at most once.
     */
    private UniJSCallback currentSpeakCallback;
    // Counts utterances, so that a stopped or replaced utterance's late events are dropped.
    private volatile int utterance = 0;

    /**
     * Holds a single parked request; a second speak before the synthesizer is ready overwrites it,
     * and the first callback is not invoked.
     */
    private String pendingText;
    private UniJSCallback pendingCallback;
    private int pendingSpeed = 5;
    private int pendingPitch = 5;

    @UniJSMethod(uiThread = true)
    public void init(JSONObject param, UniJSCallback callback) {
        applyConfig(param);
        initBaiduTts(callback);
    }

    @UniJSMethod(uiThread = true)
    public void speak(JSONObject param, UniJSCallback callback) {
        // Unlike init, speak fails on a null parameter object.
        if (param == null) {
            invokeError(callback, "参数不能为空");
            return;
        }
        applyConfig(param);

        String text = param.getString("text");
        // Null or empty text reports success without stopping or touching the current speech.
        if (TextUtils.isEmpty(text)) {
            invokeSuccess(callback);
            return;
        }

        // Both values are clamped to 0..15 with 5 as default, e.g. "20" gives 15 and "abc" gives
        // 5.
        int speed = normalizeBaiduParam(param.get("speed"), 5);
        int pitch = normalizeBaiduParam(param.get("pitch"), 5);

        if (!ttsReady || synthesizer == null) {
            pendingText = text.trim();
            pendingSpeed = speed;
            pendingPitch = pitch;
            pendingCallback = callback;
            // The init result goes only to the parked request, through flushPendingSpeak or
            // failPendingSpeak.
            initBaiduTts(null);
            return;
        }

        speakInternal(text.trim(), speed, pitch, callback);
    }

    @UniJSMethod(uiThread = true)
    public void stop(UniJSCallback callback) {
        if (synthesizer != null) {
            synthesizer.stop();
        }
        // Clearing the callback and counting on keeps a late PLAY_START, PLAY_FINISH or error from
        // the stopped utterance from acting. It may send no PLAY_FINISH, so speaking ends here.
        utterance++;
        currentSpeakCallback = null;
        speaking = false;
        clearPending();
        invokeSuccess(callback);
    }

    /**
     * Runs off the UI thread and only reads the volatile flag.
     */
    @UniJSMethod(uiThread = false)
    public void isSpeaking(UniJSCallback callback) {
        JSONObject ret = new JSONObject();
        ret.put("code", 0);
        ret.put("speaking", speaking);
        if (callback != null) {
            callback.invoke(ret);
        }
    }

    @Override
    public void onActivityDestroy() {
        // Releases the synthesizer and drops the stored and parked callbacks before the base class
        // handles destruction.
        releaseTts();
        super.onActivityDestroy();
    }

    // ---- SpeechSynthesizerListener ----

    @Override
    public void onSynthesizeResponse(SynthesizerResponse response) {
        if (response == null) {
            return;
        }
        SynthesizerResponse.SynthesizeType type = response.getSynthesizeType();
        if (type == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The synthesizer may call this listener off the UI thread, so state changes are moved to
        // the UI thread where the JS methods run. With no Activity the event is dropped and the
        // speak callback is never invoked. An event of an utterance since stopped or replaced is
        // dropped there.
        int current = utterance;
        activity.runOnUiThread(() -> {
            if (current == utterance) {
                handleSynthesizeResponse(type, response);
            }
        });
    }

    private void handleSynthesizeResponse(SynthesizerResponse.SynthesizeType type,
                                          SynthesizerResponse response) {
        // Other event types change nothing.
        switch (type) {
            case PLAY_START:
                speaking = true;
                break;
            case PLAY_FINISH:
                speaking = false;
                finishSpeak(true, null);
                break;
            case SYNTHESIZE_ERROR:
                speaking = false;
                SynthesizerResponse.SynthesizerError err = response.getSynthesizerError();
                // Falls back to a fixed message when the event carries no error object.
                String errMsg = err != null ? err.getDescription() : "百度 TTS 合成失败";
                finishSpeak(false, errMsg);
                break;
            default:
                break;
        }
    }

    // ---- 内部 ----

    private Activity getActivity() {
        // Any context that is not an Activity yields null, which makes init fail and listener
        // events drop.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            return (Activity) mUniSDKInstance.getContext();
        }
        return null;
    }

    private void applyConfig(JSONObject param) {
        if (param == null) {
            return;
        }
        String ak = param.getString("apiKey");
        if (!TextUtils.isEmpty(ak)) {
            apiKey = ak;
        }
        String sk = param.getString("secretKey");
        if (!TextUtils.isEmpty(sk)) {
            secretKey = sk;
        }
        String sp = param.getString("speaker");
        if (!TextUtils.isEmpty(sp)) {
            onlineSpeaker = sp;
        }
    }

    private void initBaiduTts(UniJSCallback initCallback) {
        if (ttsReady && synthesizer != null) {
            invokeSuccess(initCallback);
            flushPendingSpeak();
            return;
        }
        if (ttsInitializing) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            invokeError(initCallback, "Activity 不可用");
            failPendingSpeak("Activity 不可用");
            return;
        }
        // Both keys are required; the speaker always has a value from the default.
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
            invokeError(initCallback, "未配置百度 TTS apiKey/secretKey");
            failPendingSpeak("未配置百度 TTS apiKey/secretKey");
            return;
        }

        ttsInitializing = true;
        // Any earlier synthesizer is stopped and released first, so at most one is held.
        releaseTtsInternal();

        synthesizer = new AipeSpeechSynthesizer(activity);
        synthesizer.setSpeechSynthesizerListener(this);
        synthesizer.setParam(SpeechSynthesizer.PARAM_API_KEY, apiKey);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SECRET_KEY, secretKey);
        synthesizer.setParam(SpeechSynthesizer.PARAM_ONLINE_SPEAKER, onlineSpeaker);
        synthesizer.setParam(SpeechSynthesizer.PARAM_ONLINE_TIMEOUT, "5000");

        ITtsError err = synthesizer.loadOnlineTts();
        ttsInitializing = false;
        // A null error or a detail code of 0 counts as a successful load.
        if (err != null && err.getDetailCode() != 0) {
            String msg = "百度 TTS 初始化失败: " + err.getDetailMessage();
            Log.e(TAG, msg + " code=" + err.getDetailCode());
            // Leaves synthesizer null, so the next speak tries to load again.
            releaseTtsInternal();
            invokeError(initCallback, msg);
            failPendingSpeak(msg);
            return;
        }

        ttsReady = true;
        Log.i(TAG, "Baidu TTS ready, speaker=" + onlineSpeaker);
        invokeSuccess(initCallback);
        flushPendingSpeak();
    }

    private void speakInternal(String text, int speed, int pitch, UniJSCallback callback) {
        if (!ttsReady || synthesizer == null) {
            invokeError(callback, "百度 TTS 未就绪");
            return;
        }

        // Clearing the earlier callback before stop() and counting on after it means an interrupted
        // utterance reports nothing, and none of its events, raised by stop() or still queued, ends
        // the new request. Setting speaking here makes isSpeaking true before PLAY_START arrives.
        currentSpeakCallback = null;
        synthesizer.stop();
        utterance++;
        currentSpeakCallback = callback;
        speaking = true;

        // Speed and pitch are set for each utterance; volume is fixed at "9".
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speed));
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, String.valueOf(pitch));
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

        ITtsError err = synthesizer.speak(new TtsEntity(text, TtsMode.ONLINE));
        // A refused request completes its callback with -1 at once; the counter has already moved
        // on, so no event of the refused request can reach this callback.
        if (err != null && err.getDetailCode() != 0) {
            finishSpeak(false, "speak 失败: " + err.getDetailMessage());
        }
    }

    private void finishSpeak(boolean success, String errorMsg) {
        // Speaking is cleared even when there is no callback left to invoke.
        speaking = false;
        UniJSCallback cb = currentSpeakCallback;
        currentSpeakCallback = null;
        if (cb == null) {
            return;
        }
        if (success) {
            invokeSuccess(cb);
        } else {
            invokeError(cb, errorMsg);
        }
    }

    private void flushPendingSpeak() {
        // Both text and callback are needed, so a request parked with a null callback is never
        // spoken.
        if (pendingText == null || pendingCallback == null) {
            return;
        }
        String text = pendingText;
        int speed = pendingSpeed;
        int pitch = pendingPitch;
        UniJSCallback cb = pendingCallback;
        // The pending fields are cleared before speaking, so a parked request is replayed only
        // once.
        clearPending();
        speakInternal(text, speed, pitch, cb);
    }

    private void failPendingSpeak(String msg) {
        if (pendingCallback != null) {
            // Only text and callback are cleared; the stale speed and pitch are overwritten by the
            // next parked request.
            invokeError(pendingCallback, msg);
        }
        clearPending();
    }

    private void clearPending() {
        pendingText = null;
        pendingCallback = null;
    }

    private void releaseTts() {
        releaseTtsInternal();
        currentSpeakCallback = null;
        clearPending();
    }

    private void releaseTtsInternal() {
        if (synthesizer != null) {
            try {
                // Exceptions from stop or release are logged, and the reference is still dropped.
                synthesizer.stop();
                synthesizer.release();
            } catch (Exception e) {
                Log.w(TAG, "release synthesizer failed", e);
            }
            synthesizer = null;
        }
        ttsReady = false;
        ttsInitializing = false;
    }

    private int normalizeBaiduParam(Object raw, int defVal) {
        if (raw == null) {
            return defVal;
        }
        try {
            if (raw instanceof Number) {
                // Numbers are truncated by intValue, e.g. 7.9 gives 7; other values are parsed as
                // text, so "7.5" throws and yields the default.
                return clamp(((Number) raw).intValue(), 0, 15);
            }
            return clamp(Integer.parseInt(String.valueOf(raw)), 0, 15);
        } catch (Exception ignored) {
            return defVal;
        }
    }

    private int clamp(int value, int min, int max) {
        // Caps at max, then floors at min, e.g. clamp(-3, 0, 15) gives 0 and clamp(20, 0, 15)
        // gives 15.
        return Math.max(min, Math.min(max, value));
    }

    private void invokeSuccess(UniJSCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        ret.put("code", 0);
        callback.invoke(ret);
    }

    /**
     * Same shape as a success, with code -1 and the message added.
     */
    private void invokeError(UniJSCallback callback, String message) {
        if (callback == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        ret.put("code", -1);
        ret.put("message", message);
        callback.invoke(ret);
    }
}
