package host;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's video player (Robolectric's VideoView plays nothing): finds the
 * length of an .mp4 file an activity is started with, prepares a started VideoView and plays it
 * with the device's clock (a paused view pauses its player) and completes it at the end.
 */
class VideoPlayer {

    /** The player of each view that was started, and the views that played to the end. */
    private final Map<VideoView, MediaPlayer> playing = new IdentityHashMap<>();
    private final Set<VideoView> completed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Registers the length of each .mp4 file the intent names, as the player would read it. */
    static void announce(Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            if (value instanceof String && ((String) value).endsWith(".mp4") && new File((String) value).isFile()) {
                int ms = mp4Duration(new File((String) value));
                ShadowMediaMetadataRetriever.addMetadata((String) value, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) value), new ShadowMediaPlayer.MediaInfo(ms, 0));
                System.out.println("[android] video " + value + " (" + ms + " ms)");
            }
        }
    }

    /** Plays the started VideoViews of the activity for the device time gone by. */
    void play(Activity activity) {
        try {
            play(activity.getWindow().getDecorView());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void play(View view) throws Exception {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                play(((ViewGroup) view).getChildAt(i));
            }
        }
        if (!(view instanceof VideoView)) {
            return;
        }
        VideoView video = (VideoView) view;
        ShadowVideoView shadow = shadowOf(video);
        MediaPlayer player = playing.get(video);
        if (player == null && shadow.getCurrentVideoState() == ShadowVideoView.START) {
            player = new MediaPlayer();
            player.setDataSource(Uri.parse(shadow.getVideoURIString()).getPath());
            player.prepare();
            player.start();
            playing.put(video, player);
            System.out.println("[android] playing " + shadow.getVideoURIString());
            if (shadow.getOnPreparedListener() != null) {
                shadow.getOnPreparedListener().onPrepared(player);
            }
        } else if (player != null && !completed.contains(video)) {
            if (player.getCurrentPosition() >= player.getDuration()) {
                completed.add(video);
                System.out.println("[android] video completed " + shadow.getVideoURIString());
                if (shadow.getOnCompletionListener() != null) {
                    shadow.getOnCompletionListener().onCompletion(player);
                }
            } else if (shadow.getCurrentVideoState() != ShadowVideoView.START) {
                if (player.isPlaying()) {
                    player.pause();
                }
            } else {
                if (!player.isPlaying()) {
                    // Goes on from where the view was sought to.
                    shadowOf(player).setCurrentPosition(video.getCurrentPosition());
                    player.start();
                }
                video.seekTo(player.getCurrentPosition());
            }
        }
    }

    /** The length in ms that the file's movie header (mvhd) gives. */
    static int mp4Duration(File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return 0;
        }
        for (int i = 0; i + 32 < bytes.length; i++) {
            if (bytes[i] == 'm' && bytes[i + 1] == 'v' && bytes[i + 2] == 'h' && bytes[i + 3] == 'd') {
                ByteBuffer buffer = ByteBuffer.wrap(bytes, i + 4, bytes.length - i - 4);
                int version = buffer.get();
                buffer.position(buffer.position() + 3 + (version == 1 ? 16 : 8));
                long scale = buffer.getInt() & 0xffffffffL;
                long duration = version == 1 ? buffer.getLong() : buffer.getInt() & 0xffffffffL;
                return (int) (duration * 1000 / scale);
            }
        }
        return 0;
    }
}
