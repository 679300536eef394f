package com.baidu.authlibrary.tts;

public final class R {
    private R() {}
}
