package net.pelrelin.retrospective.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Class for TextToSpeech with a few helper functions.
 */
public class TTS {

    /**
     * The engine is shared app-wide. ready turns true only later, in onInit, so speak and
     * setLanguage calls before that are silently dropped; shutdown turns it false again.
     */
    private static TextToSpeech tts;
    //Indicating whether a sound can be produced.
    private static boolean ready = false;

    /**
     * Initializes the TextToSpeech engine.
     * @param context Application context.
     */
    public static void init(Context context) {
        tts = new TextToSpeech(context,  new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS) {
                    ready = true;
                    // Set once the engine is ready, as setLanguage does.
                    tts.setLanguage(Locale.US);
                }
            }
        });
    }

    /**
     * Sets the desired language (if possible).
     * @param l Locale
     */
    public static void setLanguage(Locale l) {
        if(ready) {
            tts.setLanguage(l);
        }
    }

    /**
     * Will play the text.
     * @param s Text to play.
     */
    public static void speak(String s) {
        if(ready) {
            // QUEUE_ADD appends to speech already playing instead of interrupting it.
            tts.speak(s, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Will free up the associated resources.
     */
    public static void shutdown() {
        // Also when initialisation failed or has not finished, since the engine is bound anyway.
        if(tts != null) {
            tts.shutdown();
        }
        ready = false;
    }

}
