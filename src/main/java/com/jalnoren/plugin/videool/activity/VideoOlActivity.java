/*
 * Video list screen: a player pane plays one item at a time while a list shows every item, with
 * the current row highlighted. Items, labels and pick sounds arrive as comma-separated extras,
 * split into parallel arrays that share positions. current is the playing position; blocked marks
 * a stream held back for lack of network. play drives each change. The OlVideoView callbacks move
 * between the loading cover, the failure panel and the next item.
 */
package com.jalnoren.plugin.videool.activity;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnoren.ui.BaseActivity;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;
import com.ralbetec.jalnoren.paintingIII.R;

import java.io.File;

/**
 * 视频列表界面:左边播放,右边列表
 */
public class VideoOlActivity extends BaseActivity implements OlVideoView.PlayStateListener {

    private OlVideoView videoView;
    private View loadingView;
    private View failedView;
    private BaseAdapter adapter;
    /** The current item is a stream that was not started: no Wi-Fi and no traffic allowed. */
    private boolean blocked;
    private String[] items;
    private String[] subtitles;
    private String[] sounds;
    /**
     * -1 until the first play; the adapter compares each row with it to choose the highlight.
     */
    private int current = -1;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_video_ol2, null);
    }

    @Override
    protected void onViewsReady() {
        setTitle(getIntent().getStringExtra("title"));
        items = split(getIntent().getStringExtra("items"));
        subtitles = split(getIntent().getStringExtra("subtitles"));
        sounds = split(getIntent().getStringExtra("sounds"));
        videoView = findView(R.id.ovv);
        loadingView = findView(R.id.iv_video_loading);
        failedView = findView(R.id.rl_video_failed);
        String imgPath = getIntent().getStringExtra("imgPath");
        // The cover is used only when the path names an existing file; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            ((ImageView) loadingView).setImageBitmap(BitmapFactory.decodeFile(imgPath));
        }
        videoView.setOlVideoStateChangeListener(this);
        findView(R.id.iv_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.btn_video_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedView.setVisibility(View.GONE);
                // A blocked item goes back through play, which checks the network again; an item
                // that failed while playing goes to the player's retry.
                if (blocked) {
                    play(current);
                } else {
                    videoView.retryPlayback();
                }
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Rows are reused, so only a null row is inflated, and the label, colour and
                // listener are reset for every position. The label falls back to the item path
                // when subtitles has no entry there; for example, with three items and two
                // subtitles, row 2 shows items[2].
                if (row == null) {
                    row = View.inflate(VideoOlActivity.this, R.layout.item_video_list, null);
                }
                ((TextView) row.findViewById(R.id.tv_song_name)).setText(position < subtitles.length ? subtitles[position] : items[position]);
                // The current row gets one colour and all others another, redrawn on each
                // notifyDataSetChanged.
                row.findViewById(R.id.ll_bg).setBackgroundColor(position == current ? 0xFFFFB300 : 0xFF1E88E5);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(position);
                    }
                });
                return row;
            }
        };
        ((ListView) findView(R.id.rv_video_list_rv)).setAdapter(adapter);
        // play runs only after the adapter exists, since it refreshes the list; an empty list
        // plays the nolist sound and starts no video.
        if (items.length == 0) {
            playSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.nolist));
        } else {
            play(0);
        }
    }

    /** A picked row says its sound, if it has one, and plays. */
    private void pick(int position) {
        // When sounds is shorter than items, the later rows play without a pick sound.
        if (position < sounds.length) {
            playSound(Uri.fromFile(new File(sounds[position])));
        }
        play(position);
    }

    /**
     * Network items stream, as OlVideoView's retry does, only on Wi-Fi or with traffic allowed, and
     * stop when Wi-Fi drops; a path that is a file plays as it is, any other path is read from the assets.
     */
    private void play(int position) {
        current = position;
        // current is set before the refresh so the new row is the highlighted one.
        adapter.notifyDataSetChanged();
        failedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        String item = items[position];
        // Recomputed for each item, so a later local item clears it; an http item with no allowed
        // connection sets it.
        blocked = item.startsWith("http") && !NetworkUtils.isConnectedOrAllowed();
        if (blocked) {
            // Handled as if the player had stopped, which shows the Wi-Fi message and plays its
            // sound.
            onStopped();
        } else if (item.startsWith("http")) {
            videoView.playNetworkVideo(item);
        } else if (new File(item).exists()) {
            videoView.playUrl(item);
        } else {
            videoView.playAsset(item);
        }
    }

    private void playSound(Uri uri) {
        // MediaPlayer.create gives null for a clip it cannot open, and that clip is skipped. Each
        // started clip releases itself when it ends, and clips may overlap.
        MediaPlayer sound = MediaPlayer.create(this, uri);
        if (sound != null) {
            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            sound.start();
        }
    }

    private static String[] split(String list) {
        // Null or empty gives a zero-length array. "a.mp4,b.mp4" gives two items, and since
        // String.split drops trailing empty entries, "a,b," also gives two.
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is attached after the activity resumes and detached before it pauses.
        videoView.onAttached();
    }

    @Override
    protected void onPause() {
        videoView.onDetach();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.release();
        super.onDestroy();
    }

    @Override
    public void onStopped() {
        Logger.logErrorWithTag("VideoOlActivity", "stopped: " + current);
        showFailed(R.string.bb_please_turn_on_wifi);
        String language = DeviceUtils.getLanguage();
        // Language "zh" or "zht" selects nowifi_zh; any other value, null included, selects
        // nowifi_mm.
        int sound = "zh".equals(language) || "zht".equals(language) ? R.raw.nowifi_zh : R.raw.nowifi_mm;
        playSound(Uri.parse("android.resource://" + getPackageName() + "/" + sound));
    }

    @Override
    public void onPlayFailed() {
        showFailed(com.jalnoren.res.R.string.video_play_failed);
    }

    private void showFailed(int text) {
        ((TextView) findView(R.id.tv_video_error)).setText(text);
        failedView.setVisibility(View.VISIBLE);
        // Failure hides the loading cover, so the panel and its refresh button are what shows.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBufferComplete() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onCompleted() {
        // Moves on to the next item; after the last one, for example current 2 of three items, no
        // further play starts.
        if (current + 1 < items.length) {
            play(current + 1);
        }
    }

    @Override
    public void onStarted() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPaused() {
    }
}
