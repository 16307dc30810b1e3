/*
 * Robolectric tests drive four parts of the app end to end: the settings screen, the web page
 * screen, the player library's service and helper, and the banner view. Every test starts from
 * AppHost.newInstallOnWifi. The tests wait on the main looper through AppHost.idleUntil rather
 * than asserting at once; the one exception is an explicit six-second idle. The player test hands
 * the service's binder to the binding by hand. The banner test runs at xhdpi so that pixel sizes
 * can be checked against dp values.
 */
package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tortaren.www.playerlibrary.MediaPlayerService;
import cn.tortaren.www.playerlibrary.PlayerServiceHelper;

import com.tortaren.www.chinavoice.app.ChinaVoiceApp;
import com.tortaren.www.chinavoice.setting.SettingActivity;
import com.tortaren.www.chinavoice.subscribe.SubscribeActivity;
import com.tortaren.www.chinavoice.web.WebActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import www.tortaren.cn.library.language.LanguageConstantKt;
import www.tortaren.cn.library.widget.banner.CriBannerView;
import www.tortaren.cn.library.widget.banner.IndicatorType;

/** J16 settings, J17 web page, J20 player library, J21 banner widget. */
@RunWith(AppTestRunner.class)
public class ScreensJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.newInstallOnWifi();
    }

    @Test
    public void settingsShowAndClearTheCacheAndKeepOnlyWifi() throws Exception {
        // MainActivity is built first and kept, because the live channel is later played from it
        // while the settings screen stays open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A 2048-byte file in the cache directory makes the size label non-zero; with an empty
        // cache it would already read 0.00B and the first assertion would fail.
        Files.write(new File(AppHost.app().getCacheDir(), "cached").toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.cacheSizeView);
        assertFalse(size.getText().toString(), "0.00B".equals(size.getText().toString()));
        // Clearing must reset the label to 0.00B, show the completion toast and delete the file
        // written above.
        settings.findViewById(R.id.clearCacheLayout).performClick();
        assertEquals("0.00B", size.getText().toString());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppHost.app().getCacheDir(), "cached").exists());

        // Playback is started before the network changes, so the switch below is checked against
        // something actually playing.
        PlayerJobsTest.LiveChannels.play(main);
        assertTrue(ChinaVoiceApp.Companion.getMInstance().getIsPlaying());
        // Moving to mobile data first means that turning only-Wi-Fi on must stop the running
        // stream at once.
        AppHost.network(ConnectivityManager.TYPE_MOBILE);
        settings.findViewById(R.id.onlyWifiPlayLayout).performClick();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.onlyWifiPlay)).isChecked());
        assertTrue(LanguageConstantKt.isOnlyWifiPlay());
        assertFalse("stopped off Wi-Fi", ChinaVoiceApp.Companion.getMInstance().getIsPlaying());

        // Opening subscriptions leaves the settings screen running; only the close view finishes
        // it.
        settings.findViewById(R.id.subscribeLayout).performClick();
        assertEquals(SubscribeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.closeView).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void webPageLoadsWithItsProgressAndBackGoesToMain() {
        // The URL reaches the screen through the "webUrl" extra and must be the one the WebView
        // loads.
        String page = "http://portal.example:8080/files/cover.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(AppHost.app(), WebActivity.class).putExtra("webUrl", page)).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // The progress bar follows the chrome client's progress: at 40 it stays visible, and at
        // 100 it is hidden.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, web.findViewById(R.id.progress).getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, web.findViewById(R.id.progress).getVisibility());
        // Back does more than finish: it starts MainActivity and then finishes the web screen.
        web.findViewById(R.id.backView).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void playerLibraryPlaysAndPausesThroughLocalBroadcasts() throws Exception {
        // the system's part: create the declared service and hand its binder to whoever binds it
        Intent bind = new Intent(AppHost.app(), MediaPlayerService.class);
        // Robolectric creates the service but does not bind it by itself; the next call maps the
        // bind intent to the service's own binder, so the helper's bind receives it.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, bind).create();
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(AppHost.app(), MediaPlayerService.class), service.get().onBind(bind));
        String url = "http://portal.example:8080/files/episode_1100102.wav";
        AppHost.media(url);
        // a call in a state that MediaPlayer forbids fails as on a device
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mMediaPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // The helper comes from its companion getInstance and is bound and registered for local
        // broadcasts before anything is sent; its binder is used only after the binding has been
        // delivered, hence the wait.
        PlayerServiceHelper helper = PlayerServiceHelper.Companion.getInstance(AppHost.app());
        helper.bindPlayerService();
        helper.registerLocalBroadCastManager();
        AppHost.idleUntil("the binding", () -> true);
        // A one-element array lets the lambda flag the refusal, since a captured local must be
        // effectively final.
        boolean[] refused = {false};
        helper.getPlayerIBinder().onFocusFail(() -> {
            refused[0] = true;
            return Unit.INSTANCE;
        });
        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        // The first focus request is refused, so the onFocusFail callback must fire; the request
        // after it is granted.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        helper.sendBroadCast(url);
        AppHost.idleUntil("the refused focus", () -> refused[0]);
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // Two sends in a row model a second tap while the first is still loading, and the test
        // requires only that playback ends up running.
        helper.sendBroadCast(url);
        helper.sendBroadCast(url);
        AppHost.idleUntil("playing, a second tap while it loads aside", helper::isPlaying);
        // Unregistering and registering again must keep the receiver working: the pauseAudio
        // broadcast sent afterwards still has to pause playback.
        helper.unRegisterLocalBroadCastManager();
        helper.registerLocalBroadCastManager();
        LocalBroadcastManager.getInstance(AppHost.app()).sendBroadcast(new Intent("pauseAudio"));
        AppHost.idleUntil("paused", () -> !helper.isPlaying());

        helper.sendBroadCast(url);
        AppHost.idleUntil("playing on", helper::isPlaying);
        // Six seconds of main-looper time let the registered media run out, after which the helper
        // must report not playing, and a new send must start it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse("played to its end", helper.isPlaying());
        helper.sendBroadCast(url);
        AppHost.idleUntil("played again", helper::isPlaying);
        LocalBroadcastManager.getInstance(AppHost.app()).sendBroadcast(new Intent("pauseAudio"));
        AppHost.idleUntil("paused again", () -> !helper.isPlaying());
        // Destroying the service must release its MediaPlayer, which the shadow reports as the END
        // state.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerShowsTitlesScrollsByItselfAndReportsClicks() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> titles = Arrays.asList("第一张", "第二张", "第三张");
        List<String> images = Arrays.asList("http://portal.example:8080/files/cover.png",
                "http://portal.example:8080/files/live.png", "http://portal.example:8080/files/podcast.png");
        int[] clicked = {-1};
        // Three titles and images with a right-side number indicator; the click listener stores
        // the position it is given, and the banner is started and set to play by itself.
        CriBannerView numbered = new CriBannerView(host).bindData(titles, images)
                .setIndicatorType(IndicatorType.RIGHT_NUMBER)
                .setItemOnClickListener(position -> {
                    clicked[0] = position;
                    return Unit.INSTANCE;
                }).start().autoPlay();
        host.addContentView(numbered, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        assertTrue(AppHost.texts(numbered).toString(), AppHost.texts(numbered).contains("第一张"));
        // Auto-play must move to the second page on its own, shown as 2/3 in the number indicator
        // together with the second title.
        AppHost.idleUntil("the next page", () -> AppHost.texts(numbered).contains("2/3"));
        assertTrue(AppHost.texts(numbered).contains("第二张"));
        ViewPager pages = pager(numbered);
        // Clicking the page on screen reports 1 for the second entry, so the listener counts
        // entries from zero.
        pagesView(pages).performClick();
        assertEquals(1, clicked[0]);
        // resumePlay followed by stopPlay must leave the banner stopped: after 3.5 s of idling the
        // pager is still on the same item.
        numbered.resumePlay();
        numbered.stopPlay();
        int stoppedAt = pages.getCurrentItem();
        long later = System.currentTimeMillis() + 3_500;
        AppHost.idleUntil("a tick's time", () -> System.currentTimeMillis() > later);
        assertEquals("a resumed and stopped banner stays put", stoppedAt, pages.getCurrentItem());

        CriBannerView dotted = new CriBannerView(host).bindData(titles, images)
                .setIndicatorType(IndicatorType.BOTTOM_CIRCLE).start();
        ViewPager dots = pager(dotted);
        // Pager items wrap the three entries with a copy on each side: item 3 is the third entry,
        // and item 4, the copy of the first, jumps back to item 1.
        dots.setCurrentItem(3);
        assertTrue(AppHost.texts(dotted).contains("第三张"));
        dots.setCurrentItem(4);
        assertEquals("the copy of the first page leads back to it", 1, dots.getCurrentItem());
        assertTrue(AppHost.texts(dotted).contains("第一张"));
        // Child 2 of the banner is taken as the indicator row; its first dot is 3dp wide, which at
        // density 2 gives 3 × 2 = 6 pixels.
        ViewGroup indicators = (ViewGroup) dotted.getChildAt(2);
        assertEquals("3dp at density 2", 6, indicators.getChildAt(0).getLayoutParams().width);

        // Replacing the data with two entries rebuilds the banner: the adapter counts 2 + 2 copies
        // = 4 pages, the indicator row holds two dots and the new first title is shown.
        dotted.upDataImageAndTitle(Arrays.asList("新一", "新二"), images.subList(0, 2));
        assertEquals(4, dots.getAdapter().getCount());
        assertEquals(2, indicators.getChildCount());
        assertTrue(AppHost.texts(dotted).contains("新一"));
    }

    /**
     * Returns the banner's first direct ViewPager child and fails the test if there is none, so
     * the test does not depend on where the pager sits in the child order.
     */
    private static ViewPager pager(ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) return (ViewPager) banner.getChildAt(i);
        }
        throw new AssertionError("no pager in the banner");
    }

    /** The page the pager shows now. */
    private static View pagesView(ViewPager pager) {
        // ViewPager keeps neighbouring pages as children too, so the child whose layout params'
        // position field, read by reflection, equals the current item is taken.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == pager.getCurrentItem()) return child;
        }
        throw new AssertionError("no page shown");
    }
}
