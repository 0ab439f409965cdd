/*
 * Holds audio focus for media playback while its lifecycle owner is started: ON_START requests
 * focus and ON_STOP gives it up. The context field must be set before the first ON_START, because
 * both handlers read it.
 */
package com.dorvitro.mymanager.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class AudioObserver implements LifecycleObserver {
    public Context context;
    /**
     * Kept from onStart so that on O and later the abandon call releases the same request.
     */
    public AudioFocusRequest focusRequest;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attr)
                    .build();
            audioManager.requestAudioFocus(focusRequest);
        } else {
            // Before O the legacy call passes a null listener, so focus changes are not reported
            // back; abandonAudioFocus(null) in oStop is its counterpart.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void oStop() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }

}
