// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry here): only the
// members this app calls, plus the hooks the player stand-in uses to register itself.
package com.shuyu.gsyvideoplayer;

import www.crionline.cn.ijkplayer.video.StandardGSYVideoPlayer;

/** Knows the player that last started playing, so it can be paused from anywhere. */
public final class GSYVideoManager {
    private static StandardGSYVideoPlayer currentPlayer;

    private GSYVideoManager() {
    }

    /** Pauses the player that last started, if any. */
    public static void onPause() {
        if (currentPlayer != null) {
            currentPlayer.onVideoPause();
        }
    }

    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        currentPlayer = player;
    }

    /** Forgets player if it is the current one. */
    public static void clearCurrentPlayer(StandardGSYVideoPlayer player) {
        if (currentPlayer == player) {
            currentPlayer = null;
        }
    }
}
