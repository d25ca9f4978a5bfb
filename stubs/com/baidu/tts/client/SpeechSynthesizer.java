// Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizer (a speech engine, a device): it says
// nothing aloud and keeps the texts it was asked to speak.
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
    private static SpeechSynthesizer instance;

    private final List<String> spoken = new ArrayList<>();
    private Context context;
    private boolean speaking;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int speak(String text) {
        if (text == null) return -1;
        spoken.add(text);
        speaking = true;
        return 0;
    }

    public int stop() {
        speaking = false;
        return 0;
    }

    /** Stand-in accessor: every text passed to speak, oldest first. */
    public List<String> getSpokenTexts() {
        return new ArrayList<>(spoken);
    }

    /** Stand-in accessor: whether something was spoken and not stopped since. */
    public boolean isSpeaking() {
        return speaking;
    }
}
