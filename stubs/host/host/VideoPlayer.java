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
import java.util.IdentityHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's video player (Robolectric's VideoView plays nothing): finds the
 * length of an .mp4 file an activity is started with, prepares a started VideoView, moves its
 * position with real time while it plays and completes it at the end.
 */
class VideoPlayer {

    /** Per playing view: its player, and the real time its position was last moved. */
    private final Map<VideoView, Object[]> playing = new IdentityHashMap<>();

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

    /** Plays the started VideoViews of the activity for the time gone by. */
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
        Object[] state = playing.get(video);
        long now = System.currentTimeMillis();
        if (state == null && shadow.getCurrentVideoState() == ShadowVideoView.START) {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(Uri.parse(shadow.getVideoURIString()).getPath());
            player.prepare();
            player.start();
            playing.put(video, new Object[]{player, now});
            System.out.println("[android] playing " + shadow.getVideoURIString());
            if (shadow.getOnPreparedListener() != null) {
                shadow.getOnPreparedListener().onPrepared(player);
            }
        } else if (state != null && state[1] != null) {
            MediaPlayer player = (MediaPlayer) state[0];
            long last = (Long) state[1];
            state[1] = now;
            if (shadow.getCurrentVideoState() != ShadowVideoView.START) {
                return;
            }
            int position = Math.min(player.getDuration(), video.getCurrentPosition() + (int) (now - last));
            video.seekTo(position);
            shadowOf(player).setCurrentPosition(position);
            if (position >= player.getDuration()) {
                state[1] = null;
                System.out.println("[android] video completed " + shadow.getVideoURIString());
                if (shadow.getOnCompletionListener() != null) {
                    shadow.getOnCompletionListener().onCompletion(player);
                }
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
