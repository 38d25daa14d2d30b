/*
 * Plays audio through two android MediaPlayer objects: musicPlayer takes a URL or a descriptor,
 * effectPlayer a second descriptor, and this object is the prepared, completion and buffering
 * listener of both. With isControl true, as used by the other three singletons, the constructor
 * builds both players at once. getMainInstance instead gets a background HandlerThread whose
 * handler builds players lazily and runs URL playback, stop and release in send order. Loads end
 * in prepareAsync, and onPrepared starts the player. playState (0 initial or released, 1
 * constructed, 3 started, 5 paused, 6 stopped) decides, together with isLooper, whether
 * onCompletion replays.
 */
package app.guess;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.box.BaseApplication;

import java.io.IOException;
import java.util.Timer;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Public, and set to null by stopPlayers and releasePlayers; in the handler-driven mode it
     * stays null until ensurePlayers runs on the player thread.
     */
    public MediaPlayer musicPlayer;

    public MediaPlayer effectPlayer;
    private Context context;
    private String url;
    private int rawResourceId;
    /**
     * One flag for both players: playUrl sets it to true and playFile or playFileSecond to their
     * argument, so the most recent of these calls decides whether either player restarts on
     * completion.
     */
    private boolean isLooper = true;
    public int playState = 0;

    /**
     * playerThread and playerHandler exist only when the constructor gets isControl false;
     * mainHandler is bound to the main looper and is only ever cleared, in releasePlayers.
     */
    private HandlerThread playerThread;
    private Handler mainHandler;
    private Handler playerHandler;

    private AssetFileDescriptor assetFileDescriptor;
    private Timer mTimer = new Timer(true);


    /**
     * Creates and starts the thread only once; it must be running before initPlayerHandler asks it
     * for its looper.
     */
    private void startPlayerThread() {
        if(playerThread == null) {
            playerThread = new HandlerThread("playHandlerThread");
            playerThread.start();
        }
    }
    /**
     * playUrl, stopPlayback and releasePlayback all go through playerHandler, which only the false
     * path sets up; the true path builds the players here, on the caller's thread.
     */
    public MusicPlayer(boolean isControl) {
        if (isControl) {
            try {
                musicPlayer = new MediaPlayer();
                musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                musicPlayer.setOnBufferingUpdateListener(this);
                musicPlayer.setOnPreparedListener(this);
                musicPlayer.setOnCompletionListener(this);

                effectPlayer = new MediaPlayer();
                effectPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                effectPlayer.setOnBufferingUpdateListener(this);
                effectPlayer.setOnPreparedListener(this);
                effectPlayer.setOnCompletionListener(this);
                playState = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mainHandler = new Handler(Looper.getMainLooper());
                startPlayerThread();
                initPlayerHandler();
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips the final assignment, so a failed handler setup leaves
                // playState at 0.
                return;
            }
        }
        playState = 1;
    }
    private void initPlayerHandler() {
        if (playerHandler == null) {
            // Player work runs on the background thread
            playerHandler = new Handler(playerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // All requests share one looper, so they run one at a time in the order they
                    // were sent; for example, a REQUEST_STOP sent after REQUEST_BASE_PLAY runs
                    // after that URL has been loaded.
                    switch (msg.what) {
                        case REQUEST_BASE_PLAY:
                            playPendingUrl();
                            break;
                        case REQUEST_STOP:
                            stopPlayers();
                            break;
                        case REQUEST_RELEASE:
                            releasePlayers();
                            break;
                        case REQUEST_BASE_LOCAL_FD:
                            prepareAndPlay();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Builds any missing player, then loads the assetFileDescriptor field into both players.
     */
    private void prepareAndPlay() {
        ensurePlayers();
        playFileOnPlayers();
    }

    /**
     * Public, so it may run on the caller's thread or, through REQUEST_RELEASE, on the player
     * thread. The fields are set to null outside the try blocks, so they are cleared even when
     * stop or release throws, and the next request rebuilds the players through ensurePlayers. The
     * descriptor is closed by whichever player block reaches it first.
     */
    public void releasePlayers() {
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
                musicPlayer.release();
                playState = 0;
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                    assetFileDescriptor = null;
                }
            } catch (Exception e) {
            }
        }
        musicPlayer = null;
        if (effectPlayer != null) {
            try {
                effectPlayer.stop();
                effectPlayer.release();
                playState = 0;
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                    assetFileDescriptor = null;
                }
            } catch (Exception e) {
            }
        }
        effectPlayer = null;
        // Drops every callback and message still queued on the main-thread handler.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Listeners are detached before stop so a late prepare or completion cannot restart playback.
     * The stopped players are released, and nulling the fields makes the next request build fresh
     * players through ensurePlayers.
     */
    private void stopPlayers() {
        if (musicPlayer != null) {
            musicPlayer.setOnPreparedListener(null);
            musicPlayer.setOnCompletionListener(null);
            // MediaPlayer.stop throws IllegalStateException when the player engine was never
            // initialized; catching it here lets release still run.
            try {
                musicPlayer.stop();
            } catch (IllegalStateException e) {
            }
            musicPlayer.release();
        }
        musicPlayer = null;
        if (effectPlayer != null) {
            effectPlayer.setOnPreparedListener(null);
            effectPlayer.setOnCompletionListener(null);
            try {
                effectPlayer.stop();
            } catch (IllegalStateException e) {
            }
            effectPlayer.release();
        }
        effectPlayer = null;
    }

    /**
     * Reads the url field at handling time, so if playUrl runs twice before the thread gets to the
     * first message, both messages load the second URL.
     */
    private void playPendingUrl() {
        ensurePlayers();
        loadUrl(url);
    }

    /**
     * reset returns the player to the idle state, the only state in which setDataSource is
     * accepted; prepareAsync returns at once and onPrepared starts playback later.
     */
    private void loadUrl(String url) {
        try {
            musicPlayer.stop();
            musicPlayer.reset();
            musicPlayer.setDataSource(url);
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both players get the same descriptor range, each in its own try block, so a failure on
     * musicPlayer still lets effectPlayer load; a null descriptor returns before either player is
     * touched.
     */
    private void playFileOnPlayers() {
        try {
            Logger.log("mediaPlayer MusicPlayer", "playFileMusic:" + (assetFileDescriptor == null));
            if (assetFileDescriptor == null) {
                return;
            }
            musicPlayer.stop();
            musicPlayer.reset();
            musicPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            musicPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Logger.log("mediaPlayer MusicPlayer", "playFileMusic:" + (assetFileDescriptor == null));
            if (assetFileDescriptor == null) {
                return;
            }
            effectPlayer.stop();
            effectPlayer.reset();
            effectPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            effectPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds only the players that are null, so it can run before every request; unlike the
     * constructor's true path, it leaves the audio stream type unset.
     */
    private void ensurePlayers() {
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            musicPlayer.setOnBufferingUpdateListener(this);
            musicPlayer.setOnPreparedListener(this);
            musicPlayer.setOnCompletionListener(this);
        }
        if (effectPlayer == null) {
            effectPlayer = new MediaPlayer();
            effectPlayer.setOnBufferingUpdateListener(this);
            effectPlayer.setOnPreparedListener(this);
            effectPlayer.setOnCompletionListener(this);
        }
    }

    /**
     * isLooper becomes true before the checks, so it changes even when the call returns early for
     * a null or empty URL or when NetworkUtil reports no network. A delay of 0 queues
     * REQUEST_BASE_PLAY behind messages that are already due.
     */
    public void playUrl(String url) {
        try {
            Logger.log("mediaPlayer MusicPlayer", "playUrl");
            isLooper = true;
            if (TextUtils.isEmpty(url) || !NetworkUtil.isNetworkAvailable(BaseApplication.getContext())) {
                return;
            }
            this.url = url;
            playerHandler.sendEmptyMessageDelayed(REQUEST_BASE_PLAY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread and uses musicPlayer directly, so the player must already exist,
     * as it does after the constructor's true path; a null descriptor leaves isLooper unchanged.
     */
    public void playFile(AssetFileDescriptor fd, boolean isLooper) {
        try {
            Logger.log("mediaPlayer MusicPlayer", "playUrl file isLooper " + isLooper);
            if (fd == null) {
                return;
            }
            this.isLooper = isLooper;
            musicPlayer.reset();
            musicPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            musicPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors playFile for effectPlayer; onCompletion replays this player through
     * playRawResourceLooping when isLooper is set.
     */
    public void playFileSecond(AssetFileDescriptor fd, boolean isLooper) {
        try {
            Logger.log("mediaPlayer MusicPlayer", "playUrl file isLooper " + isLooper);
            if (fd == null) {
                return;
            }
            this.isLooper = isLooper;
            effectPlayer.reset();
            effectPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            effectPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * playState is set to 5 before pause. It is shared, so pausing this player also stops
     * onCompletion from restarting the other one.
     */
    public void pauseFirst() {
        Logger.log("mediaPlayer MusicPlayer", musicPlayer + " playUrl pause");
        try {
            if (musicPlayer == null) {
                return;
            }
            playState = 5;
            musicPlayer.pause();
        } catch (Exception e) {
        }
    }

    public void pauseSecond() {
        Logger.log("mediaPlayer MusicPlayer", "playUrl pause");
        try {
            if (effectPlayer == null) {
                return;
            }

            playState = 5;
            effectPlayer.pause();
        } catch (Exception e) {
        }
    }

    /**
     * playState becomes 6 at once, before the player thread handles REQUEST_STOP, so completions
     * that fire in between do not replay.
     */
    public void stopPlayback() {
        try {
            Logger.log("mediaPlayer MusicPlayer", "playUrl stop");
            playState = 6;
            playerHandler.sendEmptyMessage(REQUEST_STOP);
        } catch (Exception ex) {
        }
    }

    /**
     * Goes through the handler rather than calling releasePlayers directly, so the release runs on
     * the player thread after any earlier queued requests.
     */
    public void releasePlayback() {
        Logger.log("mediaPlayer MusicPlayer", "playUrl release");
        try {
            if (playerHandler != null) {
                playerHandler.sendEmptyMessage(REQUEST_RELEASE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("mediaPlayer MusicPlayer", "onPrepared ");
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer.start();
            playState = 3;
        } catch (Exception e) {
            Log.d("mediaPlayer MusicPlayer", "onPrepared Exception " + e);
        }
    }

    /**
     * Both players share this listener. While isLooper is set, a completion of the music player
     * re-requests the URL and one of the effect player the looping raw resource. States 5 (paused)
     * and 6 (stopped) suppress the restart.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("mediaPlayer MusicPlayer", "onCompletion:" + playState + "isLooper=" + isLooper);
        try {
            if (playState != 5 && playState != 6) {
                if (mediaPlayer == musicPlayer && isLooper) {
                    playUrl(url);
                }
                if (mediaPlayer == effectPlayer && isLooper) {
                    playRawResourceLooping(context, rawResourceId);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Four lazily built instances share one lock; getMainInstance alone uses the handler-driven
     * constructor path.
     */
    private static MusicPlayer musicInstance;
    private static MusicPlayer soundInstance;

    private static MusicPlayer effectInstance;

    private static MusicPlayer mainInstance;
    /**
     * An empty array used only as the monitor for the four getters.
     */
    private static final byte[] lock = new byte[0];

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static MusicPlayer getMainInstance() {
        if (mainInstance == null) {
            synchronized (lock) {
                if (mainInstance == null) {
                    mainInstance = new MusicPlayer(false);
                }
            }
        }
        return mainInstance;
    }

    public static MusicPlayer getMusicInstance() {
        if (musicInstance == null) {
            synchronized (lock) {
                if (musicInstance == null) {
                    musicInstance = new MusicPlayer(true);
                }
            }
        }
        return musicInstance;
    }

    public static MusicPlayer getSoundInstance() {
        if (soundInstance == null) {
            synchronized (lock) {
                if (soundInstance == null) {
                    soundInstance = new MusicPlayer(true);
                }
            }
        }
        return soundInstance;
    }

    public static MusicPlayer getEffectInstance() {
        if (effectInstance == null) {
            synchronized (lock) {
                if (effectInstance == null) {
                    effectInstance = new MusicPlayer(true);
                }
            }
        }
        return effectInstance;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.d("mediaPlayer MusicPlayer", percent + " buffer");
    }

    /**
     * The codes only need to differ from one another; handleMessage ignores any other what value.
     */
    private static final int REQUEST_BASE_PLAY = 101;

    private static final int REQUEST_STOP = 102;

    private static final int REQUEST_RELEASE = 103;

    private static final int REQUEST_BASE_LOCAL_FD = 105;

    /**
     * Opens the raw resource as a descriptor, loads it into musicPlayer without looping and closes
     * it once prepareAsync has been requested; openRawResourceFd throws for an unknown id, and
     * that exception is printed.
     */
    public void playRawResource(Context context, int resourceId) {
        try {
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(resourceId);
            try {
                playFile(fd, false);
                fd.close();

            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context and resource id first, so a completion of effectPlayer can reopen the
     * same resource; playFileSecond is told to loop, which sets isLooper to true.
     */
    public void playRawResourceLooping(Context context, int resourceId) {
        this.context = context;
        this.rawResourceId = resourceId;
        try {
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(resourceId);

            try {
                playFileSecond(fd, true);
                fd.close();

            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
