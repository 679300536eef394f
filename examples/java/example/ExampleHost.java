/*
 * Drives HomeAiTtsModule from a script of calls and waits for its answers. run builds an activity,
 * binds the module to it, and hands each script line to call, which finds the matching annotated
 * method by reflection. Each callback made by callback raises a shared count of callbacks not yet
 * answered, and its first answer lowers it again. After the script, run keeps draining the main
 * looper until that count is zero or the wait runs out, then tears down the activity and the
 * module.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torsavio.homeai.tts.HomeAiTtsModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Example host: plays the uni-app runtime's part for HomeAiTtsModule under Robolectric, and no more.
 * It reads calls from the file named by -Dcalls, one a line ("method {json}" or "method" alone),
 * calls the module's @UniJSMethod method of that name as the runtime would, and prints
 * "method -> {json}" for each callback. The plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Upper bound on how long run waits for outstanding callbacks after the last scripted call;
     * the script lines themselves are not timed.
     */
    private static final long WAIT_MILLIS = 5000;

    /**
     * Callbacks handed out that have not yet been answered: callback raises it, the first answer
     * of each lowers it, and the final loop in run polls it.
     */
    private final AtomicInteger awaited = new AtomicInteger();

    @Test
    public void run() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        HomeAiTtsModule module = new HomeAiTtsModule();
        module.mUniSDKInstance = new UniSDKInstance(activity.get());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            // Trimming first means a blank or all-space line is skipped rather than taken as an
            // empty method name.
            line = line.trim();
            if (!line.isEmpty()) {
                // Only the first space splits the line: for speak {"text": "a b"} the method is
                // speak and the whole rest, spaces included, is parsed as one JSON object; a line
                // with no space gives a null param.
                int space = line.indexOf(' ');
                String method = space < 0 ? line : line.substring(0, space);
                call(module, method, space < 0 ? null : JSON.parseObject(line.substring(space + 1)));
                // Draining the main looper after each call runs whatever the call posted there
                // before the next line is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Answers that arrive later from other threads are collected here: each pass sleeps 20 ms
        // and drains the looper again, and the loop ends once awaited reaches zero or five seconds
        // pass.
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (awaited.get() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.destroy();
        module.onActivityDestroy();
    }

    private void call(HomeAiTtsModule module, String name, JSONObject param) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            UniJSMethod annotation = method.getAnnotation(UniJSMethod.class);
            if (annotation == null || !method.getName().equals(name)) {
                continue;
            }
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = method.getParameterTypes()[i] == UniJSCallback.class ? callback(name) : param;
            }
            // uiThread methods run directly on the test thread, which Robolectric runs as the main
            // thread. The others run on a new thread that is joined, so the call returns before
            // the next line, though answers it schedules may come later.
            if (annotation.uiThread()) {
                method.invoke(module, args);
            } else {
                Thread worker = new Thread(() -> {
                    try {
                        method.invoke(module, args);
                    } catch (ReflectiveOperationException e) {
                        // When the invoked method fails, this ends only the worker thread, and
                        // join still returns normally.
                        throw new IllegalStateException(e);
                    }
                });
                worker.start();
                worker.join();
            }
            return;
        }
        // Reached only when no annotated method has that name, and it stops the whole run.
        throw new IllegalArgumentException("no @UniJSMethod method " + name);
    }

    /**
     * The callback counts as awaited when it is made, not when it is answered. The AtomicBoolean
     * lets only its first answer lower the count, so a callback answered several times prints
     * every answer but lowers awaited once, and one never answered holds run until the deadline.
     */
    private UniJSCallback callback(String name) {
        awaited.incrementAndGet();
        AtomicBoolean invoked = new AtomicBoolean();
        return data -> {
            if (!invoked.getAndSet(true)) {
                awaited.decrementAndGet();
            }
            System.out.println(name + " -> " + JSON.toJSONString(data));
        };
    }
}
