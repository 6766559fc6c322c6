package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.jalnoren.EngineActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host and the engine's shell (not rebuilt): starts the backend
 * stand-in, launches EngineActivity, launches each activity and service of the app that the
 * code starts (handing results back to a caller that asked for one), sets the network Android
 * reports, plays the device (SD card, cameras, microphone, gallery, display surfaces, media
 * lengths) and takes pictures of the top window. The console and the tests share it.
 */
public class Host {

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public BackendServer server;

    /** Starts the backend stand-in, points the app's HTTP at it, mounts the SD card, sets up the devices, reports Wi-Fi, starts the engine's activity. */
    public EngineActivity start() throws Exception {
        answersOnMainThread();
        server = BackendServer.start();
        UnityPlayer.messages.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        devices();
        net("wifi");
        return restart();
    }

    /** As on a phone, Retrofit hands its answers to the main thread: it takes its Android platform once, on a VM named Dalvik (OkHttp keeps its own). */
    private static void answersOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Starts the engine's activity again, as a new start of the app would: stored data is kept. */
    public EngineActivity restart() {
        ActivityController<EngineActivity> controller = Robolectric.buildActivity(EngineActivity.class).setup();
        stack.add(controller);
        pump();
        return controller.get();
    }

    /** The picture the gallery holds; picking in the gallery hands it back. */
    private Uri picture;

    /** The device: a back and a front camera, a microphone, and one picture in the gallery. */
    private void devices() throws IOException {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The gallery, asked to pick an image: the user picks the device's picture. */
    private void pick(Intent intent) {
        System.out.println("[android] gallery picks " + picture);
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private final Set<SurfaceView> surfaces = new HashSet<>();

    /** As the display would: gives each new SurfaceView in the window its surface. */
    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && surfaces.add((SurfaceView) view)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and lets background work go on for ms milliseconds. */
    public void await(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            pump();
            Thread.sleep(10);
            // The device's clock goes on too, so work posted for later comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        finishPages();
        pump();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most; fails the test if it never does. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            await(20);
        }
        Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** WebViews of launched activities whose page is loading, with its address (the web renderer is not rebuilt). */
    private final Map<WebView, String> loading = new LinkedHashMap<>();

    /** As the renderer would: each WebView that was given a page or HTML starts loading it. */
    private void startPages(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = web.getUrl() != null ? web.getUrl() : shadowOf(web).getLastLoadDataWithBaseURL() != null ? "about:blank" : null;
            if (url != null) {
                loading.put(web, url);
                shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                startPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** When time passes, loading pages finish; a web address fails while there is no network. */
    private void finishPages() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Map.Entry<WebView, String> page : loading.entrySet()) {
            WebView web = page.getKey();
            if (page.getValue().startsWith("http") && manager.getActiveNetworkInfo() == null) {
                System.out.println("[android] page failed, no network: " + page.getValue());
                shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", page.getValue());
            } else {
                System.out.println("[android] page loaded: " + page.getValue());
                shadowOf(web).getWebViewClient().onPageFinished(web, page.getValue());
            }
        }
        loading.clear();
    }

    /** Runs what is due on the main looper, launches what was started, closes what finished. */
    public void pump() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            createSurfaces(top().getWindow().getDecorView());
            videos.play(top());
            if (!launchStarted() && !closeFinished()) {
                return;
            }
        }
    }

    private boolean launchStarted() {
        Application app = RuntimeEnvironment.getApplication();
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            Class<?> cls = appClass(intent);
            System.out.println("[android] service " + intent);
            if (cls != null && Service.class.isAssignableFrom(cls)) {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            Class<?> cls = appClass(intent);
            if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                System.out.println("[android] started " + intent + (intent.getData() != null ? " data=" + intent.getData() : "")
                        + (intent.getExtras() != null ? " extras=" + intent.getExtras() : "")
                        + (Intent.ACTION_CHOOSER.equals(intent.getAction()) ? " sharing " + intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getExtras() : ""));
                if (Intent.ACTION_PICK.equals(intent.getAction())) {
                    pick(intent);
                }
                continue;
            }
            System.out.println("[android] launch " + cls.getName());
            Intent launch = new Intent(intent);
            VideoPlayer.announce(launch);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch);
            Activity below = top();
            stack.get(stack.size() - 1).pause();
            controller.create().start().postCreate(null);
            stack.add(controller);
            controller.resume().visible().windowFocusChanged(true);
            startPages(controller.get().getWindow().getDecorView());
            ShadowActivity.IntentForResult forResult = shadowOf(below).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                shadowOf(below).getNextStartedActivityForResult();
                callers.add(new Object[]{controller.get(), below, forResult.intent});
            }
        }
        return any;
    }

    private final List<Object[]> callers = new ArrayList<>();
    private final VideoPlayer videos = new VideoPlayer();

    private boolean closeFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                any = true;
                ActivityController<? extends Activity> controller = stack.remove(i);
                controller.pause().stop().destroy();
                if (i == stack.size()) {
                    stack.get(i - 1).resume();
                }
                System.out.println("[android] closed " + activity.getClass().getName());
                for (Object[] caller : callers) {
                    if (caller[0] == activity) {
                        shadowOf((Activity) caller[1]).receiveResult((Intent) caller[2],
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                }
            }
        }
        return any;
    }

    private static Class<?> appClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Installs an app with a launcher screen on the device, as its user would have. */
    public static void install(String packageName) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Sets the network Android reports: wifi, mobile or none, and tells receivers. */
    public static void net(String kind) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                "wifi".equals(kind) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                "mobile".equals(kind) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Set first: a null active network clears the infos by type, and Android keeps them.
        shadowOf(manager).setActiveNetworkInfo("wifi".equals(kind) ? wifi : "mobile".equals(kind) ? mobile : null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Tells the device's media player about a sound or video as the host's player would find it:
     * a path, URL or asset name (known by its place in the package) and its length in ms.
     */
    public static void media(String source, int durationMs) throws IOException {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        DataSource data = DataSource.toDataSource(source);
        if (!source.startsWith("/") && !source.contains(":")) {
            try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(source)) {
                data = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        // Said once for each player that plays it.
        Set<MediaPlayer> told = Collections.newSetFromMap(new WeakHashMap<>());
        info.scheduleEventAtOffset(1, (player, shadow) -> {
            if (told.add(player)) {
                System.out.println("[android] media plays " + source);
            }
        });
        ShadowMediaPlayer.addMediaInfo(data, info);
    }

    /** Saves a picture of the top activity's window, with the windows over it. */
    public String shot(String file) throws Exception {
        View view = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // As before any frame: views added since the last layout are laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        // What a camera or video draws on a surface is not drawn here: the picture marks where each surface is.
        for (SurfaceView surface : surfaces) {
            if (surface.isAttachedToWindow() && surface.getRootView() == view) {
                int[] at = new int[2];
                surface.getLocationInWindow(at);
                Paint paint = new Paint();
                paint.setColor(0x6600A0FF);
                canvas.drawRect(at[0], at[1], at[0] + surface.getWidth(), at[1] + surface.getHeight(), paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(32);
                canvas.drawText("surface", at[0] + 16, at[1] + 48, paint);
            }
        }
        WebPages.paint(view, canvas);
        // The windows over the activity: its showing dialog, and a toast shown since the last picture.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner == top() && dialog.isShowing()) {
            canvas.drawColor(0x80000000);
            drawOver(canvas, dialog.getWindow().getDecorView(), Gravity.CENTER, 0);
        }
        // Windows the activity added through the WindowManager (a banner), where their gravity places them.
        for (View window : windowsOver(top())) {
            if (window.isShown()) {
                drawOver(canvas, window, ((WindowManager.LayoutParams) window.getLayoutParams()).gravity, 0);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (ShadowToast.shownToastCount() > toastsShot) {
            drawOver(canvas, toast.getView() != null ? toast.getView() : textToast(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    canvas.getHeight() * 15 / 100);
        }
        toastsShot = ShadowToast.shownToastCount();
        File out = new File(file).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getPath();
    }

    private int toastsShot;

    /** The windows the activity added through the WindowManager, over its own. */
    public static List<View> windowsOver(Activity activity) {
        List<View> windows = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (window.getContext() == activity && window != activity.getWindow().getDecorView()) {
                windows.add(window);
            }
        }
        return windows;
    }

    /** A text toast as the system draws it (Android 11 on, a text toast has no view of the app's). */
    private TextView textToast() {
        TextView text = new TextView(top());
        text.setText(ShadowToast.getTextOfLatestToast());
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xE0303030);
        text.setPadding(24, 12, 24, 12);
        return text;
    }

    /** Draws a window's view at its gravity, yOffset away from the edge it keeps to. */
    private static void drawOver(Canvas canvas, View view, int gravity, int yOffset) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Rect at = new Rect();
        Gravity.apply(gravity, view.getWidth(), view.getHeight(), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), 0, yOffset, at);
        canvas.save();
        canvas.translate(at.left, at.top);
        view.draw(canvas);
        canvas.restore();
    }

    /** Clicks the view with that id name in the top activity. */
    public boolean click(String name) {
        return click(name, 0);
    }

    /** Clicks the index-th view (0 first, as in the rows of a list) with that id name in the top activity. */
    public boolean click(String name, int index) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        return id != 0 && index < found.size() && found.get(index).performClick();
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Touches the top activity's window at x, y (pixels, as in a screenshot): down, then up. */
    public void tap(int x, int y) {
        View window = top().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        pump();
    }

    public void back() {
        top().onBackPressed();
    }
}
