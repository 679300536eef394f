/*
 * Wraps an embedded speech synthesis engine backed by native code and forwards each call to
 * EmbeddedSynthesizerEngine only while isSupport() is true. Static methods work without an
 * instance: they check data files, verify licenses and read versions and parameters through the
 * engine class. Instance methods use the mEngine built by the constructor and pass a long handle
 * through to the engine. bdTTSEngineInit and bdTTSInitPostProcesser take long[] arrays where the
 * other methods take a plain long. When support is off, calls return a fixed result instead: -1
 * for numbers, "" for strings and null for objects.
 */
package com.baidu.tts.jni;

import android.text.TextUtils;

import com.baidu.tts.f3;
import com.baidu.tts.g3;
import com.baidu.tts.i3;
import com.baidu.tts.x2;

public class EmbeddedSynthesizerEngineProxy {
    /**
     * Set once in the constructor from the class label and the library name; no method in this
     * class reads it.
     */
    private final String tag;
    /**
     * Stays null if isSupport() was false during construction; every instance method except
     * setOnNewDataListener checks isSupport() before using it.
     */
    private EmbeddedSynthesizerEngine mEngine;
    
    /**
     * nativeLibSo is handed unchanged to the engine constructor, which chooses the native library
     * from it.
     */
    public EmbeddedSynthesizerEngineProxy(String nativeLibSo) {
        tag= x2.a("EmbeddedSynthesizerEngineProxy", nativeLibSo);
        if(isSupport()){
            mEngine=new EmbeddedSynthesizerEngine(nativeLibSo);
        }
    }
    
    /**
     * Like each static wrapper below, this returns the native result unchanged when supported and
     * -1 otherwise, so a caller cannot tell "unsupported" from a native -1.
     */
    public static int bdTTSBindCore(String core_config) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSBindCore(core_config);
        }
        return -1;
    }
    
    public static int bdTTSCheckDomainFile(byte[] datFileBuffer) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSCheckDomainFile(datFileBuffer);
        }
        return -1;
    }
    
    /**
     * 根据key获取tts引擎中的param值
     */
    public static String bdTTSGetDatParam(String sParam) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSGetDatParam(sParam);
        }
        return "";
    }
    
    public static long bdTTSGetDomainSampleRate(byte[] datFileBuffer) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSGetDomainSampleRate(datFileBuffer);
        }
        return -1;
    }
    
    /**
     * 获取引擎版本号
     */
    public static String bdTTSGetEngineLibVersion() {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSGetEngineLibVersion();
        }
        return "";
    }
    
    public static String bdTTSGetEngineParam() {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSGetEngineParam();
        }
        return "";
    }
    
    public static long bdTTSGetSpeechSampleRate(byte[] lpInputBuffer) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSGetSpeechSampleRate(lpInputBuffer);
        }
        return -1;
    }
    
    public static int bdTTSResEngineMatch(byte[] datFileBuffer) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSResEngineMatch(datFileBuffer);
        }
        return -1;
    }
    
    /**
     * 设置so库的日志路径。
     */
    public static int bdTTSSetLogFilePath(String fileName) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSSetLogFilePath(fileName);
        }
        return -1;
    }
    
    /**
     * 设置so库的log级别。
     */
    public static int bdTTSSetNativeLogLevel(int level) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSSetNativeLogLevel(level);
        }
        return -1;
    }
    
    public static int bdTTSVerifyDataFile(byte[] lpInputBuffer) {
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSVerifyDataFile(lpInputBuffer);
        }
        return -1;
    }
    
    /**
     * 使用该签名接口，能获取到错误信息。
     */
    public static f3 bdTTSVerifyDataFileWithError(String sFileName) {
        if(isSupport()){
            try{
                // The native call may throw UnsatisfiedLinkError, for example when the library is
                // missing or lacks this symbol; the catch below turns that into an error result
                // instead of crashing.
                ETtsError error = EmbeddedSynthesizerEngine.bdTTSVerifyDataFileWithError(sFileName);
                // The native return code and message are copied into a new f3 object through two a
                // overloads, an int first and then a String.
                f3 exception = new f3();
                exception.a(error.getRet());
                exception.a(error.getMessage());
                return exception;
            }catch(UnsatisfiedLinkError e){
                // A link failure gives the same TTS_ERROR_UNKNOW result as the unsupported branch,
                // so callers cannot tell the two cases apart.
                return i3.a().a(g3.TTS_ERROR_UNKNOW);
            }
        }
        return i3.a().a(g3.TTS_ERROR_UNKNOW);
    }
    
    /**
     * 验证license。
     */
    synchronized public static LicenseInfo bdTTSVerifyLicense(String APPID, int prodModel, String gsSN,
            String gsSnPrivateKey, String gsAndroidPrivateKey, String gsIOSPrivateKey, byte[] lpInputBuffer) {
        // The method is synchronized on the class, so only one thread at a time runs license
        // verification; when unsupported it returns null, not a LicenseInfo.
        if(isSupport()){
            return EmbeddedSynthesizerEngine.bdTTSVerifyLicense(APPID, prodModel, gsSN, gsSnPrivateKey,
                    gsAndroidPrivateKey, gsIOSPrivateKey, lpInputBuffer);
        }
        return null;
    }
    
    public static String getSpeechInfo(String key) {
        // When unsupported this is "", not null, so the method then returns "" as well.
        String values = bdTTSGetDatParam(key);
        // Guards against a null from the native call, which passes through unchanged.
        if(values != null){
            // Joins multi-line values into one line, for example "a\nb\nc" becomes "a,b,c".
            return values.replaceAll("\n", ",");
        }
        return null;
    }
    
    /**
     * 当前是否支持离线
     */
    public static boolean isSupport() {
        // Both arguments are fixed literals that differ, so this returns true. Every wrapper in
        // the class therefore takes its delegating branch.
        return !TextUtils.equals("mix", "online");
    }
    
    /**
     * 后处理
     */
    public int bdTTSDoPostProcess(long md, byte[] wavInputBuffer, byte[] mp3OutputBuffer, boolean isRealTime) {
        // md is the post-processor handle that bdTTSInitPostProcesser gave, passed through to the
        // native engine. The mp3 output buffer is passed straight to native code.
        if(isSupport()){
            return mEngine.bdTTSDoPostProcess(md, wavInputBuffer, mp3OutputBuffer, isRealTime);
        }
        return -1;
    }
    
    /**
     * pContext is an engine handle passed through unchanged; bdTTSDomainDataUninit takes the same
     * handle to release the domain data.
     */
    public int bdTTSDomainDataInit(byte[] lpSpeexInputBuffer, long pContext) {
        if(isSupport()){
            return mEngine.bdTTSDomainDataInit(lpSpeexInputBuffer, pContext);
        }
        return -1;
    }
    
    public int bdTTSDomainDataUninit(long pContext) {
        if(isSupport()){
            return mEngine.bdTTSDomainDataUninit(pContext);
        }
        return -1;
    }
    
    /**
     * 初始化离线引擎
     */
    public ETtsError bdTTSEngineInit(String GUID, byte[] modelOfComposeBuffer, byte[] modelOfStringBuffer,
            byte[] modelOfSpeechBuffer, byte[] modelOfGLabelBuffer, String sParameters, long[] md) {
        // md is an array rather than a long. It is the only parameter in this call through which
        // native code can hand a value back, and the md that later calls take has the same name.
        if(isSupport()){
            return mEngine.bdTTSEngineInit(GUID, modelOfComposeBuffer, modelOfStringBuffer, modelOfSpeechBuffer,
                    modelOfGLabelBuffer, sParameters, md);
        }
        return null;
    }
    
    public int bdTTSEnginePggInit(String GUID, byte[] pggBuffer, long id) {
        if(isSupport()){
            return mEngine.bdTTSEnginePggInit(GUID, pggBuffer, id);
        }
        return -1;
    }
    
    /**
     * 反初始化引擎
     */
    public int bdTTSEngineUninit(long md) {
        if(isSupport()){
            return mEngine.bdTTSEngineUninit(md);
        }
        return -1;
    }
    
    /**
     * The -1 from the unsupported branch is also a valid long, so callers cannot tell it from a
     * parameter whose value is -1.
     */
    public long bdTTSGetParam(long md, int eParamType) {
        if(isSupport()){
            return mEngine.bdTTSGetParam(md, eParamType);
        }
        return -1;
    }
    
    /**
     * 初始化后处理
     */
    public int bdTTSInitPostProcesser(float fPostPitch, float fPreEmphasisCoef, float fAfterEmphasisCoef,
            int nSampleRate, long[] pkPostPrs) {
        if(isSupport()){
            return mEngine.bdTTSInitPostProcesser(fPostPitch, fPreEmphasisCoef, fAfterEmphasisCoef, nSampleRate,
                    pkPostPrs);
        }
        return -1;
    }
    
    /**
     * 设置参数
     */
    public int bdTTSSetParam(long md, int eParamType, long dwParamValue) {
        if(isSupport()){
            return mEngine.bdTTSSetParam(md, eParamType, dwParamValue);
        }
        return -1;
    }
    
    public int bdTTSSetParamFloat(long md, int eParamType, float fParamValue) {
        if(isSupport()){
            return mEngine.bdTTSSetParamFloat(md, eParamType, fParamValue);
        }
        return -1;
    }
    
    public int bdTTSSetParamString(long md, String key, String parameters) {
        if(isSupport()){
            return mEngine.bdTTSSetParamString(md, key, parameters);
        }
        return -1;
    }
    
    /**
     * 合成语音
     */
    public ETtsError bdTTSSynthesis(long md, byte[] lpString, int startPos, int endPos) {
        // startPos and endPos select a range of the lpString bytes. Both are passed through
        // unchecked, so the native side handles any bounds.
        if(isSupport()){
            return mEngine.bdTTSSynthesis(md, lpString, startPos, endPos);
        }
        return null;
    }
    
    /**
     * 反初始化后处理
     */
    public int bdTTSUninitPostProcesser(long md) {
        if(isSupport()){
            return mEngine.bdTTSUninitPostProcesser(md);
        }
        return -1;
    }
    
    /**
     * This takes a plain long md where bdTTSEngineInit takes long[] md, so the caller supplies an
     * existing handle here.
     */
    public ETtsError loadSuitedEngine(String GUID, byte[] modelOfComposeBuffer, byte[] modelOfStringBuffer,
            byte[] modelOfSpeechBuffer, byte[] modelOfGLabelBuffer, String sParameters, long md) {
        if(isSupport()){
            return mEngine.loadSuitedEngine(GUID, modelOfComposeBuffer, modelOfStringBuffer, modelOfSpeechBuffer,
                    modelOfGLabelBuffer, sParameters, md);
        }
        return null;
    }
    
    public void setOnNewDataListener(OnNewDataListener onNewDataListener) {
        // There is no isSupport() check here, so mEngine must have been created in the
        // constructor. Otherwise this throws NullPointerException.
        mEngine.setOnNewDataListener(onNewDataListener);
    }
    
    /**
     * onNewData receives a buffer together with a separate length, so only the first newDataLength
     * bytes should be read.
     */
    public interface OnNewDataListener {
        public int onNewData(byte[] newData, int newDataLength);
    }
}
