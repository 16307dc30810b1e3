/*
 * Checks playback through the app's shared ChinaVoiceApp state: receivers released by closed
 * screens, the main screen's control bar, the player screen's controls, the sleep timer, and the
 * reaction to headset unplug and network loss. setUp builds a resumed main screen on a fresh Wi-Fi
 * install and keeps the app instance whose pause, play and timer state the tests read. Programmes
 * are started as a user would, through a single-programme screen, and live channels through the
 * live tab's current card; the control-bar and unplug checks show that live and programme playback
 * behave differently. Receiver counts and started intents come from AppHost and Robolectric's
 * shadows.
 */
package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortaren.www.chinavoice.app.ChinaVoiceApp;
import com.tortaren.www.chinavoice.entity.LatelyData;
import com.tortaren.www.chinavoice.entity.ProgramAudioData;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity;
import com.tortaren.www.chinavoice.past.PastFragment;
import com.tortaren.www.chinavoice.player.PlayerActivity;
import com.tortaren.www.chinavoice.poweroff.TimerPowerOffActivity;
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity;
import com.tortaren.www.chinavoice.single.SingleActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import www.tortaren.cn.library.data.tool.RealmDbHelperKt;

/** J14 player screen, J15 sleep timer, J18 control bar, J19 system events; screens let go of their receivers. */
@RunWith(AppTestRunner.class)
public class PlayerJobsTest {
    private MainActivity main;
    /**
     * App instance shared by every screen; its state outlives the screens the tests build and
     * destroy.
     */
    private ChinaVoiceApp app;

    @Before
    public void setUp() throws Exception {
        AppHost.newInstallOnWifi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = ChinaVoiceApp.Companion.getMInstance();
    }

    @Test
    public void closedScreensAndListsLetGoOfTheirReceivers() throws Exception {
        // The status action that the past tab's lists register for. Counts are taken before and
        // after screens come and go, so each screen must unregister what it registered.
        String status = "com.tortaren.www.chinavoice.video.status";
        long noisy = AppHost.receivers(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        long network = AppHost.receivers(ConnectivityManager.CONNECTIVITY_ACTION);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        second.get().findViewById(R.id.pastLayout).performClick();
        AppHost.idleUntil("the past tab", () -> true);
        // Counted after the past tab has been shown, so this baseline includes its lists'
        // receivers.
        long shown = AppHost.receivers(status);
        PastFragment past = null;
        for (Fragment fragment : second.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PastFragment) past = (PastFragment) fragment;
        }
        // Detaching and re-attaching with commitNow tears down and rebuilds the tab's views at
        // once; the count must come back to the same value rather than double.
        past.getFragmentManager().beginTransaction().detach(past).commitNow();
        past.getFragmentManager().beginTransaction().attach(past).commitNow();
        AppHost.idleUntil("the past tab anew", () -> true);
        assertEquals("the past tab's lists, made anew, listen once", shown, AppHost.receivers(status));
        assertEquals(2, ((ViewPager) past.getView().findViewById(R.id.past_viewPage)).getAdapter().getCount());

        Intent open = new Intent(AppHost.app(), SingleActivity.class).putExtra("programData", episode(1));
        // Each screen is built through resume and then destroyed straight away; none may leave a
        // status receiver behind.
        Robolectric.buildActivity(SingleActivity.class, open).setup().destroy();
        Robolectric.buildActivity(PlayerActivity.class, open.setClass(AppHost.app(), PlayerActivity.class)).setup().destroy();
        Robolectric.buildActivity(ProgramHomeActivity.class, new Intent(AppHost.app(), ProgramHomeActivity.class)
                .putExtra("programId", "1101")).setup().destroy();
        assertEquals(shown, AppHost.receivers(status));
        // Destroying the second main screen must bring the noisy and connectivity counts back to
        // their values from before it existed, while the first main screen stays alive.
        second.destroy();
        assertEquals(noisy, AppHost.receivers(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(network, AppHost.receivers(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Plays episode 1 of programme 1101 from its page, as a user would, until the player has it ready. */
    private ProgramAudioData playProgramme() throws Exception {
        ProgramAudioData programme = episode(1);
        play(programme);
        return programme;
    }

    /** Episode n of programme 1101, as the backend stand-in serves it. */
    private static ProgramAudioData episode(int n) {
        // Example: n = 1 gives id '1100101', the resource file episode_1100101.wav and a title
        // ending '第1期', which is the name the player test checks.
        String id = "110010" + n;
        return new ProgramAudioData("主持人", "1101", "5", "wav", "http://portal.example:8080/files/episode_" + id + ".wav",
                "历史漫谈 第" + n + "期", id, 0L, "http://portal.example:8080/files/podcast.png");
    }

    private static SingleActivity play(ProgramAudioData programme) throws Exception {
        // The media URL is handed to AppHost before the screen is built, so the player has
        // something to prepare.
        AppHost.media(programme.getCResourceUrl());
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class,
                new Intent(AppHost.app(), SingleActivity.class).putExtra("programData", programme)).setup().get();
        single.findViewById(R.id.playView).performClick();
        // The programme's appearance in the recent table is what the test takes as the sign that
        // the player has it.
        AppHost.idleUntil("the prepared programme", () -> RealmDbHelperKt.queryAll(new LatelyData()).stream()
                .anyMatch(recent -> programme.getId().equals(recent.getId())));
        return single;
    }

    @Test
    public void controlBarShowsThePlayStateAndOpensTheMatchingScreen() throws Exception {
        playProgramme();
        // While a programme plays, the bar shows the pause icon; after setPausePlay it shows the
        // play icon.
        AppHost.assertIcon(R.mipmap.bottom_pause_btn, main.findViewById(R.id.controlViewIcon));
        app.setPausePlay();
        AppHost.assertIcon(R.mipmap.bottom_play_btn, main.findViewById(R.id.controlViewIcon));
        // Clicking the bar while paused resumes the programme and opens the player screen.
        main.findViewById(R.id.controlViewLayout).performClick();
        assertFalse(app.isPause());
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());

        // Live playback switches the bar to the stop icon and makes it open the live detail
        // screen. The detail screen started by the card click is taken off the queue first, so the
        // bar's own intent is the next one read.
        LiveChannels.play(main);
        AppHost.assertIcon(R.mipmap.bottom_stop_btn, main.findViewById(R.id.controlViewIcon));
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.controlViewLayout).performClick();
        assertEquals(ProgramDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        app.setStopPlay();
        AppHost.assertIcon(R.mipmap.bottom_play_btn, main.findViewById(R.id.controlViewIcon));
    }

    @Test
    public void playerScreenPausesResumesAndSeeksWithinTheProgramme() throws Exception {
        ProgramAudioData programme = playProgramme();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(AppHost.app(), PlayerActivity.class).putExtra("programData", programme)).setup().get();
        assertEquals("主持人", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("历史漫谈 第1期", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("00:00:05", ((TextView) player.findViewById(R.id.tv_end_time)).getText().toString());
        assertTrue(player.findViewById(R.id.sdv_face).getAnimation() != null);

        // Next and previous jump within the programme: next from 0 lands on 5, and previous goes
        // back to 0.
        player.findViewById(R.id.iv_nex).performClick();
        assertEquals(5, app.getCurrentTime());
        player.findViewById(R.id.iv_prv).performClick();
        assertEquals(0, app.getCurrentTime());

        player.findViewById(R.id.iv_control).performClick();
        assertTrue(app.isPause());
        AppHost.assertIcon(R.mipmap.detail_play, player.findViewById(R.id.iv_control));
        // While paused, next is ignored and the position stays at 0.
        player.findViewById(R.id.iv_nex).performClick();
        assertEquals("no seeking while paused", 0, app.getCurrentTime());
        player.findViewById(R.id.iv_control).performClick();
        assertFalse(app.isPause());
        AppHost.assertIcon(R.mipmap.detail_pause, player.findViewById(R.id.iv_control));

        player.findViewById(R.id.fl_time_stop).performClick();
        assertEquals(TimerPowerOffActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepTimerCountsDownOnThePlayerScreenAndOffCancelsIt() throws Exception {
        ProgramAudioData programme = playProgramme();
        Intent open = new Intent(AppHost.app(), PlayerActivity.class).putExtra("programData", programme);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        TimerPowerOffActivity timer = Robolectric.buildActivity(TimerPowerOffActivity.class).setup().get();
        RecyclerView rows = timer.findViewById(R.id.recyclerView);
        // Picking row 2 finishes the timer screen and stores position 2 on the app, and the
        // player's countdown is expected to show '29:' shortly afterwards.
        rows.getChildAt(2).performClick();
        AppHost.idleUntil("the pick", timer::isFinishing);
        assertEquals(2, app.getTimerCheckPosition());
        TextView countdown = player.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        AppHost.idleUntil("the countdown", () -> countdown.getText().toString().startsWith("29:"));

        TimerPowerOffActivity again = Robolectric.buildActivity(TimerPowerOffActivity.class).setup().get();
        RecyclerView checked = again.findViewById(R.id.recyclerView);
        // A reopened timer screen marks the stored row with colour 0xff008fef and the other rows
        // with 0xff333333, and a reopened player shows the timer-on icon.
        assertEquals(0xff008fef, ((TextView) checked.getChildAt(2)).getCurrentTextColor());
        assertEquals(0xff333333, ((TextView) checked.getChildAt(1)).getCurrentTextColor());
        PlayerActivity reopened = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        AppHost.assertIcon(R.mipmap.detail_time_open, reopened.findViewById(R.id.iv_time_stop));

        // Row 0 turns the timer off: it sets the position to -1, hides the countdown and leaves
        // playback running.
        checked.getChildAt(0).performClick();
        AppHost.idleUntil("the cancel", again::isFinishing);
        assertEquals(-1, app.getTimerCheckPosition());
        assertEquals(View.INVISIBLE, ((TextView) reopened.findViewById(R.id.timer)).getVisibility());
        assertTrue(app.getIsPlaying());

        // the timer's own clock: 15 minutes pass at once, the programme stops, and play plays it on
        TestScheduler clock = new TestScheduler();
        // Only the timer picked inside this block is scheduled on the test clock; the handler is
        // reset in finally so later Rx work goes back to the normal computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            TimerPowerOffActivity last = Robolectric.buildActivity(TimerPowerOffActivity.class).setup().get();
            ((RecyclerView) last.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
            AppHost.idleUntil("the pick", last::isFinishing);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        // Advancing the test clock by 15 minutes fires row 1's timer at once, and the timer stops
        // playback.
        clock.advanceTimeBy(15, TimeUnit.MINUTES);
        AppHost.idleUntil("the timer to stop the programme", () -> !app.getIsPlaying());
        // After the timer stop, the first click plays the same programme on, shown by a non-zero
        // duration on the player view, and the second click pauses it.
        reopened.findViewById(R.id.iv_control).performClick();
        AppHost.idleUntil("the programme to play on", () -> app.getPlayerView().getDuration() > 0);
        reopened.findViewById(R.id.iv_control).performClick();
        assertTrue("what plays on pauses", app.isPause());
        AppHost.assertIcon(R.mipmap.bottom_play_btn, main.findViewById(R.id.controlViewIcon));
        // The paused bar still opens the player screen, and the intent carries the programme that
        // was playing.
        main.findViewById(R.id.controlViewLayout).performClick();
        Intent playerScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), playerScreen.getComponent().getClassName());
        assertEquals(programme.getId(), ((ProgramAudioData) playerScreen.getSerializableExtra("programData")).getId());
    }

    @Test
    public void headsetAndNetworkLossPauseAProgrammeAndStopLive() throws Exception {
        ProgramAudioData programme = playProgramme();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(AppHost.app(), PlayerActivity.class).putExtra("programData", programme)).setup().get();
        // Headset unplug pauses a programme but keeps it counted as playing, and the player screen
        // shows the play icon.
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.idleUntil("the pause", app::isPause);
        assertTrue(app.getIsPlaying());
        AppHost.assertIcon(R.mipmap.detail_play, player.findViewById(R.id.iv_control));

        app.setResumePlay();
        // Losing the network, announced by the connectivity broadcast, also pauses the programme;
        // Wi-Fi is restored before the next play so episode 2 can load.
        AppHost.network(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil("the pause when offline", app::isPause);
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        SingleActivity second = play(episode(2));
        // play() already started episode 2 with one click on playView, so this second click pauses
        // it.
        second.findViewById(R.id.playView).performClick();
        assertTrue("the first tap pauses the second programme", app.isPause());

        // For a live channel, the same unplug stops playback entirely instead of pausing it.
        LiveChannels.play(main);
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.idleUntil("live to stop", () -> !app.getIsPlaying());
    }

    /** Starts a live channel from the live tab's card. */
    static final class LiveChannels {
        /**
         * Waits for the pager adapter and then for the card's view, since the live tab loads its
         * channels asynchronously, then clicks the card's root as a user tap would.
         */
        static void play(MainActivity main) {
            android.support.v4.view.ViewPager pager = main.findViewById(R.id.programViewPager);
            AppHost.idleUntil("the channels", () -> pager.getAdapter() != null);
            android.support.v4.app.Fragment card = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                    .getItem(pager.getCurrentItem());
            AppHost.idleUntil("the card", () -> card.getView() != null);
            card.getView().findViewById(R.id.rootView).performClick();
        }
    }
}
