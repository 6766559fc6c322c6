/*
 * Shows the rest screen. When ad data is present, it paints the ad's background image and prepares
 * the ad's audio. Otherwise it loads a rest voice clip chosen by the stored restTime value.
 * onViewsReady starts whichever MediaPlayer ended up in player. finish releases that player and
 * then posts REST_CALLBACK to the engine.
 */
package com.jalnoren.plugin.rest;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.plugin.JalnorenAdBridge;
import com.jalnoren.plugin.parentcenter.RestConfig;
import com.jalnoren.ui.BaseActivity;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;
import com.ralbetec.jalnoren.paintingIII.R;

import java.io.File;

/**
 * 休息界面：有休息广告时显示广告图片并播放广告声音，否则显示默认图片并播放休息语音
 */
public class RestActivity extends BaseActivity {

    /** The rest words by the play time set in the parent center (RestConfig.restTimeValues). */
    private static final int[] REST_WORDS = {R.raw.restword_1, R.raw.restword_2, R.raw.restword_3, R.raw.restword_4};

    /**
     * Set either from the ad audio or from the rest word. It stays null when the ad folder has no
     * audio file, and then nothing plays.
     */
    private MediaPlayer player;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_rest, null);
    }

    @Override
    protected void onViewsReady() {
        findView(R.id.iv_rest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The ad is tried first; the rest word is loaded only when showRestAd reports that no ad
        // is loaded.
        if (!showRestAd()) {
            player = MediaPlayer.create(this, getRestWord());
        }
        // MediaPlayer.create returns null when a clip cannot be prepared, so start is guarded.
        if (player != null) {
            player.start();
        }
    }

    /**
     * Shows the rest ad's image ("bg.*" in its folder) and loads its audio; false when no ad is loaded.
     */
    private boolean showRestAd() {
        String data = JalnorenAdBridge.getADData2(10);
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // The JSON names a folder. listFiles gives null when that path is not a readable
        // directory, which counts as no ad.
        File[] files = new File(new Gson().fromJson(data, LocalADBean.class).getFolderPath()).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Each file has its own try, so a bad image or audio file is only logged and the
            // remaining files are still used.
            try {
                if (file.getName().startsWith("bg")) {
                    ((ImageView) findView(R.id.iv_bg)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                } else if (file.getName().matches(".*\\.(mp3|ogg|wav|m4a)")) {
                    MediaPlayer adPlayer = new MediaPlayer();
                    adPlayer.setDataSource(file.getPath());
                    adPlayer.prepare();
                    player = adPlayer;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // True once the folder is listed, even if no file matched.
        return true;
    }

    private int getRestWord() {
        // Example: if the stored value equals RestConfig.restTimeValues[2], restword_3 plays. A
        // missing key gives an empty string, matches nothing and falls back to restword.
        String restTime = KeychainStore.getInstance().getOrDefault("restTime_new", "");
        for (int i = 0; i < RestConfig.restTimeValues.length; i++) {
            if (RestConfig.restTimeValues[i].equals(restTime)) {
                return REST_WORDS[i];
            }
        }
        return R.raw.restword;
    }

    /**
     * Back to the game: the engine hears REST_CALLBACK.
     */
    @Override
    public void finish() {
        // Released first so the audio stops together with the screen.
        if (player != null) {
            player.release();
            player = null;
        }
        NativeMessenger.postMessage("REST_CALLBACK");
        super.finish();
    }
}
