/*
 * Shows a video ad over a dimmed backdrop and closes itself when the video ends, when the
 * backdrop, the frame or the close button is tapped, or when back is pressed. createContentView
 * stacks the layers using sizes scaled to the screen height, and onCreate supplies the video path
 * and ad id from the intent. Once the player is prepared, a Timer polls its position every second
 * on a background thread and posts a message to the handler, which updates the remaining-time text
 * and reports five seconds of play. Pausing cancels the timer and resuming starts a fresh one, and
 * analytics events mark the start, five seconds and completion.
 */
package com.jalnoren.plugin.babybusad.widgets;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusad.R;
import com.jalnoren.ui.BaseActivity;
import com.jalnoren.ui.BbVideoView;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放后插视频广告的页面
 */
public class BBAdVideoActivity extends BaseActivity implements
        BbVideoView.PlayerViewCallback {
    /**
     * 播放的视频路径
     */
    private String videoPath;
    /**
     * 布局基准尺寸，各尺寸按其与 720 的比例计算
     */
    private float scale;
    /**
     * 保存当前播放的位置，方便在切换时使用
     */
    private int savedPosition;
    private BbVideoView videoView;
    private TextView adLabel;
    /**
     * Duration in milliseconds, read from the file metadata by addVideoPlayer; addCountdownText
     * parses it for the first countdown value.
     */
    private String durationText;
    private TextView countdownText;
    /**
     * 视频边框的宽度
     */
    private float videoWidth;
    /**
     * Position and duration in milliseconds, written by PlayProgressTask on the Timer thread and
     * read by the handler.
     */
    private long currentTime;
    private long allTime;
    /**
     * Number of handler ticks, roughly one per second of playback.
     */
    private int tickCount;
    /**
     * Replaced rather than reused, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer;
    /**
     * The prepared player, so the countdown can start again after a pause.
     */
    private MediaPlayer player;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * the TextView; the Timer thread only posts empty messages through sendProgressMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks accumulate across pause and resume, since only initContent sets tickCount to
            // zero.
            tickCount++;
            if (tickCount >= 5) {
                reportPlayFiveSeconds();
            }
            // Converts milliseconds to whole seconds with truncation, e.g. allTime 15000 and
            // currentTime 3400 give 11600 ms, shown as 11.
            int time = (int) ((allTime - currentTime) / 1000);
            if (countdownText != null) {
                String text = "剩余时间:" + time + "秒";
                countdownText.setText(text);
            }
        }
    };
    /**
     * Passed as the first argument of every analytics event sent here.
     */
    private String trackingKey = "7f431bd760b1492b9b7ac69127781e7c";
    /**
     * Set by the first five-second report so that later ticks send nothing more.
     */
    private boolean isContinuity5Second;
    /**
     * Ad id from the intent extras, sent with each analytics event.
     */
    private String id;

    @Override
    protected View createContentView() {
        // Must run first, because every size below derives from scale. The order of the adds is
        // also the stacking order, so later views are drawn above earlier ones and receive taps
        // first; addVideoPlayer must come before addCountdownText, which reads durationText.
        initContent();
        RelativeLayout rootLayout = new RelativeLayout(this);
        // 加载窗口背景
        addBackground(rootLayout);
        // 加载视频视图
        addVideoPlayer(rootLayout);
        // 加载视频边框
        addVideoFrame(rootLayout);
        // 可点击视频的区域
        addVideoClickArea(rootLayout);
        // 加载关闭按钮
        addCloseButton(rootLayout);
        // 加载广告剩余时间文字
        addCountdownText(rootLayout);
        // 加载广告标记
        addAdLabel(rootLayout);
        return rootLayout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, closeActivity cancels the timer and plays the slide-out
        // transition.
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate; addVideoPlayer opens videoPath, so it has to be set before
        // the content view is built.
        videoPath = intent.getExtras().getString("path");
        id = intent.getExtras().getString("id");
        Logger.logErrorWithTag("BBAdVideoActivity", "path === " + videoPath);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            // The position is kept so that onResume can seek back to it, and the timer is
            // cancelled so that no ticks arrive while paused.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            if (timer != null) {
                timer.cancel();
            }
        }
        super.onPause();
    }

    /**
     * 上报视频开始播放
     */
    private void reportPlayStart() {
        AnalyticsTracker.getInstance().sendEventWithLevels(trackingKey,
                "视频播放", id);
    }

    @Override
    protected void onResume() {
        if (videoView != null) {
            // savedPosition stays 0 until the first pause, so the first resume seeks to the start.
            videoView.seekTo(savedPosition);
            videoView.start();
            // The timer cancelled in onPause ticks again once the player has been prepared.
            if (player != null) {
                timer = new Timer();
                timer.schedule(new PlayProgressTask(player), 0L, 1000L);
            }
        }
        super.onResume();
    }

    /**
     * 加载广告标记
     *
     * @param rootLayout 根布局
     */
    private void addAdLabel(RelativeLayout rootLayout) {
        // With scale 1080 the label is 75x51 px with 30 px text, placed 1470 px plus the
        // horizontal margin from the left and 240 px plus the vertical margin above the bottom.
        float adWidth = scale * 50 / 720;
        float adHeight = scale * 34 / 720;
        adLabel = new TextView(this);
        adLabel.setBackgroundColor(DeviceUtils.getColor(R.color.text_bg));
        adLabel.setTextColor(Color.WHITE);
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale * 20 / 720));
        adLabel.setGravity(Gravity.CENTER);
        adLabel.setText("广告");
        RelativeLayout.LayoutParams pramsAdLabel = new RelativeLayout.LayoutParams(
                (int) adWidth, (int) adHeight);
        pramsAdLabel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pramsAdLabel.setMargins((int) (scale * 980 / 720
                + App.getInstance().horizontalMargin), 0, 0,
                (int) (scale * 160 / 720 + App.getInstance().verticalMargin));
        adLabel.setLayoutParams(pramsAdLabel);
        rootLayout.addView(adLabel);
    }

    /**
     * 视频播放可点击的区域
     *
     * @param rootLayout 根布局
     */
    private void addVideoClickArea(RelativeLayout rootLayout) {
        RelativeLayout clickArea = new RelativeLayout(this);
        // With scale 1080 this area is 1425x930 and centred, so it covers the 1216x684 video and
        // the middle of the frame; taps there are only logged and do not close the page.
        float clickAreaHeight = 620 * scale / 720;
        float clickAreaWidth = 950 * scale / 720;
        RelativeLayout.LayoutParams pramClickArea = new RelativeLayout.LayoutParams(
                (int) clickAreaWidth, (int) clickAreaHeight);
        pramClickArea.addRule(RelativeLayout.CENTER_IN_PARENT);
        clickArea.setLayoutParams(pramClickArea);
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logErrorWithTag("BBAdVideoActivity", "点击视频");
            }
        });
        rootLayout.addView(clickArea);
    }

    /**
     * 关闭当前页面
     */
    private void closeActivity() {
        // Stops the progress ticks before finishing. This is reached from several paths, and
        // cancelling the same Timer a second time does nothing.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler = null;
        }
        finish();
        overridePendingTransition(
                R.anim.slide_left_out,
                R.anim.slide_left_out);
    }

    /**
     * 加载屏幕背景
     *
     * @param rootLayout 根布局
     */
    private void addBackground(RelativeLayout rootLayout) {
        RelativeLayout background = new RelativeLayout(this);
        RelativeLayout.LayoutParams pramsBackground = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        background.setLayoutParams(pramsBackground);
        background.setBackgroundColor(Color.BLACK);
        // Black at 60% opacity dims the screen around the ad. The layer fills the parent and sits
        // lowest, so any tap that misses the views above lands here and closes the page.
        background.setAlpha(0.6F);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logErrorWithTag("BBAdVideoActivity", "点击幕布");
                closeActivity();
            }
        });
        rootLayout.addView(background);
    }

    /**
     * 加载视频播放视图
     *
     * @param rootLayout 根布局
     */
    private void addVideoPlayer(RelativeLayout rootLayout) {
        videoView = new BbVideoView(this);
        // With a screen height of 1080, this gives 684, and 684*16/9 gives 1216. The params take
        // (width, height), so the view is 1216x684, landscape 16:9.
        float height = 380 * scale / 600;
        float width = height * 16 / 9;
        Logger.logErrorWithTag("BBAdVideoActivity", "width = " + width);
        Logger.logErrorWithTag("BBAdVideoActivity", "height = " + height);
        RelativeLayout.LayoutParams pramsVideoPlay = new RelativeLayout.LayoutParams(
                (int) width, (int) height);
        pramsVideoPlay.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(pramsVideoPlay);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setPlayerViewCallback(this);
        // The duration string comes from the file itself, so the countdown can be shown before the
        // player is prepared.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        durationText = media
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mPlay) {
                // Any earlier timer is cancelled first, so only one task polls the player at a
                // time.
                if (timer != null) {
                    timer.cancel();
                }
                player = mPlay;
                timer = new Timer();
                timer.schedule(new PlayProgressTask(mPlay), 0L, 1000L);
            }
        });
        // The start event is sent when the view is built, before the player is prepared.
        reportPlayStart();
        rootLayout.addView(videoView);

    }

    /**
     * 加载关闭按钮
     *
     * @param rootLayout 根布局
     */
    private void addCloseButton(RelativeLayout rootLayout) {
        // 10*scale/72 equals 100*scale/720; with scale 1080 the button is 150 px square, placed 15
        // px plus the vertical margin from the top and 187.5 px plus the horizontal margin,
        // truncated, from the right.
        float size = 10 * scale / 72;
        ImageView img = new ImageView(this);
        img.setImageResource(R.mipmap.bbad_video_close_btn);
        RelativeLayout.LayoutParams pramsCloseBtn = new RelativeLayout.LayoutParams(
                (int) size, (int) size);
        pramsCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pramsCloseBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pramsCloseBtn.setMargins(0, (int) (10 * scale / 720 + App.getInstance().verticalMargin),
                (int) (125 * scale / 720 + App.getInstance().horizontalMargin), 0);
        img.setLayoutParams(pramsCloseBtn);
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeActivity();
            }
        });
        rootLayout.addView(img);
    }

    /**
     * 通知界面更新剩余时间
     */
    private void sendProgressMessage() {
        // Carries no data; the handler reads allTime and currentTime directly.
        Message m = new Message();
        handler.sendMessage(m);
    }

    /**
     * 加载显示广告剩余时间
     *
     * @param rootLayout 根布局
     */
    private void addCountdownText(RelativeLayout rootLayout) {
        // With scale 1080 the text box is 282x51 px with 30 px text, placed 405 px plus the
        // horizontal margin from the left and 240 px plus the vertical margin above the bottom.
        float adTextWidth = 188 * scale / 720;
        float adTextHeight = 34 * scale / 720;
        countdownText = new TextView(this);
        RelativeLayout.LayoutParams pramsTextView = new RelativeLayout.LayoutParams(
                (int) adTextWidth,
                (int) adTextHeight);
        countdownText.setBackgroundResource(R.drawable.text_view_border);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (20 * scale / 720));
        countdownText.setGravity(Gravity.CENTER);
        // Shows the whole-second duration right away, e.g. "15000" gives 15, before the first
        // timer tick.
        countdownText
                .setText("剩余时间:" + (Integer.parseInt(durationText) / 1000) + "秒");
        pramsTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pramsTextView.setMargins(
                (int) (270 * scale / 720 + App.getInstance().horizontalMargin),
                0,
                0,
                (int) (160 * scale / 720 + App
                        .getInstance().verticalMargin));
        countdownText.setLayoutParams(pramsTextView);
        rootLayout.addView(countdownText);
    }

    /**
     * 加载后插视频的边框
     *
     * @param rootLayout 根布局
     */
    private void addVideoFrame(RelativeLayout rootLayout) {
        RelativeLayout videoFrame = new RelativeLayout(this);
        videoFrame.setBackgroundResource(R.mipmap.bbad_vidoe_frame);
        // The frame is videoWidth wide and a full screen height tall, and it is centred only
        // vertically; with scale 1080 it is about 1684x1080 px, placed 97.5 px plus the horizontal
        // margin, truncated, from the left. Taps on it outside the click area close the page.
        RelativeLayout.LayoutParams pramsVideoFrame = new RelativeLayout.LayoutParams(
                (int) videoWidth, (int) scale);
        pramsVideoFrame.addRule(RelativeLayout.CENTER_VERTICAL);
        pramsVideoFrame.setMargins((int) (65 * scale / 720 + App.getInstance().horizontalMargin), 0, 0,
                0);
        videoFrame.setLayoutParams(pramsVideoFrame);
        videoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logErrorWithTag("BBAdVideoActivity", "点击视频外框");
                closeActivity();
            }
        });
        rootLayout.addView(videoFrame);
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        // scale is the screen height in pixels, and every size divides it by a reference height,
        // e.g. n*scale/720.
        scale = App.getInstance().screenHeight;
        // With scale 1080, 1080*920/590 gives about 1684 px for the frame width.
        videoWidth = scale * 920 / 590;
        tickCount = 0;
    }

    /**
     * 上报视频播放满 5 秒，只上报一次
     */
    private void reportPlayFiveSeconds() {
        // Guards the single report, since the handler calls this on every tick from the fifth one
        // on.
        if (!isContinuity5Second) {
            isContinuity5Second = true;
            AnalyticsTracker.getInstance().sendEventWithLevels(
                    trackingKey, "视频播放5秒", id);
        }
    }

    /**
     * 视频播放回调的播放进度任务
     */
    private class PlayProgressTask extends TimerTask {
        /**
         * The player captured when the task was scheduled.
         */
        private MediaPlayer mPlay;

        public PlayProgressTask(MediaPlayer mPlay) {
            this.mPlay = mPlay;
        }

        @Override
        public void run() {
            // Exceptions from the player are caught here, because an exception escaping a
            // TimerTask ends the Timer's thread along with all its tasks.
            try {
                allTime = mPlay.getDuration();
                currentTime = mPlay.getCurrentPosition();
                sendProgressMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回调，监听视频播放完成
     */
    @Override
    public void onPlaybackCompleted() {
        Logger.logErrorWithTag("BBAdVideoActivity", "video onPlayFinish");
        // Stops the ticks so the countdown does not change after the finish event; closeActivity
        // cancels again, which has no further effect.
        if (timer != null) {
            timer.cancel();
        }
        // The finish event is sent before the page is closed.
        reportPlayFinish();
        closeActivity();
    }

    /**
     * 上报播放完成
     */
    private void reportPlayFinish() {
        AnalyticsTracker.getInstance().sendEventWithLevels(trackingKey,
                "视频播放完整", id);
    }

}
