// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizer (a speech engine, a device): it says
// nothing aloud and keeps the texts it was asked to speak.
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
    private static SpeechSynthesizer instance;

    private final List<String> spoken = new ArrayList<>();

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    /**
     * Ignores the context, unlike the real engine, which needs it before it can speak.
     */
    public void setContext(Context context) {
    }

    public int speak(String text) {
        if (text == null) return -1;
        spoken.add(text);
        return 0;
    }

    public int stop() {
        return 0;
    }

    /** Stand-in accessor: every text passed to speak, oldest first. */
    public List<String> getSpokenTexts() {
        return new ArrayList<>(spoken);
    }
}
