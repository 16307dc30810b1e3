/*
 * Drives the live tab of MainActivity under Robolectric: browsing channels, playing a channel and
 * using its detail screen, the playbill dialog and full playbill, reservations, and the
 * subscriptions screen. setUp starts each test from a fresh install on Wi-Fi, with the main screen
 * resumed and the channel list loaded, and keeps the ProgramFragment so tests can read its channel
 * data. Helpers find the current channel card, open the playbill dialog by tapping the wheel,
 * switch the dialog to tomorrow and reserve programmes directly through the Retrofit service.
 * Playback state is read from the ChinaVoiceApp instance, and started screens are read from the
 * application's started-activity queue.
 */
package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lukedeighton.wheelview.WheelView;
import com.tortaren.www.chinavoice.api.ChinaVoiceService;
import com.tortaren.www.chinavoice.api.SetSubScribeParameter;
import com.tortaren.www.chinavoice.app.ChinaVoiceApp;
import com.tortaren.www.chinavoice.live.ProgramFragment;
import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity;
import com.tortaren.www.chinavoice.playbill.PlayBillActivity;
import com.tortaren.www.chinavoice.playbill.dialog.PlayBillDialog;
import com.tortaren.www.chinavoice.subscribe.SubscribeActivity;

import com.tortaren.www.chinavoice.adapter.live.DateAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import www.crionline.cn.library.app.BaseApp;
import www.tortaren.cn.library.language.LanguageConstantKt;

/** J4 live channels, J5 playing a channel, J6 playbill, J7 reservations, J8 subscriptions. */
@RunWith(AppTestRunner.class)
public class LiveJobsTest {
    /**
     * Resumed main screen, built fresh in setUp; every view lookup in the tests goes through it.
     */
    private MainActivity main;
    /**
     * The live tab's fragment, found in setUp; if several fragments matched, the loop keeps the
     * last. Tests read the loaded channels from it and compare screens against channel 0.
     */
    private ProgramFragment live;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the activity starts against the fresh install and
        // Wi-Fi network that AppHost prepares.
        AppHost.newInstallOnWifi();
        // setup() takes the activity through create, start and resume, so the tab fragments are
        // attached when the loop below looks for them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProgramFragment) live = (ProgramFragment) fragment;
        }
        // Channel data arrives asynchronously and every test assumes it is non-null, so setUp
        // waits on it before returning; if no ProgramFragment was found, live is null and this
        // condition throws.
        AppHost.idleUntil("the channels", () -> live.getLiveDatas() != null);
    }

    @Test
    public void liveTabShowsTheChannelsOnTheWheelAndThePagerInStep() {
        WheelView wheel = main.findViewById(R.id.programListView);
        ViewPager pager = main.findViewById(R.id.programViewPager);
        // Three channels give five pager pages, and the pager starts at item 1; by the checks
        // below, pager item equals wheel position plus one.
        assertEquals(3, live.getLiveDatas().size());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.emptyLayout).getVisibility());
        List<String> card = AppHost.texts(pager);
        assertTrue(card.toString(), card.contains(live.getLiveDatas().get(0).getCName()));

        // Worked example of that mapping in both directions: wheel 2 moves the pager to 3, and
        // pager 2 moves the wheel back to 1.
        wheel.setSelected(2);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(1, wheel.getSelectedPosition());
    }

    @Test
    public void tappingACardOnWifiPlaysAndShowsTheProgrammeOnAir() {
        // On Wi-Fi the card starts live playback at once, with no dialog, and the detail screen's
        // intent goes to the started-activity queue.
        currentCard().performClick();
        assertTrue(ChinaVoiceApp.Companion.getMInstance().isLive());
        assertTrue(ChinaVoiceApp.Companion.getMInstance().getIsPlaying());
        // Taking the intent from the application's queue removes it, so later nextScreen calls see
        // only screens started after this one.
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, opened).setup().get();
        // While live audio plays, the control shows the stop icon rather than a pause icon.
        AppHost.assertIcon(R.mipmap.detail_stop, detail.findViewById(R.id.iv_control));
        TextView name = detail.findViewById(R.id.tv_name);
        AppHost.idleUntil("the programme on air", () -> name.getText().length() > 0);
        assertEquals(live.getLiveDatas().get(0).getTitle(), name.getText().toString());
        // The detail shows seconds, so the channel's end value is expected with ':00' appended.
        assertEquals(live.getLiveDatas().get(0).getEnd() + ":00", ((TextView) detail.findViewById(R.id.tv_end_time)).getText().toString());
        assertTrue("the programme has a length", ChinaVoiceApp.Companion.getMInstance().getTotalTime() > 0);

        // Two clicks on the same control: the first stops playback and the second restarts it,
        // with getIsPlaying checked after each.
        detail.findViewById(R.id.iv_control).performClick();
        assertFalse(ChinaVoiceApp.Companion.getMInstance().getIsPlaying());
        detail.findViewById(R.id.iv_control).performClick();
        assertTrue(ChinaVoiceApp.Companion.getMInstance().getIsPlaying());

        // The timer screen must be the next started screen, since nextScreen reads only the head
        // of the queue; the playbill button is checked the same way right after.
        detail.findViewById(R.id.iv_time_stop).performClick();
        assertEquals("com.tortaren.www.chinavoice.poweroff.TimerPowerOffActivity", nextScreen(detail));
        detail.findViewById(R.id.iv_menu_list).performClick();
        assertEquals(PlayBillActivity.class.getName(), nextScreen(detail));

        // A second detail screen from the same intent, kept as a controller so it can be driven
        // through pause, stop and destroy.
        ActivityController<ProgramDetailActivity> again = Robolectric.buildActivity(ProgramDetailActivity.class, opened).setup();
        TextView clock = again.get().findViewById(R.id.tv_begin_time);
        AppHost.idleUntil("the clock", () -> clock.getText().length() > 0);
        String first = clock.getText().toString();
        // Shows that the clock ticks while the screen is open, so the standing-still check below
        // means something.
        AppHost.idleUntil("the clock to go on", () -> !first.equals(clock.getText().toString()));
        again.pause().stop().destroy();
        String closedAt = clock.getText().toString();
        // 1.5 s is the test's measure of a tick; if the clock kept running after destroy, the text
        // would change within it.
        long later = System.currentTimeMillis() + 1_500;
        AppHost.idleUntil("a tick's time", () -> System.currentTimeMillis() > later);
        assertEquals("a closed screen's clock stands still", closedAt, clock.getText().toString());
    }

    @Test
    public void mobileDataAsksFirstAndOnlyWifiRefuses() {
        // With mobile data active before the click, the card asks before playing, so nothing plays
        // until the dialog is answered.
        AppHost.network(ConnectivityManager.TYPE_MOBILE);
        currentCard().performClick();
        assertFalse(ChinaVoiceApp.Companion.getMInstance().getIsPlaying());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // click() lets the positive button's work run before the assertions that playback started
        // and the detail screen opened.
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ChinaVoiceApp.Companion.getMInstance().getIsPlaying());
        assertEquals(ProgramDetailActivity.class.getName(), nextScreen(main));

        // Playback is stopped first so the next click starts from a stopped state, and the
        // only-Wi-Fi setting is switched on while still on mobile data.
        ChinaVoiceApp.Companion.getMInstance().setStopPlay();
        LanguageConstantKt.setOnlyWifiPlay(true);
        currentCard().performClick();
        // With only-Wi-Fi on, the dialog that appears refuses; its positive button leaves playback
        // stopped and does not clear the setting.
        AlertDialog refuse = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refuse.isShowing());
        click(refuse.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(ChinaVoiceApp.Companion.getMInstance().getIsPlaying());
        assertTrue(LanguageConstantKt.isOnlyWifiPlay());
    }

    @Test
    public void wheelTapOpensThePlaybillDialogWithItsDaysAndFullScreen() {
        PlayBillDialog dialog = openPlaybill();
        RecyclerView days = dialog.getView().findViewById(R.id.timeRecyclerView);
        // The day strip holds 13 labels, where index i stands for the date i - 6 days from today:
        // index 0 is six days back, 6 is today and 12 is six days ahead. Yesterday, today and
        // tomorrow carry a word and a semicolon before the date.
        List<? extends String> strip = ((DateAdapter) days.getAdapter()).getMData();
        assertEquals(13, strip.size());
        assertEquals(day(-6), strip.get(0));
        assertEquals("昨天;" + day(-1), strip.get(5));
        assertEquals("今天;" + day(0), strip.get(6));
        assertEquals("明天;" + day(1), strip.get(7));
        assertEquals(day(6), strip.get(12));
        RecyclerView list = dialog.getView().findViewById(R.id.playBillRecyclerView);
        // Today's list must be loaded before switching days, and its count is kept so the wait
        // below can tell when another day's list has replaced it.
        AppHost.idleUntil("today's playbill", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int todayCount = list.getAdapter().getItemCount();

        // Index 5 is yesterday by the strip's mapping. The wait ends once the count changes or the
        // on-air marker '直播' disappears, since a list of the same length could still be the new
        // day.
        dialog.changeDatePosition(5);
        AppHost.idleUntil("yesterday's playbill", () -> list.getAdapter().getItemCount() != todayCount
                || AppHost.texts(list).contains("直播") == false);
        assertFalse("no programme is on air yesterday", AppHost.texts(list).contains("直播"));

        // The full-screen button passes the dialog's chosen day along: the intent carries 5, the
        // index picked above.
        dialog.getView().findViewById(R.id.fullScreenView).performClick();
        Intent full = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(5, full.getIntExtra("chooseDataTime", -1));
        PlayBillActivity screen = Robolectric.buildActivity(PlayBillActivity.class, full).setup().get();
        RecyclerView screenList = screen.findViewById(R.id.playBillRecyclerView);
        AppHost.idleUntil("the full playbill", () -> screenList.getAdapter() != null);
        // The full playbill lists the three channels loaded in setUp.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.liveRecyclerView)).getAdapter().getItemCount());
        // Closing the full screen also removes the dialog behind it, and the screen itself is
        // finishing.
        screen.findViewById(R.id.closeView).performClick();
        AppHost.idleUntil("the dialog to close", () -> !dialog.isAdded());
        assertTrue(screen.isFinishing());

        // A fresh dialog, then a day change followed at once by close: the answer for day 7 can
        // only arrive after the dialog is gone. The one-second wait inside AppHost.crashFree gives
        // that late answer time to be handled while the dialog is no longer added.
        PlayBillDialog again = openPlaybill();
        AppHost.crashFree(() -> {
            again.changeDatePosition(7);
            again.getView().findViewById(R.id.closeView).performClick();
            long later = System.currentTimeMillis() + 1_000;
            AppHost.idleUntil("the answer for the closed dialog", () -> System.currentTimeMillis() > later);
        });
        assertFalse(again.isAdded());
    }

    @Test
    public void reservingAProgrammeFromThePlaybillKeepsItsStateOnTheServer() {
        PlayBillDialog dialog = openPlaybill();
        // Tomorrow's programmes all lie ahead of now, so the first row can be reserved; its extra
        // view is the reserve button.
        RecyclerView list = tomorrow(dialog);
        TextView button = list.getChildAt(0).findViewById(R.id.extraView);
        assertEquals("预约", button.getText().toString());
        button.performClick();
        AppHost.idleUntil("the reservation", () -> "已预约".equals(button.getText().toString()));

        // Picking tomorrow again loads a fresh adapter, so the label read afterwards reflects what
        // the server holds, not the old row. The row view is looked up again because the reload
        // replaces it.
        tomorrow(dialog);
        assertEquals("已预约", ((TextView) list.getChildAt(0).findViewById(R.id.extraView)).getText().toString());
        TextView reloaded = list.getChildAt(0).findViewById(R.id.extraView);
        reloaded.performClick();
        AppHost.idleUntil("the cancellation", () -> "预约".equals(reloaded.getText().toString()));

        // With the backend down, the click's request fails; the second that follows gives the
        // failure time to come back before the row is checked.
        AppHost.backendDown(() -> {
            reloaded.performClick();
            long later = System.currentTimeMillis() + 1_000;
            AppHost.idleUntil("the failed request", () -> System.currentTimeMillis() > later);
        });
        assertEquals("a failed reservation leaves the row as it was", "预约", reloaded.getText().toString());
    }

    @Test
    public void subscriptionsListTheDaysReservationsAndCancelRemovesThem() {
        // Two of today's programmes are reserved directly through the API and one of tomorrow's
        // through the dialog, so the subscriptions screen should show two rows for today and one
        // for tomorrow.
        reserveToday();
        PlayBillDialog dialog = openPlaybill();
        RecyclerView list = tomorrow(dialog);
        TextView button = list.getChildAt(0).findViewById(R.id.extraView);
        button.performClick();
        AppHost.idleUntil("the reservation", () -> "已预约".equals(button.getText().toString()));

        SubscribeActivity subscriptions = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        View empty = subscriptions.findViewById(R.id.emptyView);
        RecyclerView rows = subscriptions.findViewById(R.id.programRecycleView);
        // The screen opens on today, which holds only the two rows reserved by reserveToday.
        AppHost.idleUntil("today's reservations", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        // Both cancels are clicked before either answer returns; the wait checks that the list
        // ends empty, not with one row left.
        rows.getChildAt(0).findViewById(R.id.extraView).performClick();
        rows.getChildAt(1).findViewById(R.id.extraView).performClick();
        AppHost.idleUntil("the day's rows to go, both cancelled at once", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("还没有预约的节目", ((TextView) subscriptions.findViewById(R.id.noticeView)).getText().toString());
        AppHost.assertIcon(R.mipmap.subscribe_empty, subscriptions.findViewById(R.id.emptyImg));
        RecyclerView days = subscriptions.findViewById(R.id.timeRecyclerView);
        // The subscriptions day strip holds seven days; child 1 is tomorrow, which holds the
        // single reservation made through the dialog.
        assertEquals(7, days.getAdapter().getItemCount());
        days.getChildAt(1).performClick();
        AppHost.idleUntil("tomorrow's reservations", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        rows.getChildAt(0).findViewById(R.id.extraView).performClick();
        AppHost.idleUntil("the row to go", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // With no network, a fresh subscriptions screen shows the connection notice at once; once
        // Wi-Fi is back, the empty view acts as the retry button.
        AppHost.network(null);
        SubscribeActivity offline = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        assertEquals("信号正在争取中，请重新加载", ((TextView) offline.findViewById(R.id.noticeView)).getText().toString());
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        offline.findViewById(R.id.emptyView).performClick();
        AppHost.idleUntil("the retry", () -> "还没有预约的节目".equals(((TextView) offline.findViewById(R.id.noticeView)).getText().toString()));

        RecyclerView offlineDays = offline.findViewById(R.id.timeRecyclerView);
        // A failed request for another day brings back the connection notice even while online,
        // and the retry after the backend returns clears it again.
        AppHost.backendDown(() -> {
            offlineDays.getChildAt(1).performClick();
            AppHost.idleUntil("the failed request", () -> "信号正在争取中，请重新加载".equals(((TextView) offline.findViewById(R.id.noticeView)).getText().toString()));
        });
        offline.findViewById(R.id.emptyView).performClick();
        AppHost.idleUntil("the retry after it", () -> "还没有预约的节目".equals(((TextView) offline.findViewById(R.id.noticeView)).getText().toString()));
    }

    /** Reserves two programmes of today that are not on air (channel 101's first two or last two), through the app's API. */
    private static void reserveToday() {
        // The hour decides which slots are not on air: from 12:00 on, the first two of the day are
        // over; before noon, the last two are still ahead. Example at 14:00: afternoon is true, so
        // _00 and then _01 are reserved.
        boolean afternoon = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12;
        for (String slot : afternoon ? new String[] {"_00", "_01"} : new String[] {"_11", "_10"}) {
            SetSubScribeParameter reserve = new SetSubScribeParameter();
            // The id is '101_', then today's date with its dashes removed, then the slot.
            reserve.setC_epg_id("101_" + day(0).replace("-", "") + slot);
            reserve.setC_flag("1");
            // The user id is set to the parameter's own inst code value.
            reserve.setC_user_id(reserve.getC_inst_code());
            // blockingFirst makes each request finish before the next one, and both before the
            // test opens any screen.
            BaseApp.Companion.getInstance().getRetrofit().create(ChinaVoiceService.class).setSubscribe(reserve).blockingFirst();
        }
    }

    /** Picks tomorrow on the dialog's day strip and waits for its list. */
    private static RecyclerView tomorrow(PlayBillDialog dialog) {
        RecyclerView list = dialog.getView().findViewById(R.id.playBillRecyclerView);
        AppHost.idleUntil("the shown playbill", () -> list.getAdapter() != null);
        // The current adapter is kept so the wait can tell the new day's adapter from it. This
        // relies on each load setting a new adapter, so a second call with tomorrow already shown
        // still waits for a fresh load.
        RecyclerView.Adapter<?> before = list.getAdapter();
        dialog.changeDatePosition(7);
        // The wait also needs a laid-out first row, because callers read getChildAt(0) straight
        // away.
        AppHost.idleUntil("tomorrow's playbill", () -> list.getAdapter() != before && list.getChildAt(0) != null);
        return list;
    }

    private static void click(View view) {
        view.performClick();
        // The condition is already true, so the call only gives AppHost.idleUntil its chance to
        // run the work the click queued.
        AppHost.idleUntil("the click", () -> true);
    }

    /**
     * Returns the card view of the pager's current page; tests click it to start the channel
     * shown.
     */
    private View currentCard() {
        ViewPager pager = main.findViewById(R.id.programViewPager);
        ProgramContractPages pages = new ProgramContractPages(pager);
        return pages.current().findViewById(R.id.rootView);
    }

    private PlayBillDialog openPlaybill() {
        WheelView wheel = main.findViewById(R.id.programListView);
        // A tap at the wheel's centre opens the dialog, which the title check below ties to
        // channel 0.
        tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        // The dialog is reached through a static field on ProgramFragment's companion and is
        // usable only once its view exists.
        AppHost.idleUntil("the playbill dialog", () -> ProgramFragment.Companion.getPlayBillDialog() != null
                && ProgramFragment.Companion.getPlayBillDialog().getView() != null);
        PlayBillDialog dialog = ProgramFragment.Companion.getPlayBillDialog();
        assertEquals(live.getLiveDatas().get(0).getCName(),
                ((TextView) dialog.getView().findViewById(R.id.titleView)).getText().toString());
        return dialog;
    }

    /**
     * Calendar.add rolls over month and year ends, so day(-1) on the first of a month gives the
     * previous month's last day. The pattern matches the dates on the day strip.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * DOWN and UP share one position and are 50 ms apart, so the gesture is a tap at one point
     * rather than a move.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Takes the oldest started intent off the application's queue, asserts that one exists and
     * returns its target class name.
     */
    private static String nextScreen(android.app.Activity from) {
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    /** The channel card the pager shows now. */
    private static final class ProgramContractPages {
        private final ViewPager pager;

        ProgramContractPages(ViewPager pager) {
            this.pager = pager;
        }

        /**
         * Asks the adapter's getItem for the fragment at the current position and returns its
         * view; if that fragment has no view, the result is null and the caller's findViewById
         * throws.
         */
        View current() {
            Fragment page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            return page.getView();
        }
    }
}
