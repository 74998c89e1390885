/*
 * Plays one ringtone through a single MediaPlayer, from a local path with a blocking prepare or
 * from an online path with prepareAsync and a start in onPrepared. Callers set the path, then
 * play; stop releases the player, and the next play builds a new one through setSource.
 */
package com.zaltetia.ultimateRemix.control;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 铃声播放控制类.
 */
public class RingStatusControl implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener
{
    private String ringPath = "";
    private MediaPlayer mp = new MediaPlayer();

    private static RingStatusControl shareRingStatusControl = null;

    public RingStatusControl()
    {
    }

    public RingStatusControl(String path)
    {
        ringPath = path;
    }

    /**
     * The path argument is not applied, and the shared instance starts with an empty path, so
     * setRingPath must be called before playing.
     */
    public static RingStatusControl getShareRingStatusControl(String path)
    {
        if (shareRingStatusControl == null)
        {
            shareRingStatusControl = new RingStatusControl();
        }
        return shareRingStatusControl;
    }

    public void setRingPath(String path)
    {
        ringPath = path;
    }

    public MediaPlayer getMediaPlayer()
    {
        return mp;
    }

    /**
     * 播放本地Ringtone.
     */
    public void nationPlay()
    {
        try
        {
            setSource();
            // prepare blocks the calling thread until the file is ready; failures are only
            // printed.
            mp.prepare();
            mp.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 播放在线Ringtone.
     */
    public void onlinePaly()
    {
        try
        {
            setSource();
            // Playback does not start here; onPrepared starts it once the stream is ready.
            mp.prepareAsync();
            mp.setOnBufferingUpdateListener(this);
            mp.setOnPreparedListener(this);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A player that was stopped is made anew, and one that played before starts over.
     */
    private void setSource() throws IOException
    {
        if (mp == null)
        {
            mp = new MediaPlayer();
        }
        mp.reset();
        mp.setDataSource(ringPath);
    }

    /**
     * 停止当前播放.
     */
    public void stop()
    {
        if (mp != null)
        {
            if (mp.isPlaying())
            {
                mp.stop();
            }
            // A player that is preparing or has finished is let go too, with what it holds.
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
    {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        // Starts the player held in the field rather than the one passed in.
        mp.start();
    }
}
