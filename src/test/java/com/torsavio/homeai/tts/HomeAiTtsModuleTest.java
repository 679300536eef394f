/*
 * Exercises HomeAiTtsModule's init, speak, stop and isSpeaking methods and its activity teardown,
 * along with bad input, missing keys and a synthesis error. setUp gives each test a fresh activity
 * and module bound to it, and Answers collects what each callback receives. Utterances play on the
 * synthesizer's own thread, so tests either poll with waitFor or sleep and then drain the main
 * looper before reading answers. The sleeps assume playback lasts about 100 ms per character, as
 * AipeSpeechSynthesizer's MILLIS_PER_CHARACTER gives.
 */
package com.torsavio.homeai.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SynthesizerResponse;
import com.baidu.tts.client.SynthesizerResponse.SynthesizeType;
import com.baidu.tts.client.SynthesizerResponse.SynthesizerError;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeAiTtsModuleTest {
    /**
     * The error message init gives for a param without apiKey and secretKey; speak gives the same
     * one when it runs before init.
     */
    private static final String KEYS_MISSING = "未配置百度 TTS apiKey/secretKey";

    private ActivityController<Activity> activity;
    private HomeAiTtsModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup();
        module = new HomeAiTtsModule();
        // Binding the module to the activity is what lets init find an Activity;
        // initFailsWithoutKeysOrActivity swaps in the application context to check the opposite
        // case.
        module.mUniSDKInstance = new UniSDKInstance(activity.get());
    }

    @Test
    public void initBringsTheSynthesizerUp() {
        Answers init = new Answers();
        module.init(keys(), init);
        // init answers before it returns: exactly one answer, with code 0.
        assertEquals(1, init.size());
        init.assertCode(0, 0);
    }

    @Test
    public void speakIsReportedWhenPlayed() {
        module.init(keys(), null);
        Answers speak = new Answers();
        module.speak(text("你好"), speak);
        // speak gives no answer at the call; its single answer comes only after playback, so the
        // count is 0 here and 1 after waiting.
        assertEquals(0, speak.size());
        waitFor(() -> speak.size() == 1);
        speak.assertCode(0, 0);
    }

    @Test
    public void anEarlierUtterancesQueuedEventsDoNotEndTheNextSpeak() throws InterruptedException {
        module.init(keys(), null);
        Answers first = new Answers();
        module.speak(text("你"), first);
        // The 300 ms sleep lets the one-character first utterance finish without the looper being
        // drained, so its events are still queued when the second speak starts. Draining the
        // looper then must not answer second, and first is expected to get no answer at all.
        Thread.sleep(300);
        Answers second = new Answers();
        module.speak(text("你好"), second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, second.size());
        waitFor(() -> second.size() == 1);
        second.assertCode(0, 0);
        assertEquals(0, first.size());
    }

    @Test
    public void stopDropsTheUtterancesCallback() throws InterruptedException {
        module.init(keys(), null);
        Answers speak = new Answers();
        Answers stop = new Answers();
        module.speak(text("你好"), speak);
        // Stopping 100 ms into a two-character utterance catches it mid-playback. stop answers at
        // once, and 400 ms later, after playback would have ended, speak must still have no
        // answer.
        Thread.sleep(100);
        module.stop(stop);
        stop.assertCode(0, 0);
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, speak.size());
        Answers speaking = new Answers();
        module.isSpeaking(speaking);
        assertEquals(false, speaking.get(0).getBoolean("speaking"));
    }

    @Test
    public void isSpeakingAnswersOffTheUiThread() throws InterruptedException {
        module.init(keys(), null);
        // A six-character text keeps playback going for about 600 ms, so isSpeaking called at once
        // from a worker thread must see it speaking. join makes sure the answer is in before it is
        // read.
        module.speak(text("今天天气不错"), null);
        Answers speaking = new Answers();
        Thread worker = new Thread(() -> module.isSpeaking(speaking));
        worker.start();
        worker.join();
        speaking.assertCode(0, 0);
        assertEquals(true, speaking.get(0).getBoolean("speaking"));
    }

    @Test
    public void activityDestroyReleasesTheSynthesizer() throws InterruptedException {
        module.init(keys(), null);
        Answers speak = new Answers();
        module.speak(text("你好"), speak);
        activity.destroy();
        module.onActivityDestroy();
        // The wait is long enough for the two-character utterance to have ended, yet after the
        // teardown no answer may come.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, speak.size());
    }

    @Test
    public void initFailsWithoutKeysOrActivity() {
        Answers noKeys = new Answers();
        module.init(new JSONObject(), noKeys);
        noKeys.assertError(0, KEYS_MISSING);

        // With valid keys but an application context in place of the activity, init must fail on
        // the Activity check instead.
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        Answers noActivity = new Answers();
        module.init(keys(), noActivity);
        noActivity.assertError(0, "Activity 不可用");
    }

    @Test
    public void speakAnswersBadInputAtOnce() {
        module.init(keys(), null);
        Answers answers = new Answers();
        // All three are answered at once. The null param is refused as empty, the empty text is
        // answered with code 0, and the blank text gets the synthesizer's text-is-empty error with
        // a prefix added by the module.
        module.speak(null, answers);
        module.speak(text(""), answers);
        module.speak(text("   "), answers);
        assertEquals(3, answers.size());
        answers.assertError(0, "参数不能为空");
        answers.assertCode(1, 0);
        answers.assertError(2, "speak 失败: text is empty");
    }

    @Test
    public void speakBeforeInitIsHeldUntilInitEnds() {
        Answers failed = new Answers();
        // Without keys, a speak before init fails with the same message as init. With keys in the
        // param, speak brings the synthesizer up, then speaks and answers once playback ends.
        module.speak(text("你好"), failed);
        failed.assertError(0, KEYS_MISSING);

        Answers spoken = new Answers();
        JSONObject param = keys();
        param.put("text", "你好");
        module.speak(param, spoken);
        waitFor(() -> spoken.size() == 1);
        spoken.assertCode(0, 0);
    }

    @Test
    public void synthesizeErrorReachesTheSpeakCallback() {
        module.init(keys(), null);
        Answers speak = new Answers();
        module.speak(text("今天天气不错"), speak);
        // The error is fed straight into the module's listener method while the utterance is still
        // playing. After the looper is drained, the pending speak callback must get code -1 with
        // the error's description as the message.
        module.onSynthesizeResponse(new SynthesizerResponse(SynthesizeType.SYNTHESIZE_ERROR,
                new SynthesizerError("network unreachable")));
        shadowOf(Looper.getMainLooper()).idle();
        speak.assertError(0, "network unreachable");
    }

    private static JSONObject keys() {
        JSONObject param = new JSONObject();
        param.put("apiKey", "test-api-key");
        param.put("secretKey", "test-secret-key");
        return param;
    }

    private static JSONObject text(String text) {
        JSONObject param = new JSONObject();
        param.put("text", text);
        return param;
    }

    /** Lets the UI thread run until the condition holds, for at most five seconds. */
    private static void waitFor(BooleanSupplier condition) {
        // The final assert makes a timeout fail the test instead of letting it continue with the
        // condition still false.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Yielding lets the synthesizer's thread run between drains.
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A callback that keeps what it is invoked with. */
    private static class Answers implements UniJSCallback {
        /**
         * A CopyOnWriteArrayList, because answers may be added from other threads while the test
         * thread reads size.
         */
        private final List<JSONObject> answers = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object data) {
            // Every answer is expected to be a JSONObject; anything else throws ClassCastException
            // on the thread that invoked the callback.
            answers.add((JSONObject) data);
        }

        int size() {
            return answers.size();
        }

        JSONObject get(int index) {
            return answers.get(index);
        }

        void assertCode(int index, int code) {
            assertEquals(code, (int) answers.get(index).getInteger("code"));
        }

        void assertError(int index, String message) {
            // An error answer is code -1 together with the given message.
            assertCode(index, -1);
            assertEquals(message, answers.get(index).getString("message"));
        }
    }
}
