/*
 * Plays one video, from a URL or from an asset, on a SurfaceView through a single MediaPlayer, and
 * reports playback state to one PlayStateListener. The play methods set the source and flags, then
 * playVideo creates or resets the player and prepares it asynchronously. onPrepared then starts
 * the video or keeps it paused, and seeks to any saved position. onAttached and onDetach pair the
 * wifi subscription with resume and pause, while savedPosition carries the position across pause,
 * stop, a wifi drop and retry. Errors -38 and MEDIA_ERROR_UNKNOWN rebuild the player once through
 * the onCompletion that follows, and other errors release it.
 */
package com.jalnoren.plugin.videool.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnoren.app.App;
import com.jalnoren.download.DownloadController;
import com.jalnoren.util.EventBus;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;

import java.io.FileDescriptor;

import rx.Observable;
import rx.functions.Action1;

/**
 * 继承SurfaceView实现了系列接口的播放器
 */
public class OlVideoView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener {

    /** ==========================
     * 视频播放状态接口(非UI状态)
     ============================*/
    public interface PlayStateListener {
        /**播放停止被回收*/
        void onStopped();
        /**播放异常*/
        void onPlayFailed();
        /**缓冲完毕,此时可以判断播放速度了*/
        void onBufferComplete();
        /**重设播放状态*/
        void onReset();
        /**播放结束*/
        void onCompleted();
        /**播放开始*/
        void onStarted();
        /**
         * Sent when the view holds the video paused, whether from pausePlaying, togglePause, or a
         * prepare or resume while paused is set.
         */
        void onPaused();
    }
    /**初始化SurfaceHolder*/
    private void initHolder() {
        /**得到SurfaceHolder*/
        holder = this.getHolder();
        /**把Callback接口添加进去*/
        holder.addCallback(this);

    }

    //可否播放
    private boolean playable=true;

    /**
     * Set by initHolder and nulled by release(). playVideo does nothing while it is null.
     */
    private SurfaceHolder holder;
    /**
     * Null until playVideo creates it. surfaceDestroyed, releasePlayer and release() release and
     * null it, so every use is guarded.
     */
    private MediaPlayer player;

    //是否已准备好,可继续播放
    private boolean canPlay = true;

    /**播放器监听接口*/
    private PlayStateListener stateListener;
    /**是否进行缓冲监听*/
    private boolean bufferListening = false;
    /**是否为网络视频,需要监听网络状态*/
    private boolean networkWatch = false;

    //调用pause方法的时候会暂停
    private boolean paused = false;
    //是否已停止
    private boolean stopped = false;

    /**记录播放时间*/
    private int savedPosition = -1;
    /**素材url地址*/
    private String url;
    /**assets目录*/
    private String assetPath;

    /**
     * Observable for the "WIFI" key. subscribeWifi sets it and unsubscribeWifi hands the same
     * object back to the bus.
     */
    private Observable<Boolean> wifiSubscription;

    //错误恢复状态
    private boolean errorRecovering = false;

    /**
     * Set once the player was rebuilt after an error, cleared when a prepare succeeds: the same
     * error before then means the source can't be played (e.g. its host can't be reached).
     */
    private boolean errorRebuilt = false;


    //是否忽略结束方法
    private boolean ignoreCompletion = false;

    /**必须实现此构造方法*/
    public OlVideoView(Context context) {
        super(context);
        // Registers this view for surface callbacks: surfaceCreated calls playVideo when there is
        // no player or it is not playing, and surfaceDestroyed releases the player.
        initHolder();
    }

    public OlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();

    }

    /**
     * rx监听wifi状态的变化
     */
    private void subscribeWifi() {

        // BBReceiver posts false on this key when wifi disconnects. Each posted value reaches
        // handleWifiState below.
        wifiSubscription = EventBus.getInstance().subscribe("WIFI", Boolean.class);
        wifiSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                handleWifiState((Boolean) o);
            }

            private void handleWifiState(Boolean o) {
                Logger.logTest("call:" + stopped + "==" + bufferListening + "==" + networkWatch);
                // Acts only on a wifi drop while NetworkUtils.isTrafficAllowed returns false. A
                // true value, or allowed traffic, leaves playback running.
                if (!o && !NetworkUtils.isTrafficAllowed()) {
                    //wifi没有打开
                    try {

                        // Only a network video that is still buffering is stopped.
                        // onBufferingUpdate clears bufferListening at 100%, so a fully buffered
                        // stream keeps playing without wifi, and assets never set networkWatch.
                        if (!stopped && bufferListening && networkWatch) {
                            if (player != null) {
                                // The position is kept because playVideo does not clear
                                // savedPosition, so a later retryPlayback resumes from here when
                                // onPrepared seeks to it.
                                savedPosition = player.getCurrentPosition();
                                player.reset();
                            }
                            // With this cleared, a second false on the key does nothing until
                            // playVideo sets it again.
                            bufferListening = false;
                            //关闭所有下载
                            DownloadController.getInstance().cancelAll();
                            //通知UI
                            notifyStopped();

                        }
                    } catch (Exception e) {
                        //异常状态
                        bufferListening = false;
                        // The same stop path runs if reading the position or resetting throws, so
                        // the UI still learns that playback stopped.
                        DownloadController.getInstance().cancelAll();
                        notifyStopped();
                    }
                }
            }
        });
    }
    //解注册监听wifi
    private void unsubscribeWifi() {
        // onDetach calls this and onAttached subscribes again, so only an attached view reacts to
        // wifi.
        EventBus.getInstance().unsubscribe("WIFI", wifiSubscription);
    }

    //暂停时候调用
    private void pausePlaying() {
        if (player != null) {
            try {
                // paused is set before pausing so that a later resumePlayback or onPrepared keeps
                // the video paused. If reading the position or pausing throws, the listener hears
                // onStopped instead.
                paused = true;
                //记录播放位置
                savedPosition = player.getCurrentPosition();
                player.pause();
                //通知暂停
                notifyPaused();
            } catch (Exception e) {
                notifyStopped();
            }
        }
    }

    //resume操作开始播放
    private void resumePlayback() {
        // All three must hold: stopped not set by notifyStopped, some source set, and canPlay,
        // which playVideo clears until onPrepared and which onDetach also clears.
        if (!stopped && (!TextUtils.isEmpty(url)||!TextUtils.isEmpty(assetPath)) &&  canPlay) {
            //当没有被回收的时候,且播放过了
            try {
                if (player != null) {
                    Log.e("OlVideoView", "Play-continue");
                    // -1 means nothing to restore, and 0 is sought here, unlike in onPrepared,
                    // which seeks only above 0.
                    if (savedPosition >= 0) {
                        //先移动进度
                        player.seekTo(savedPosition);
                        savedPosition=-1;
                    }
                    // A view paused before detaching stays paused and only reports it, so the user
                    // resumes through togglePause.
                    if (!paused) {
                        //如果不是暂停状态
                        player.start();
                        notifyStarted();
                    }else{
                        notifyPaused();
                    }
                } else {
                    //如果播放器以及被回收掉了,进行重播
                    playVideo();
                }
            } catch (Exception e) {
                // Any failure while seeking or starting sets stopped, so later resumes return at
                // once until playVideo calls notifyReset.
                notifyStopped();
            }
        }

    }
    //播放assets目录中的视频
    public void playAsset(String assetPath) {
        //初始化相关变量
        this.url=null;
        // Each play method sets one source and clears the other, then resets paused and
        // savedPosition, so the new source plays at once from its start.
        this.assetPath=assetPath;
        // Assets are local, so there are no buffering callbacks and wifi drops are ignored.
        networkWatch=false;
        paused=false;
        savedPosition=-1;

        playVideo();
    }
    /**
     * 播放网络视频
     */
    public void playNetworkVideo(String url) {
        this.assetPath=null;
        //初始化相关变量
        this.url=url;
        // networkWatch makes playVideo attach buffering callbacks, which in turn lets a wifi drop
        // stop this video.
        networkWatch=true;
        paused=false;
        savedPosition=-1;

        playVideo();

    }

    /**播放视频地址,不监听网络状态*/
    public void playUrl(String url) {
        this.assetPath=null;
        //初始化相关变量
        this.url=url;
        // Same as playNetworkVideo, except that a wifi drop leaves this video playing because
        // networkWatch stays false.
        networkWatch=false;
        paused=false;
        savedPosition=-1;

        playVideo();
    }
    //清空播放地址
    public void resetSource(){
        // With both sources cleared, playVideo, resumePlayback and retryPlayback do nothing. The
        // player itself is left as it is.
        this.url=null;
        this.assetPath=null;
        bufferListening=false;
    }
    /**
     * Keeps the player object and saves its position, but neither sets stopped nor tells the
     * listener.
     */
    public void stopPlayback() {
        try {
            if (player != null) {
                //记录播放位置
                savedPosition = player.getCurrentPosition();
                player.stop();
            }
        } catch (Exception e) {
            Log.e("OlVideoView", e.toString());
        }
    }
    //重新播放
    public boolean retryPlayback() {
        // Returns true whenever a source is set, whether or not it plays, and false only when both
        // sources are empty. paused is cleared so the prepared video starts.
        paused = false;
        if (TextUtils.isEmpty(url)&&TextUtils.isEmpty(assetPath)) {
            Logger.logErrorWithTag("OlVideoView", "url error");
        } else {
            // Without a connection, and with traffic not allowed, the view reports stopped instead
            // of preparing.
            if (NetworkUtils.isConnectedOrAllowed()) {
                //wifi打开
                playVideo();
            } else {
                notifyStopped();
            }
            return true;
        }
        return false;
    }

    //播放视频
    private void playVideo() {
        Logger.logErrorWithTag("OlVideoView", "playVideo");
        // Needs a source and a holder. release() nulls the holder, so after release every call
        // ends here without any effect.
        if (TextUtils.isEmpty(url)&&TextUtils.isEmpty(assetPath)) {
            Logger.logErrorWithTag("OlVideoView", "url error");
        } else {
            //播放器已经初始化好了
            if (holder != null) {
                if(playable){
                    Logger.logErrorWithTag("OlVideoView", "playVideo STARTPLAY");
                    try {
                        // Each fresh playVideo allows one rebuild again. onCompletion sets
                        // errorRebuilt after calling this, so a rebuilt player gets no second
                        // rebuild.
                        errorRecovering = false;
                        errorRebuilt = false;
                        ignoreCompletion = false;
                        //清空
                        notifyReset();
                        //准备完成后再度允许播放
                        canPlay = false;
                        //MediaPlayer
                        if (player == null) {
                            // An existing player is reset and reused. A new one is made only
                            // before the first play or after a release.
                            player = new MediaPlayer();
                        }
                        //播放时保持屏幕常亮
                        player.setScreenOnWhilePlaying(true);

                        //先移除缓冲监听
                        player.setOnBufferingUpdateListener(null);
                        //重设
                        player.reset();
                        //设置数据流音乐播放
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        // The listeners are set after reset on every call, so a newly created
                        // player gets them too.
                        player.setOnCompletionListener(this);
                        player.setOnPreparedListener(this);
                        player.setOnErrorListener(this);
                        // bufferListening mirrors whether buffering callbacks are attached, and it
                        // gates the wifi handler.
                        if (networkWatch) {
                            this.bufferListening = true;
                            player.setOnBufferingUpdateListener(this);
                        } else {
                            this.bufferListening = false;
                        }


                        // A non-empty assetPath takes priority over url. The asset plays from its
                        // offset and length inside the package file descriptor.
                        if(TextUtils.isEmpty(assetPath)){
                            //填充数据源
                            player.setDataSource(url);
                        }else{
                            AssetFileDescriptor assetFile=App.getInstance().getAssets().openFd(assetPath);
                            FileDescriptor descriptor=assetFile.getFileDescriptor();
                            player.setDataSource(descriptor,assetFile.getStartOffset(),assetFile.getLength());

                            // setDataSource has already taken the descriptor's region, so the
                            // asset file can be closed right away.
                            assetFile.close();
                        }

                        //准备
                        player.prepareAsync();
                    } catch (Exception e) {
                        //手动开启
                        canPlay = true;
                        // canPlay is restored so resumePlayback can try again. A failing openFd,
                        // setDataSource or prepareAsync ends here.
                        notifyPlayFailed();
                    }
                }
            }
        }
    }

    /**添加播放状态改变监听*/
    public void setOlVideoStateChangeListener(PlayStateListener stateChangeLister) {
        // Holds a single listener: a new one replaces the old, and release() clears it, so no
        // notify call reaches a listener after that.
        this.stateListener = stateChangeLister;
    }

    /**
     * 依附于窗口的时候调用
     */
    public void onAttached() {
        // playVideo and onPrepared act only while playable is true.
        playable=true;
        //注册监听
        subscribeWifi();

        resumePlayback();

    }
    /**
     * 从窗口断开的时候调用
     */
    public void onDetach() {
        // canPlay is cleared before pausing, so resumePlayback stays idle until a prepare
        // completes.
        canPlay=false;
        unsubscribeWifi();
        pausePlaying();
    }
    public void release(){
        try {
            //清除监听
            stateListener=null;
            // The player is stopped, reset, released and nulled in that order. An exception at any
            // step skips the rest of the teardown and is only logged.
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player=null;
            }

            surfaceDestroyed(holder);
            //取消回调
            holder.removeCallback(this);
            //释放display
            this.getHolder().getSurface().release();
            //清空素材的引用
            holder=null;
        } catch (Exception e) {
            Log.e("OlVideoView", e.toString());
        }

    }
    /**
     * OnPreparedListener的回调方法
     */
    @Override
    public void onPrepared(MediaPlayer mr) {
        Logger.logErrorWithTag("OlVideoView", "onPrepared");
        if(playable){
            Logger.logErrorWithTag("OlVideoView", "onPrepared  :"+paused);
            try {
                // paused decides whether the prepared video starts. notifyStarted runs before
                // start, so the listener hears of it even if start then throws.
                if (!paused) {
                    //已经准备好了，告诉播放器可以开始播放视频，
                    notifyStarted();
                    player.start();
                }else{
                    notifyPaused();
                }
                //如果有记录的播放位置,移动一下进度
                if (savedPosition > 0) {
                    // Values of 0 and -1 are skipped: a fresh prepare already begins at 0, and -1
                    // means nothing was saved.
                    player.seekTo(savedPosition);
                    savedPosition = -1;
                }
                // canPlay and errorRebuilt are reset only once a prepare succeeds, so a later
                // error gets its one rebuild again, and setDisplay then attaches the holder.
                canPlay = true;
                errorRebuilt = false;
                /**按holder为新的MediaPlayer设置播放视频流*/
                player.setDisplay(holder);

            } catch (Exception e) {
                // A failure before canPlay is set leaves it false, which keeps resumePlayback
                // idle.
                Log.e("OlVideoView", e.toString());
            }
        }
    }
    /**
     * Leaves the player idle but keeps the object, so the next playVideo reuses it. savedPosition
     * and the flags are untouched.
     */
    public void stopAndReset(){
        if(player!=null){
            try {
                //停止并且重设
                player.stop();
                player.reset();
            } catch (Exception e) {
                Logger.logErrorWithTag("OlVideoView",e.toString());
            }
        }
    }
    /**
     * 播放进行方法回调接口,播放完毕回调
     * */
    @Override
    public void onCompletion(MediaPlayer mr) {
        // ignoreCompletion swallows exactly one completion, the one that follows an error already
        // handled by onError.
        if(ignoreCompletion){
            ignoreCompletion=false;
        }else{
            // A recoverable error lands here: the player is re-prepared from the same source, and
            // onPrepared restores any saved position.
            if(errorRecovering){
                errorRecovering=false;
                playVideo();
                // Set after playVideo, which clears it: the rebuilt player gets no second rebuild.
                errorRebuilt=true;
            }else{
                notifyCompletion();
            }
        }
    }

    /**
     * 发生错误的回调接口
     *
     * MEDIA_ERROR_UNKNOWN 与 -38 需要重新初始化,其他错误直接回收资源
     * */
    @Override
    public boolean onError(MediaPlayer mr, int what, int extra) {
        // -38 and MEDIA_ERROR_UNKNOWN only mark recovery. The rebuild happens in the onCompletion
        // that follows. If the rebuilt player fails again before it is prepared, playback fails.
        switch (what) {
            case -38:
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                // Example: a first error sets errorRecovering, the completion rebuilds and sets
                // errorRebuilt, and a second error before onPrepared reports failure, with its
                // completion ignored.
                if (errorRebuilt) {
                    ignoreCompletion=true;
                    notifyPlayFailed();
                    break;
                }
                //该错误类型需要重新初始化mediaPlayer
                errorRecovering=true;
                break;
            // Any other code releases the player and reports stopped. The completion that follows
            // is ignored.
            default:
                //不可资源恢复,直接回收资源
                releasePlayer();
                break;
        }
        // Returning false makes MediaPlayer call onCompletion next, which the recovery and ignore
        // paths above depend on.
        return false;
    }

    /**回收素材*/
    private void releasePlayer() {
        try {
            // Set first, so the completion sent after this error is not reported as the end of the
            // video.
            ignoreCompletion = true;
            notifyStopped();
            if (player != null) {
                // reset, not stop: the player is in its error state, where stop throws.
                player.reset();
                player.release();
                player = null;
            }

        } catch (Exception e) {
            Log.e("OlVideoView", e.toString());
        }
    }

    //重设，及播放开始 or 素材重新初始化
    private void notifyReset() {
        // Clearing stopped here re-enables resumePlayback and the wifi handler after a stop.
        stopped = false;
        if (stateListener != null) {
            stateListener.onReset();
        }
    }

    /**
     * MediaPlayer的OnBufferingUpdateListener()的方法
     *
     * 播放网络流媒体中的"缓冲"更新。
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mr, int percent) {
        Logger.logTest("onBufferingUpdate:" + percent);
        // Only 100% counts. bufferListening then goes false, so a later wifi drop no longer stops
        // this video, and each repeated 100% update notifies the listener again.
        if (percent == 100) {
            bufferListening = false;
            notifyBuffered();
        }

    }

    /**
     * SurfaceHolder.Callback的方法
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * SurfaceHolder.Callback的方法
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {


        Logger.logErrorWithTag("OlVideoView", "surfaceCreated");
        // A new surface re-prepares the video unless a player is already playing. If playVideo
        // creates no player, for example with no source, setDisplay below throws into the catch.
        if(player==null||!player.isPlaying()){
            Logger.logErrorWithTag("OlVideoView", "surfaceCreated playVideo");
            playVideo();
        }
        try {
            // Attaches the new surface now, and onPrepared attaches it again once the player is
            // ready.
            player.setDisplay(holder);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SurfaceHolder.Callback的方法
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        try {
            // The player does not outlive its surface: it is released and nulled, so
            // resumePlayback later rebuilds it through playVideo.
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
    *@功能描述 "缓冲"更新。
    */
    private void notifyBuffered() {
        if (stateListener != null) {
            stateListener.onBufferComplete();
        }
    }

    /**
     * 播放结束
     * */
    private void notifyCompletion() {
        if (stateListener != null) {
            stateListener.onCompleted();
        }
    }

    private void notifyStopped() {
        //带回收
        stopped=true;
        if (stateListener != null) {
            stateListener.onStopped();
        }
    }
    private void notifyStarted() {
        if (stateListener != null) {
            stateListener.onStarted();
        }
    }
    private void notifyPaused() {
        if (stateListener != null) {
            stateListener.onPaused();
        }
    }
    //播放错误
    private void notifyPlayFailed() {
        if (stateListener != null) {
            stateListener.onPlayFailed();
        }
    }
    /**
     * Milliseconds, as MediaPlayer reports them. Returns 0 when there is no player or the call
     * throws.
     */
    public int getDuration(){
        try {
            if(player!=null){
                return  player.getDuration();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }
    /**
     * Uses the same fallback of 0 as getDuration.
     */
    public int getCurrentPosition(){
        try {
            if(player!=null){
                return  player.getCurrentPosition();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    //--------------------暂停/播放切换----------------------------
    public void togglePause() {
        //判断暂停
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
            notifyPaused();

        } else {
            // With no player neither branch acts, so toggling before playVideo does nothing.
            // paused stays in step with the player for resumePlayback and onPrepared.
            if (player!=null) {
                player.start();
                paused = false;
                notifyStarted();
            }
        }
    }

    //跳到指定位置(毫秒)
    public void seekTo(int ms) {
        // Does nothing without a player, and errors are only logged. savedPosition is left
        // unchanged.
        try {
            if (player != null) {
                player.seekTo(ms);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    //从头播放,播放器已回收时重新播放
    public void replay(){
        // On a live player this restarts from 0 without changing paused or notifying. With no
        // player it falls back to playVideo, which then seeks to any saved position.
        try {
            if(player!=null){
                player.seekTo(0);
                player.start();
            } else {
                playVideo();
            }
        }
        catch (Exception e){
            notifyPlayFailed();
        }
    }
}
