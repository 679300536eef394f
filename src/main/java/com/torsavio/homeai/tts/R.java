package com.torsavio.homeai.tts;

public final class R {
	private R() {
	}
}
