/*
 * Plays audio files through a single static MediaPlayer. It is created on first use and reset
 * before each later file, so starting a new sound stops the current one.
 */
package com.telvitra.jhzdoctor.view;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放, 全局只用一个 MediaPlayer
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset returns the player to the idle state that setDataSource requires; calling
            // setDataSource on a used player throws IllegalStateException.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare runs synchronously on the calling thread. On an IOException the stack trace
            // is printed and the completion listener never fires.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
