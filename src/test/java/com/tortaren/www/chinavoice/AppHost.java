package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import backend.ChinaVoiceBackend;

import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Retrofit;

import com.tortaren.www.chinavoice.download.DownLoadManager;
import com.tortaren.www.chinavoice.entity.LatelyData;
import com.tortaren.www.chinavoice.entity.ProgramAudioData;

import www.crionline.cn.library.app.BaseApp;
import www.tortaren.cn.library.data.tool.RealmDbHelperKt;
import www.tortaren.cn.library.language.LanguageConstantKt;

/** Runs the app in Robolectric against the backend stand-in, as a user would. */
public final class AppHost {
    private static ChinaVoiceBackend backend;
    private static Path sdcard;

    private AppHost() {
    }

    /** Starts the backend stand-in on port 8080 (the port its data's URLs name) once per JVM. */
    public static synchronized void startBackend() throws Exception {
        if (backend != null) return;
        try {
            backend = ChinaVoiceBackend.start(8080, Paths.get("stubs/backend/data.json"));
        } catch (BindException alreadyServing) {
            // another Robolectric class loader of this JVM started it
        }
    }

    /** Runs the steps; an error that nothing handles, which ends the app on a device, fails the test. */
    public static void crashFree(Runnable steps) {
        Throwable[] unhandled = {null};
        RxJavaPlugins.setErrorHandler(error -> unhandled[0] = error);
        try {
            steps.run();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        if (unhandled[0] != null) throw new AssertionError("an error that nothing handles", unhandled[0]);
    }

    /** Runs the steps, crash free, with the app's requests sent where no server answers, as when the backend is down. */
    public static void backendDown(Runnable steps) {
        BaseApp app = BaseApp.Companion.instance();
        Retrofit reachable = app.retrofit;
        app.retrofit = reachable.newBuilder().baseUrl("http://portal.example:1/portal/").build();
        try {
            crashFree(steps);
        } finally {
            app.retrofit = reachable;
        }
    }

    /** How many receivers are registered for the broadcast action. */
    public static long receivers(String action) {
        return shadowOf(app()).getRegisteredReceivers().stream().filter(receiver -> receiver.intentFilter.hasAction(action)).count();
    }

    /** A new install on Wi-Fi with the backend stand-in up: where most jobs start. */
    public static void newInstallOnWifi() throws Exception {
        startBackend();
        freshInstall();
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The app's settings and Realm store live in statics that outlast one test's Application, so each
     * test starts from what a new install has.
     */
    public static void freshInstall() throws IOException {
        // one external storage for the JVM, as the app keeps its download folder in a static
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        try (Stream<Path> files = Files.walk(sdcard)) {
            files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(sdcard)).forEach(file -> file.toFile().delete());
        }
        LanguageConstantKt.setFirstInstall(true);
        LanguageConstantKt.setOnlyWifiPlay(false);
        LanguageConstantKt.setHaveProgram(false);
        RealmDbHelperKt.deleteAll(new ProgramAudioData());
        RealmDbHelperKt.deleteAll(new LatelyData());
        DownLoadManager.Companion.getDownloadTasks().clear();
        DownLoadManager.Companion.getProgressViewMap().clear();
        DownLoadManager.Companion.getDownLoadLayout().clear();
        DownLoadManager.Companion.getDownloadViewMap().clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the storage permission, as a user would, on a device whose storage has room. */
    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
    }

    /**
     * Robolectric's MediaPlayer plays only media it is told about: this reads the WAV header that the
     * URL (http or file) serves and tells it that media's length.
     */
    public static void media(String url) throws Exception {
        byte[] header = new byte[44];
        try (InputStream in = new URL(url).openStream()) {
            new DataInputStream(in).readFully(header);
        }
        ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int millis = (int) (wav.getInt(40) * 1000L / wav.getInt(28));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 10));
    }

    /** Puts the device on Wi-Fi or mobile data (a ConnectivityManager.TYPE_*), or offline with null. */
    public static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        boolean wifi = type != null && type == ConnectivityManager.TYPE_WIFI;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Lets the main looper and the app's background work run until the condition holds (10 s at most). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // the main looper's clock moves on with the real one, so delayed messages come due too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and brings it up the way the system would. */
    public static <T extends Activity> T followTo(Class<T> type) {
        Intent[] next = new Intent[1];
        idleUntil(type.getSimpleName(), () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            fail("expected " + type.getName() + " but " + next[0].getComponent().getClassName() + " started");
        }
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Asserts that the ImageView shows the drawable with the resource id expected. */
    public static void assertIcon(int expected, View image) {
        assertEquals(expected, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
