/*
 * Plays short sounds from raw resources or assets on MediaPlayer subclasses kept in a static list,
 * where getInstance hands out the first entry and creates one when the list is empty. Each player
 * runs its requests one at a time on its own single-thread executor. The play and addToPlaylist
 * methods do nothing while Utilities.isSoundEnabled() is false. A new play stops the current sound
 * and drops the queue, while addToPlaylist queues descriptors that onCompletion plays in order,
 * unless the latest request asked for release on finish.
 */
package com.selvoza.bayaan.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SoundPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {

    private static final float VOLUME_AUGMENTATION = 0.2f;

    private static boolean mReleasing = false;

    private static Vector<SoundPlayer> mSoundPlayers = new Vector<SoundPlayer>();

    /**
     * Shared by all requests on this player; each call overwrites it, so the most recent request
     * decides what happens at completion.
     */
    private boolean mReleaseOnfinish;

    private ExecutorService service;

    /**
     * Holds pending descriptors in arrival order; play(AssetFileDescriptor) removes the one it
     * starts, which advances the queue.
     */
    private Vector<AssetFileDescriptor> mPlayList;

    public SoundPlayer() {
        service = Executors.newSingleThreadExecutor();
        mPlayList = new Vector<AssetFileDescriptor>();
    }

    public static SoundPlayer getInstance() {
        if (mSoundPlayers.isEmpty()) {
            newInstance();
        }
        return mSoundPlayers.get(0);
    }

    public static SoundPlayer newInstance() {
        SoundPlayer mp = new SoundPlayer();
        mp.setOnCompletionListener(mp);
        mSoundPlayers.add(mp);
        return mp;
    }



    public void play(final Context ctx, final int id, final boolean release) {
        if (!Utilities.isSoundEnabled()) {
            return;
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                mReleaseOnfinish = release;
                if (isPlaying()) {
                    mPlayList.clear();
                    stop();
                }
                SoundPlayer.this.play(ctx.getResources().openRawResourceFd(id), release);
            }
        });
    }


    public int play(final Context ctx, final String path, final boolean release) {
        if (!Utilities.isSoundEnabled()) {
            return 0;
        }
        Integer duration = 0;
        Future<Integer> future = service.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {

                mReleaseOnfinish = release;
                if (isPlaying()) {
                    mPlayList.clear();
                    stop();
                }
                try {
                    return SoundPlayer.this.play(ctx.getAssets().openFd(path), release);

                } catch (IOException e) {
                    Log.e(getClass().getSimpleName(), "Cannot play asset sound file");
                }
                return 0;
            }
        });
        try {
            // Blocks the caller until the executor has run every earlier task and this one, then
            // returns the duration in milliseconds, or 0 when the asset could not be played.
            duration = future.get();
        } catch (Exception e) {
            Log.e(SoundPlayer.this.getClass().getSimpleName(), "Cannot play asset sound file");
        }
        return duration;
    }

    public void addToPlaylist(final Context ctx, final int id, final boolean release) {
        if (!Utilities.isSoundEnabled()) {
            return;
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                mReleaseOnfinish = release;
                if (SoundPlayer.this.isPlaying()) {
                    mPlayList.add(ctx.getResources().openRawResourceFd(id));
                } else {
                    // The player is idle, so this submits a second task to the same executor, and
                    // the sound starts only after any tasks already queued.
                    play(ctx, id, release);
                }
            }
        });
    }

    public void addToPlaylist(final Context ctx, final String path, final boolean release, final boolean increaseVolume) {
        if (!Utilities.isSoundEnabled()) {
            return;
        }
        service.submit(new Runnable() {
            @Override
            public void run() {
                mReleaseOnfinish = release;
                if (SoundPlayer.this.isPlaying()) {
                    try {
                        mPlayList.add(ctx.getAssets().openFd(path));
                    } catch (IOException e) {
                        Log.e(getClass().getSimpleName(), "Cannot play asset sound file");
                    }
                } else {
                    // already on the executor thread, so play directly instead of waiting on it
                    try {
                        SoundPlayer.this.play(ctx.getAssets().openFd(path), release);
                    } catch (IOException e) {
                        Log.e(getClass().getSimpleName(), "Cannot play asset sound file");
                    }
                }
            }
        });
    }


    public int play(AssetFileDescriptor afd, boolean release) {
        mReleaseOnfinish = release;
        try {
            // reset returns the player to idle so a new source can be set after an earlier sound;
            // prepare is synchronous, so the duration is known once start returns.
            reset();
            setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            // The player keeps its own copy of the descriptor.
            afd.close();
            prepare();
            start();
            mPlayList.remove(afd);
            return getDuration();
        } catch (Exception e) {
            Log.e(SoundPlayer.this.getClass().getSimpleName(), "Erreur Playing Sound");
        }
        return 0;
    }


    public void release(boolean removeFromList) {
        // Any exception from the playing check is swallowed so that the native release still runs.
        try {
            if (isPlaying())
                stop();
        } catch (Exception e) {
        }
        super.release();
        if (removeFromList) {
            mSoundPlayers.remove(this);
        }
        mPlayList.clear();
    }

    public static synchronized void releaseAllPlayers() {
        // Passes false and clears the list once afterwards, because removing entries while
        // indexing forward would skip every other player.
        for (int index = 0; index < mSoundPlayers.size(); index++) {
            mSoundPlayers.get(index).release(false);
        }
        mSoundPlayers.clear();

    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // Once release is chosen, sounds still queued are not played, and the released player
        // leaves the list so getInstance never hands it out again.
        if (this.mReleaseOnfinish) {
            release(true);
        } else {
            // play starts the head and removes it, so each completion advances the queue by one
            // entry; an empty queue leaves the player idle.
            if (!mPlayList.isEmpty()) {
                play(mPlayList.get(0), mReleaseOnfinish);
            }
        }
    }

}
