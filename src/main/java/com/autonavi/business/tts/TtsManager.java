package com.autonavi.business.tts;

import android.speech.tts.TextToSpeech;

import com.autonavi.amap.app.AMapAppGlobal;

import java.util.Locale;

/**
 * The app's text to speech, on the platform's TextToSpeech. Its state: 0 not started, 1 starting,
 * 2 ready.
 */
public class TtsManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_READY = 2;

    private static final TtsManager sInstance = new TtsManager();

    private TextToSpeech mTts;
    /**
     * volatile so TTS_GetInitState on any thread sees the write made in onInit.
     */
    private volatile int mState = STATE_NONE;

    public static TtsManager getInstance() {
        return sInstance;
    }

    public int TTS_GetInitState() {
        return mState;
    }

    /** Starts the engine unless it is starting or ready; a failed start goes back to 0. */
    public synchronized void InitializeTTs() {
        // Only from 0: calls while starting or ready do nothing, and after a failed start another
        // call tries again.
        if (mState != STATE_NONE) {
            return;
        }
        mState = STATE_STARTING;
        mTts = new TextToSpeech(AMapAppGlobal.getApplication(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The language is set to Chinese (China) on each successful start.
                    mTts.setLanguage(Locale.CHINA);
                    mState = STATE_READY;
                } else {
                    // The failed engine is dropped so the next start builds a new one.
                    mTts = null;
                    mState = STATE_NONE;
                }
            }
        });
    }
}
