// Stand-in for the video player wrapper's StandardGSYVideoPlayer (not served by any registry
// here): only the members this app calls. It plays the media through android.media.MediaPlayer
// and shows nothing.
package www.crionline.cn.ijkplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.IOException;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final String TAG = "StandardGSYVideoPlayer";

    private String url;
    private String title = "";
    private SampleListener callback;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /** Set by onVideoPause while still preparing, so playback does not start once prepared. */
    private boolean pauseWhenPrepared;
    /** The media that onVideoStop stopped and where, so that onVideoResume can play on. */
    private String stoppedUrl;
    private int stoppedPosition;
    private String playingUrl;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the media that the next startPlayLogic plays; false when url is empty. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return url != null && !url.isEmpty();
    }

    public void setVideoAllCallBack(SampleListener callback) {
        this.callback = callback;
    }

    /** Drops any current playback, then prepares the media set by setUp and starts it when ready. */
    public void startPlayLogic() {
        releasePlayer();
        stoppedUrl = null;
        if (url == null || url.isEmpty()) {
            Log.w(TAG, "startPlayLogic without a url");
            return;
        }
        play(url, 0);
    }

    /** Prepares playingUrl and starts it at position milliseconds; calls back only when starting at 0. */
    private void play(final String playingUrl, final int position) {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (position > 0) {
                mp.seekTo(position);
            }
            if (pauseWhenPrepared) {
                return;
            }
            mp.start();
            if (callback != null && position == 0) {
                callback.onPrepared(playingUrl, title);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "playback error " + what + "/" + extra + " for " + playingUrl);
            releasePlayer();
            return true;
        });
        try {
            player.setDataSource(playingUrl);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.w(TAG, "cannot play " + playingUrl, e);
            player.release();
            return;
        }
        mediaPlayer = player;
        this.playingUrl = playingUrl;
        GSYVideoManager.setCurrentPlayer(this);
        player.prepareAsync();
    }

    public void onVideoPause() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            pauseWhenPrepared = true;
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Resumes a paused media, or prepares a stopped one again and plays on from where it stopped. */
    public void onVideoResume() {
        if (mediaPlayer == null) {
            if (stoppedUrl != null) {
                String resumeUrl = stoppedUrl;
                stoppedUrl = null;
                play(resumeUrl, stoppedPosition);
            }
            return;
        }
        if (!prepared) {
            pauseWhenPrepared = false;
        } else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /** Stops playback and frees the media player, keeping its url and position for onVideoResume. */
    public void onVideoStop() {
        if (mediaPlayer != null) {
            stoppedUrl = playingUrl;
            stoppedPosition = prepared ? mediaPlayer.getCurrentPosition() : 0;
        }
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        releasePlayer();
    }

    /** The media's length in milliseconds, or 0 before it is prepared. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Moves playback to position milliseconds; ignored before the media is prepared. */
    public void seekTo(long position) {
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        pauseWhenPrepared = false;
        GSYVideoManager.clearCurrentPlayer(this);
    }
}
