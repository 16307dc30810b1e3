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
        if (url == null || url.isEmpty()) {
            Log.w(TAG, "startPlayLogic without a url");
            return;
        }
        final String playingUrl = url;
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pauseWhenPrepared) {
                return;
            }
            mp.start();
            if (callback != null) {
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

    public void onVideoResume() {
        if (mediaPlayer == null) {
            return;
        }
        if (!prepared) {
            pauseWhenPrepared = false;
        } else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /** Stops playback and frees the media player; a new startPlayLogic is needed to play again. */
    public void onVideoStop() {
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
