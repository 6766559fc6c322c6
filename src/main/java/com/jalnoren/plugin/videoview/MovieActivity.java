/*
 * Full-screen player for one movie whose url, title and flags come as intent extras. The video
 * view is the whole content. It starts at once unless autoPlay is false; later taps pause and
 * resume. Completion replays when loop is set and otherwise closes the screen, as a failure or
 * stop always does. Closing posts MOVIE_CALLBACK to the engine when listen was set.
 */
package com.jalnoren.plugin.videoview;

import android.view.View;

import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.plugin.videool.activity.OlVideoView;
import com.jalnoren.ui.BaseActivity;

import java.io.File;

/**
 * 全屏视频界面,播完或出错时关闭
 */
public class MovieActivity extends BaseActivity implements OlVideoView.PlayStateListener {

    private OlVideoView videoView;
    /**
     * Set by play and never cleared.
     */
    private boolean started;

    @Override
    protected View createContentView() {
        videoView = new OlVideoView(this);
        return videoView;
    }

    @Override
    protected void onViewsReady() {
        setTitle(getIntent().getStringExtra("title"));
        videoView.setOlVideoStateChangeListener(this);
        // Without autoPlay the movie waits for a tap; later taps pause and resume it.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (started) {
                    videoView.togglePause();
                } else {
                    play();
                }
            }
        });
        if (getIntent().getBooleanExtra("autoPlay", true)) {
            play();
        }
    }

    /** A path that is a file plays as it is, any other path is read from the assets. */
    private void play() {
        started = true;
        String url = getIntent().getStringExtra("url");
        // http links go to playUrl, the same as files.
        if (url.startsWith("http") || new File(url).exists()) {
            videoView.playUrl(url);
        } else {
            videoView.playAsset(url);
        }
    }

    @Override
    protected void onPause() {
        videoView.onDetach();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onAttached();
    }

    @Override
    protected void onDestroy() {
        videoView.release();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // isFinishing is true after the first super.finish, so a second finish call, for example
        // completion after a back press, sends no second message.
        if (!isFinishing() && getIntent().getBooleanExtra("listen", false)) {
            NativeMessenger.postMessage("MOVIE_CALLBACK");
        }
        super.finish();
    }

    @Override
    public void onCompleted() {
        // loop defaults to false, so without the extra the screen closes at the end.
        if (getIntent().getBooleanExtra("loop", false)) {
            videoView.replay();
        } else {
            finish();
        }
    }

    @Override
    public void onPlayFailed() {
        finish();
    }

    @Override
    public void onStopped() {
        finish();
    }

    @Override
    public void onBufferComplete() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onPaused() {
    }
}
