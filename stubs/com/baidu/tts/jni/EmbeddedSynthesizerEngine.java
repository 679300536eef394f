/*
 * Stand-in for the offline TTS engine, a native library that can't be had here. It checks buffers
 * and files by their presence alone, keeps the core configuration, log settings, engine handles and
 * their params, synthesizes 16-bit PCM silence in proportion to the text, and post-processes by
 * copying (no MP3 is encoded). A licence is always refused.
 */
package com.baidu.tts.jni;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class EmbeddedSynthesizerEngine {
    private static final String VERSION = "stand-in-1.0";
    private static final long SAMPLE_RATE = 16000;
    /** 10 ms of 16 kHz 16-bit mono audio for each byte of text. */
    private static final int PCM_BYTES_PER_TEXT_BYTE = 320;
    private static final AtomicLong lastHandle = new AtomicLong();

    private static String coreConfig;
    private static String logFilePath;
    private static int nativeLogLevel;

    private final String libraryName;
    private final Map<Long, Map<Object, Object>> engines = new HashMap<>();
    private final Set<Long> postProcessers = new HashSet<>();
    private EmbeddedSynthesizerEngineProxy.OnNewDataListener onNewDataListener;

    public EmbeddedSynthesizerEngine(String libraryName) {
        this.libraryName = libraryName;
    }

    public static synchronized int bdTTSBindCore(String config) {
        coreConfig = config;
        return 0;
    }

    public static int bdTTSCheckDomainFile(byte[] datFileBuffer) {
        return isEmpty(datFileBuffer) ? -1 : 0;
    }

    public static int bdTTSResEngineMatch(byte[] datFileBuffer) {
        return isEmpty(datFileBuffer) ? -1 : 0;
    }

    public static int bdTTSVerifyDataFile(byte[] lpInputBuffer) {
        return isEmpty(lpInputBuffer) ? -1 : 0;
    }

    public static long bdTTSGetDomainSampleRate(byte[] datFileBuffer) {
        return isEmpty(datFileBuffer) ? -1 : SAMPLE_RATE;
    }

    public static long bdTTSGetSpeechSampleRate(byte[] lpInputBuffer) {
        return isEmpty(lpInputBuffer) ? -1 : SAMPLE_RATE;
    }

    public static ETtsError bdTTSVerifyDataFileWithError(String sFileName) {
        File file = new File(sFileName);
        if (!file.isFile() || !file.canRead() || file.length() == 0) {
            return new ETtsError(-1, "data file missing, unreadable or empty: " + sFileName);
        }
        return new ETtsError(0, "data file verified: " + sFileName);
    }

    public static LicenseInfo bdTTSVerifyLicense(String appId, int prodModel, String sn, String snPrivateKey,
            String androidPrivateKey, String iosPrivateKey, byte[] lpInputBuffer) {
        return new LicenseInfo(-1);
    }

    public static synchronized String bdTTSGetEngineParam() {
        return coreConfig;
    }

    /** The values that the core configuration gives the key, one a line; null where it gives none. */
    public static synchronized String bdTTSGetDatParam(String key) {
        if (coreConfig == null) {
            return null;
        }
        StringBuilder values = new StringBuilder();
        for (String line : coreConfig.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                values.append(values.length() == 0 ? "" : "\n").append(line.substring(eq + 1).trim());
            }
        }
        return values.length() == 0 ? null : values.toString();
    }

    public static String bdTTSGetEngineLibVersion() {
        return VERSION;
    }

    public static synchronized int bdTTSSetLogFilePath(String fileName) {
        logFilePath = fileName;
        return 0;
    }

    public static synchronized int bdTTSSetNativeLogLevel(int level) {
        nativeLogLevel = level;
        return 0;
    }

    public synchronized ETtsError bdTTSEngineInit(String guid, byte[] modelOfComposeBuffer,
            byte[] modelOfStringBuffer, byte[] modelOfSpeechBuffer, byte[] modelOfGLabelBuffer, String sParameters,
            long[] md) {
        if (anyEmpty(modelOfComposeBuffer, modelOfStringBuffer, modelOfSpeechBuffer, modelOfGLabelBuffer)) {
            return new ETtsError(-1, "model buffer missing or empty");
        }
        md[0] = lastHandle.incrementAndGet();
        engines.put(md[0], new HashMap<>());
        return new ETtsError(0, libraryName + " engine " + md[0] + " ready");
    }

    public synchronized ETtsError loadSuitedEngine(String guid, byte[] modelOfComposeBuffer,
            byte[] modelOfStringBuffer, byte[] modelOfSpeechBuffer, byte[] modelOfGLabelBuffer, String sParameters,
            long md) {
        if (!engines.containsKey(md)) {
            return new ETtsError(-1, "unknown engine handle " + md);
        }
        if (anyEmpty(modelOfComposeBuffer, modelOfStringBuffer, modelOfSpeechBuffer, modelOfGLabelBuffer)) {
            return new ETtsError(-1, "model buffer missing or empty");
        }
        return new ETtsError(0, libraryName + " engine " + md + " suited");
    }

    public synchronized int bdTTSEnginePggInit(String guid, byte[] pggBuffer, long md) {
        return engines.containsKey(md) && !isEmpty(pggBuffer) ? 0 : -1;
    }

    public synchronized int bdTTSDomainDataInit(byte[] lpSpeexInputBuffer, long md) {
        return engines.containsKey(md) && !isEmpty(lpSpeexInputBuffer) ? 0 : -1;
    }

    public synchronized int bdTTSDomainDataUninit(long md) {
        return engines.containsKey(md) ? 0 : -1;
    }

    public synchronized int bdTTSEngineUninit(long md) {
        return engines.remove(md) != null ? 0 : -1;
    }

    public synchronized int bdTTSSetParam(long md, int eParamType, long dwParamValue) {
        return setParam(md, eParamType, dwParamValue);
    }

    public synchronized int bdTTSSetParamFloat(long md, int eParamType, float fParamValue) {
        return setParam(md, eParamType, fParamValue);
    }

    public synchronized int bdTTSSetParamString(long md, String key, String parameters) {
        return setParam(md, key, parameters);
    }

    /** The number param of that type, 0 where none is set; -1 for an unknown handle. */
    public synchronized long bdTTSGetParam(long md, int eParamType) {
        Map<Object, Object> params = engines.get(md);
        if (params == null) {
            return -1;
        }
        Object value = params.get(eParamType);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public synchronized ETtsError bdTTSSynthesis(long md, byte[] lpString, int startPos, int endPos) {
        if (!engines.containsKey(md)) {
            return new ETtsError(-1, "unknown engine handle " + md);
        }
        byte[] silence = new byte[Math.max(0, endPos - startPos) * PCM_BYTES_PER_TEXT_BYTE];
        if (onNewDataListener != null) {
            onNewDataListener.onNewData(silence, silence.length);
        }
        return new ETtsError(0, "synthesized " + silence.length + " bytes");
    }

    public synchronized int bdTTSInitPostProcesser(float fPostPitch, float fPreEmphasisCoef,
            float fAfterEmphasisCoef, int nSampleRate, long[] pkPostPrs) {
        pkPostPrs[0] = lastHandle.incrementAndGet();
        postProcessers.add(pkPostPrs[0]);
        return 0;
    }

    /** Copies the input into the output as far as it fits and answers the count; -1 for an unknown handle. */
    public synchronized int bdTTSDoPostProcess(long md, byte[] wavInputBuffer, byte[] mp3OutputBuffer,
            boolean isRealTime) {
        if (!postProcessers.contains(md)) {
            return -1;
        }
        int count = Math.min(wavInputBuffer.length, mp3OutputBuffer.length);
        System.arraycopy(wavInputBuffer, 0, mp3OutputBuffer, 0, count);
        return count;
    }

    public synchronized int bdTTSUninitPostProcesser(long md) {
        return postProcessers.remove(md) ? 0 : -1;
    }

    public synchronized void setOnNewDataListener(EmbeddedSynthesizerEngineProxy.OnNewDataListener listener) {
        onNewDataListener = listener;
    }

    private int setParam(long md, Object key, Object value) {
        Map<Object, Object> params = engines.get(md);
        if (params == null) {
            return -1;
        }
        params.put(key, value);
        return 0;
    }

    private static boolean anyEmpty(byte[]... buffers) {
        for (byte[] buffer : buffers) {
            if (isEmpty(buffer)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(byte[] buffer) {
        return buffer == null || buffer.length == 0;
    }
}
