/*
 * Plays one remote audio stream. playUrl resets the player and prepares it in the background,
 * onPrepared starts playback, and the prepared flag tracks whether the player may be stopped.
 * After Release, every public method returns without doing anything.
 */
package com.jalteza.yiyou.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Streams one audio URL at a time with MediaPlayer.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next playUrl, stop, Release or error.
     */
    private boolean prepared;

    /** The app passes no progress bar (null), so none is driven. */
    public Player(SeekBar seekBar) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void playUrl(String url) {
        if (mediaPlayer == null || url == null || url.length() == 0) {
            return;
        }
        try {
            prepared = false;
            // Reset returns the player to the idle state from any other state, which setDataSource
            // requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            MyLog.loge("play failed: " + url + " " + e);
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // MediaPlayer.stop is valid only once the player is prepared, so an earlier call only
            // resets it.
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        } catch (Exception e) {
            MyLog.loge("stop failed: " + e);
        }
        prepared = false;
    }

    public void Release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MyLog.loge("player error " + what + "," + extra);
        prepared = false;
        // Returning true marks the error as handled, so the player does not go on to call a
        // completion listener.
        return true;
    }
}
