/*
 * Checks the offline engine proxy's calls in three groups. The static queries read back the core
 * configuration bound by bdTTSBindCore. The data-file and licence checks run against a file that
 * exists and one that is missing. One engine handle is followed from init through params,
 * synthesis to a listener and post-processing, to uninit. The static calls share state across
 * tests, so the first test binds its own configuration before querying it, and each handle-based
 * call uses the md value filled in by bdTTSEngineInit.
 */
package com.baidu.tts.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.tts.f3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EmbeddedSynthesizerEngineProxyTest {
    /**
     * Four arbitrary non-empty bytes, used wherever a model, data or domain buffer is needed; an
     * empty array is the failing case.
     */
    private static final byte[] MODEL = {1, 2, 3, 4};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queriesAnswerFromTheBoundCore() {
        // The speaker key appears twice, so bdTTSGetDatParam is expected to join its values with a
        // newline and getSpeechInfo with a comma. volume is absent from the configuration and must
        // give null.
        String config = "speaker=female\nspeaker=male\nsample_rate=16000";
        assertEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSBindCore(config));
        assertEquals(config, EmbeddedSynthesizerEngineProxy.bdTTSGetEngineParam());
        assertEquals("female\nmale", EmbeddedSynthesizerEngineProxy.bdTTSGetDatParam("speaker"));
        assertEquals("female,male", EmbeddedSynthesizerEngineProxy.getSpeechInfo("speaker"));
        assertNull(EmbeddedSynthesizerEngineProxy.getSpeechInfo("volume"));
        assertTrue(!EmbeddedSynthesizerEngineProxy.bdTTSGetEngineLibVersion().isEmpty());
        assertEquals(16000, EmbeddedSynthesizerEngineProxy.bdTTSGetDomainSampleRate(MODEL));
        assertEquals(16000, EmbeddedSynthesizerEngineProxy.bdTTSGetSpeechSampleRate(MODEL));
        // The log setters are checked only for a 0 return. The log path lies in the temporary
        // folder, which the rule removes after the test.
        assertEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSSetLogFilePath(folder.getRoot() + "/tts.log"));
        assertEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSSetNativeLogLevel(3));
    }

    @Test
    public void checksTellAPresentDataFileFromAMissingOne() throws IOException {
        // The file written here is what bdTTSVerifyDataFileWithError reads, while the buffer
        // checks take MODEL directly.
        File data = folder.newFile("voice.dat");
        Files.write(data.toPath(), MODEL);
        assertEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSVerifyDataFile(MODEL));
        assertEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSCheckDomainFile(MODEL));
        assertEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSResEngineMatch(MODEL));
        assertEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSVerifyDataFileWithError(data.getPath()).getCode());

        String missing = folder.getRoot() + "/missing.dat";
        // An empty buffer must give -1 from the buffer check.
        assertEquals(-1, EmbeddedSynthesizerEngineProxy.bdTTSVerifyDataFile(new byte[0]));
        f3 error = EmbeddedSynthesizerEngineProxy.bdTTSVerifyDataFileWithError(missing);
        assertNotEquals(0, error.getCode());
        // The failure message must name the missing path; it is also passed as the assertion
        // message, so a failing run shows it.
        assertTrue(error.getMessage(), error.getMessage().contains(missing));

        // These licence arguments are expected to be refused, which means any ret other than 0.
        assertNotEquals(0, EmbeddedSynthesizerEngineProxy.bdTTSVerifyLicense("app", 0, "sn", "k", "k", "k", MODEL)
                .getRet());
    }

    @Test
    public void synthesisReachesTheListenerUntilUninit() {
        EmbeddedSynthesizerEngineProxy proxy = new EmbeddedSynthesizerEngineProxy("offline-tts");
        long[] md = new long[1];
        // bdTTSEngineInit fills md[0], and every later call in this test passes that handle.
        assertEquals(0, proxy.bdTTSEngineInit("guid", MODEL, MODEL, MODEL, MODEL, "", md).getRet());
        assertEquals(0, proxy.loadSuitedEngine("guid", MODEL, MODEL, MODEL, MODEL, "", md[0]).getRet());
        assertEquals(0, proxy.bdTTSEnginePggInit("guid", MODEL, md[0]));
        assertEquals(0, proxy.bdTTSDomainDataInit(MODEL, md[0]));
        assertEquals(0, proxy.bdTTSSetParam(md[0], 1, 9));
        assertEquals(9, proxy.bdTTSGetParam(md[0], 1));

        AtomicInteger received = new AtomicInteger();
        // The listener sums the chunk lengths delivered during bdTTSSynthesis, and for the
        // five-byte text that sum must be above zero.
        proxy.setOnNewDataListener((data, length) -> received.addAndGet(length));
        byte[] text = "hello".getBytes();
        assertEquals(0, proxy.bdTTSSynthesis(md[0], text, 0, text.length).getRet());
        assertTrue(received.get() > 0);

        long[] postProcesser = new long[1];
        assertEquals(0, proxy.bdTTSInitPostProcesser(0f, 0f, 0f, 16000, postProcesser));
        byte[] out = new byte[2];
        // The expected count equals the two-byte output, not the four-byte input.
        assertEquals(2, proxy.bdTTSDoPostProcess(postProcesser[0], MODEL, out, false));
        assertEquals(0, proxy.bdTTSUninitPostProcesser(postProcesser[0]));

        assertEquals(0, proxy.bdTTSDomainDataUninit(md[0]));
        assertEquals(0, proxy.bdTTSEngineUninit(md[0]));
        // After bdTTSEngineUninit the handle is no longer known, so synthesis on it must fail.
        assertNotEquals(0, proxy.bdTTSSynthesis(md[0], text, 0, text.length).getRet());
    }
}
