/*
 * Plays one asset file through a MediaPlayer that is thrown away and rebuilt again and again.
 * createMediaPlayer makes a player, points it at the asset's byte range and registers the prepare
 * and completion listeners. Play releases the current player, builds a new one, prepares it
 * synchronously, applies the stored volumes and looping, then starts it. Completion and Stop also
 * release and rebuild, leaving a fresh unprepared player in mPlayer. Exceptions are printed and
 * swallowed, so failures show only in the log.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class YELSounds {


    MediaPlayer mPlayer=null;
    String mAssetFilename=null;
    Context mContext=null;
    float mLeftVolume;
    float mRightVolume;
    boolean mRepeat;
    OnCompletionResponse mListener;


    private void createMediaPlayer() {
        try {


            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // openFd gives the asset's offset and length inside the package; it works only for
            // assets stored uncompressed.
            AssetFileDescriptor descriptor = mContext.getAssets().openFd(mAssetFilename);


            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // mPlayer is reassigned by later rebuilds, so only a player that is still
                    // current gets started here.
                    if (mp == mPlayer) {
                        mPlayer.start();
                    }

                }


            });
            mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The listener decides whether the player gets released
                    if (mListener != null) {
                        // Returning true means this player is stopped and released; a fresh player
                        // then replaces it, as in Stop, so Play and the setters still work.
                        if (mListener.OnCompletionListener(mp)) {
                            mp.stop();
                            mp.release();
                            createMediaPlayer();
                        }
                    } else {
                        mp.stop();
                        mp.release();
                        createMediaPlayer();

                    }
                }
            });
            // The player does not depend on this descriptor staying open once setDataSource has
            // returned, so it can be closed here.
            descriptor.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public YELSounds(Context context, String asset, boolean loopSound) {

        mContext = context;
        mAssetFilename = asset;
        createMediaPlayer();

        mRepeat = loopSound;
        mListener = null;
        mLeftVolume = 1.0f;
        mRightVolume = 1.0f;
    }

    /**
     * Same as the other constructor, but the listener decides whether each finished player is
     * released and rebuilt.
     */
    public YELSounds(Context context, String asset, boolean loopSound, OnCompletionResponse listener) {
        mContext = context;
        mAssetFilename = asset;
        createMediaPlayer();


        mRepeat = loopSound;
        mListener = listener;
        mLeftVolume = 1.0f;
        mRightVolume = 1.0f;
    }

    public void SetOnCompletionListener(OnCompletionResponse listener) {
        mListener = listener;
    }

    /**
     * The returned player may be released and replaced by the next Play, Stop or completion, so it
     * should not be kept.
     */
    public MediaPlayer getPlayer() {
        return mPlayer;

    }

    public void Play() {

        try {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();

            // Every Play releases the old player and builds a new one, so a sound can be restarted
            // from the beginning.
            createMediaPlayer();
            mPlayer.prepare();
            // Volumes belong to the player object, so the stored values are applied again to each
            // new player.
            SetLeftVolume(mLeftVolume);
            SetRightVolume(mRightVolume);
            // A looping player does not raise completion, so it is not rebuilt until Play or Stop
            // is called.
            mPlayer.setLooping(mRepeat);
            mPlayer.start();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Does nothing unless the player is playing; a player that has finished or never started is
     * left as it is.
     */
    public void Stop() {
        if (mPlayer==null)
            return;
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            createMediaPlayer();
        }
    }

    /**
     * Storing both channels makes the next Play apply this volume again.
     */
    public void SetVolume(float volume) {
        if (mPlayer==null)
            return;
        mLeftVolume = volume;
        mRightVolume = volume;
        mPlayer.setVolume(mLeftVolume, mRightVolume);
    }

    /**
     * Only the current player gets this value; mLeftVolume keeps its old value. For example,
     * SetVolume(0.5) then SetLeftVolume(0.2) sets the player to (0.2, 0.5), and the next Play
     * applies 0.5 again.
     */
    public void SetLeftVolume(float volume) {
        if (mPlayer==null)
            return;
        mPlayer.setVolume(volume, mRightVolume);
    }

    public void SetRightVolume(float volume) {
        if (mPlayer==null)
            return;
        mPlayer.setVolume(mLeftVolume, volume);
    }


    /**
     * Return true to have the finished player released and replaced; return false to keep it as it
     * is.
     */
    public interface OnCompletionResponse {
        boolean OnCompletionListener(MediaPlayer mp);
    }
}
