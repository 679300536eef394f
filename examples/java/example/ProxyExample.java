/*
 * Takes the offline engine proxy through one session from the command line. It binds the core
 * configuration and queries it key by key, then checks the data file and the licence. It then
 * creates an engine handle, sets one param and reads it back, and synthesizes TEXT into a buffer
 * through the new-data listener. Finally it passes that audio through a post-processer and
 * releases both handles. The one-element arrays md and postProcesser carry the handles out of the
 * init calls, and every later call on that engine or post-processer passes the value they hold.
 */
package example;

import com.baidu.tts.f3;
import com.baidu.tts.jni.ETtsError;
import com.baidu.tts.jni.EmbeddedSynthesizerEngineProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One short example of the offline engine proxy's public calls:
 * ProxyExample TEXT DATA_FILE CORE_CONFIG_FILE, the core configuration being key=value lines.
 */
public class ProxyExample {
    /**
     * The one engine param type this example sets and then reads back.
     */
    private static final int PARAM_TYPE = 1;

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: ProxyExample TEXT DATA_FILE CORE_CONFIG_FILE");
            System.exit(2);
        }
        String text = args[0];
        String dataPath = args[1];
        String config = new String(Files.readAllBytes(new File(args[2]).toPath()), StandardCharsets.UTF_8);
        File dataFile = new File(dataPath);
        // A missing or non-regular data path gives an empty buffer instead of an exception, so the
        // run goes on and the checks below receive that empty buffer.
        byte[] data = dataFile.isFile() ? Files.readAllBytes(dataFile.toPath()) : new byte[0];

        System.out.println("bind core: " + EmbeddedSynthesizerEngineProxy.bdTTSBindCore(config));
        System.out.println("engine version: " + EmbeddedSynthesizerEngineProxy.bdTTSGetEngineLibVersion());
        Set<String> keys = new LinkedHashSet<>();
        // A key is the text before the first '=' on a line, trimmed. The LinkedHashSet keeps
        // first-seen order and queries a repeated key once, so speaker=a and speaker=b on two
        // lines give a single query for speaker.
        for (String line : config.split("\n")) {
            if (line.contains("=")) {
                keys.add(line.substring(0, line.indexOf('=')).trim());
            }
        }
        for (String key : keys) {
            System.out.println("speech info " + key + ": " + EmbeddedSynthesizerEngineProxy.getSpeechInfo(key));
        }

        System.out.println("verify data file: " + EmbeddedSynthesizerEngineProxy.bdTTSVerifyDataFile(data));
        f3 detail = EmbeddedSynthesizerEngineProxy.bdTTSVerifyDataFileWithError(dataPath);
        System.out.println("verify data file with error: code " + detail.getCode() + ", " + detail.getMessage());
        int licence = EmbeddedSynthesizerEngineProxy.bdTTSVerifyLicense("app", 0, "", "", "", "", data).getRet();
        // A ret of 0 is printed as granted; anything else is printed as refused together with the
        // code.
        System.out.println("licence: " + (licence == 0 ? "granted" : "refused, ret " + licence));

        EmbeddedSynthesizerEngineProxy proxy = new EmbeddedSynthesizerEngineProxy("offline-tts");
        long[] md = new long[1];
        // The same data buffer stands in for all four model buffers; on success the new engine
        // handle is written into md[0].
        ETtsError init = proxy.bdTTSEngineInit("example", data, data, data, data, "", md);
        System.out.println("engine init: ret " + init.getRet() + ", " + init.getMessage());
        // Every later call needs a valid handle, so a failed init ends the run with status 1.
        if (init.getRet() != 0) {
            System.exit(1);
        }
        proxy.bdTTSSetParam(md[0], PARAM_TYPE, 9);
        System.out.println("param " + PARAM_TYPE + ": " + proxy.bdTTSGetParam(md[0], PARAM_TYPE));

        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // The audio arrives through this listener, which must be set before bdTTSSynthesis. Each
        // chunk is appended to pcm, and the listener returns 0 for each.
        proxy.setOnNewDataListener((newData, newDataLength) -> {
            pcm.write(newData, 0, newDataLength);
            return 0;
        });
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        // Start 0 and end textBytes.length cover the whole UTF-8 encoding, so the positions here
        // are byte offsets: a three-character ASCII text spans 0 to 3, but one CJK character alone
        // already takes 3 bytes.
        ETtsError synthesis = proxy.bdTTSSynthesis(md[0], textBytes, 0, textBytes.length);
        System.out.println("synthesis: ret " + synthesis.getRet() + ", " + pcm.size() + " bytes of audio");

        long[] postProcesser = new long[1];
        proxy.bdTTSInitPostProcesser(0f, 0f, 0f, 16000, postProcesser);
        // The output buffer is made as large as the PCM input it receives.
        byte[] processed = new byte[pcm.size()];
        System.out.println("post-process: "
                + proxy.bdTTSDoPostProcess(postProcesser[0], pcm.toByteArray(), processed, false) + " bytes");
        // The post-processer is released before the engine. The engine's uninit result is printed,
        // but the post-processer's is not.
        proxy.bdTTSUninitPostProcesser(postProcesser[0]);
        System.out.println("engine uninit: " + proxy.bdTTSEngineUninit(md[0]));
    }
}
