/*
 * Overlays one video player view on the game's activity and drives it from engine calls. setSize
 * stores a pixel rectangle, pepare adds an OlVideoView at it, and each play method calls pepare
 * before queueing playback on the UI thread. playOnlineVideo first fetches a URL on a worker
 * thread. View work goes through runOnUiThread, and the tasks check videoView because release may
 * clear it in between. The playing flag follows the player's state callbacks and decides what
 * pause and resume do.
 */
package com.jalnoren.plugin.onlinevideo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.video.player.sdk.core.response.PlayUrlResponse;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.videool.activity.OlVideoView;
import com.video.player.sdk.core.http.HttpClientHolder;
import com.video.player.sdk.core.model.StreamType;

import java.io.File;
import java.util.Map;

/**
 * 在线视频插件:在游戏界面上按指定位置播放视频
 */
public class PluginOnLineVideo extends ActivityLifecycleHandler implements OlVideoView.PlayStateListener {

    /** The video service's play-URL address; the movie's name follows. */
    private static final String PLAY_URL_API = "http://video-api.video-host.example/v1/playurl?movie=";

    /**
     * Null until pepare's UI task creates it, and null again after release; this class touches it
     * only inside UI-thread tasks and the click listener.
     */
    private OlVideoView videoView;
    private int left;
    private int top;
    /**
     * Stays MATCH_PARENT until setSize, so a player prepared without a size fills the content
     * area.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Only onStarted sets it true; the other state callbacks, stopMovie and release set it false.
     */
    private boolean playing;

    /** The player's place over the game, in pixels. */
    public void setSize(final Integer left, final Integer top, final Integer width, final Integer height) {
        // The fields are stored at once on the calling thread, so a pepare that runs later uses
        // them, and a null argument throws NullPointerException while unboxing. Example:
        // setSize(100, 50, 640, 360) gives a 640×360 player 100 px from the left and 50 px from
        // the top, since FrameLayout's default gravity measures margins from the top-left.
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.setLayoutParams(layoutParams());
                }
            }
        });
    }

    private FrameLayout.LayoutParams layoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /** Puts the player view over the game's activity, at the size set last. */
    public void pepare() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeat calls do nothing while a view exists, which lets every play method call
                // pepare.
                if (videoView == null) {
                    videoView = new OlVideoView(activity);
                    videoView.setOlVideoStateChangeListener(PluginOnLineVideo.this);
                    activity.addContentView(videoView, layoutParams());
                    videoView.onAttached();
                }
            }
        });
    }

    /**
     * Asks the video service for the movie's play URLs and plays the mp4 stream of StreamType
     * ordinal streamType. watchNetwork makes it a watched stream that stops when Wi-Fi drops;
     * with showControlView a tap pauses and resumes it.
     */
    public void playOnlineVideo(final String movie, final Integer streamType, final Boolean watchNetwork, final Boolean showControlView) {
        // runOnUiThread either runs this at once on the UI thread or posts it in order, so the
        // view is created before the playback task posted below.
        pepare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                try {
                    // The fetch blocks, so it runs on this worker thread, because Android rejects
                    // network use on the main thread. Uri.encode escapes the name, e.g. "my movie"
                    // becomes "my%20movie".
                    PlayUrlResponse response = PlayUrlResponse.parse(HttpClientHolder.getInstance().fetch(PLAY_URL_API + Uri.encode(movie)));
                    // The mp4 entry maps a stream type's ordinal, as a decimal string, to its URL.
                    // Any exception here, including a missing urls map, is caught below and leaves
                    // url null.
                    Map<String, String> mp4 = response.getUrls().get("mp4");
                    // An out-of-range index such as -1 falls back to MOBILE_MP4_SMOOTH. A null
                    // streamType throws while unboxing, and the catch below handles it.
                    StreamType type = streamType >= 0 && streamType < StreamType.values().length ? StreamType.values()[streamType] : StreamType.MOBILE_MP4_SMOOTH;
                    url = mp4 == null ? null : mp4.get(String.valueOf(type.ordinal()));
                    if (url == null) {
                        System.err.println("[PluginOnLineVideo] no play url for " + movie + " (" + type + "): " + response.getStatus());
                    }
                } catch (Exception e) {
                    System.err.println("[PluginOnLineVideo] play url of " + movie + " failed: " + e);
                }
                final String playUrl = url;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a URL nothing plays and the failure shows only in the log. A
                        // null view means release ran while the URL was being fetched.
                        if (playUrl == null || videoView == null) {
                            return;
                        }
                        videoView.setOnClickListener(showControlView ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                videoView.togglePause();
                            }
                        } : null);
                        // setOnClickListener makes the view clickable even with a null listener,
                        // so clickability is set again here to turn taps off when showControlView
                        // is false.
                        videoView.setClickable(showControlView);
                        if (watchNetwork) {
                            videoView.playNetworkVideo(playUrl);
                        } else {
                            videoView.playUrl(playUrl);
                        }
                    }
                });
            }
        }).start();
    }

    /** Plays a URL or a file as it is. */
    public void playMovie(final String url) {
        pepare();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pepare's task runs first, so videoView exists here unless a release got in
                // between. The url is played as given, and the click listener stays as the last
                // playOnlineVideo left it.
                videoView.playUrl(url);
            }
        });
    }

    public Boolean existsMovie(String filePath) {
        return new File(filePath).exists();
    }

    public void pauseMovie() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pause and resume share one togglePause, so the flag picks the direction. Pausing
                // while playing is false, or resuming while it is true, does nothing, and the flag
                // is only as current as the last state callback.
                if (videoView != null && playing) {
                    videoView.togglePause();
                }
            }
        });
    }

    public void resumeMovie() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null && !playing) {
                    videoView.togglePause();
                }
            }
        });
    }

    public void playTo(final Integer time) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.seekTo(time);
                }
            }
        });
    }

    public void stopMovie() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // The view stays on screen, and playing is cleared here rather than waiting
                    // for onStopped.
                    videoView.stopAndReset();
                    playing = false;
                }
            }
        });
    }

    /** Takes the player off the game. */
    public void release() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // The view leaves the layout after its player is released; nulling the field
                    // lets a later pepare build a new one.
                    videoView.onDetach();
                    videoView.release();
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                    videoView = null;
                    playing = false;
                }
            }
        });
    }

    public Boolean isPlaying() {
        return playing;
    }

    @Override
    public void onStarted() {
        playing = true;
    }

    @Override
    public void onPaused() {
        playing = false;
    }

    @Override
    public void onStopped() {
        playing = false;
    }

    @Override
    public void onPlayFailed() {
        playing = false;
    }

    @Override
    public void onCompleted() {
        playing = false;
    }

    @Override
    public void onBufferComplete() {
    }

    @Override
    public void onReset() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
