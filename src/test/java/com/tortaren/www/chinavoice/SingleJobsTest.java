/*
 * Robolectric tests for the single-programme screen and its downloads. Before each test, setUp
 * walks the app to a real episode: it opens MainActivity and then the programme home for programme
 * 1102, waits for the episode list and taps its second row. It stores the ProgramAudioData handed
 * on to the next screen in the shared episode field. Both tests open SingleActivity with that
 * episode, and the download test changes the episode's title and id to set up its cases.
 */
package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortaren.www.chinavoice.app.ChinaVoiceApp;
import com.tortaren.www.chinavoice.entity.LatelyData;
import com.tortaren.www.chinavoice.entity.ProgramAudioData;
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity;
import com.tortaren.www.chinavoice.single.SingleActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import www.tortaren.cn.library.data.tool.RealmDbHelperKt;

/** J12 single programme, J13 downloads. */
@RunWith(AppTestRunner.class)
public class SingleJobsTest {
    /**
     * Set anew in each setUp, so the title and id edits made by one test do not reach the other.
     */
    private ProgramAudioData episode;

    @Before
    public void setUp() throws Exception {
        AppHost.newInstallOnWifi();
        AppHost.grantStorage();
        Robolectric.buildActivity(MainActivity.class).setup();
        ProgramHomeActivity home = Robolectric.buildActivity(ProgramHomeActivity.class,
                new Intent(AppHost.app(), ProgramHomeActivity.class).putExtra("programId", "1102")).setup().get();
        RecyclerView list = home.findViewById(R.id.mCriRecyclerView);
        // The wait requires more than one child because row 1 is the one tapped next.
        AppHost.idleUntil("the episodes", () -> list.getAdapter() != null && list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        AppHost.idleUntil("the episode", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        episode = (ProgramAudioData) shadowOf(AppHost.app()).peekNextStartedActivity().getSerializableExtra("programData");
        AppHost.media(episode.getCResourceUrl());
    }

    @Test
    public void playingAProgrammeSavesItAsRecentAndShowsTheTimeLeft() {
        SingleActivity single = AppHost.followTo(SingleActivity.class);
        assertEquals(episode.getCTitle(), text(single, R.id.titleView));
        single.findViewById(R.id.playView).performClick();
        assertEquals("正在播放", text(single, R.id.playStatus));
        // Playing must store exactly one recent programme carrying this episode's id; the record
        // is awaited rather than asserted at once.
        AppHost.idleUntil("the recent programme", () -> RealmDbHelperKt.queryAll(new LatelyData()).size() == 1);
        assertEquals(episode.getId(), RealmDbHelperKt.queryAll(new LatelyData()).get(0).getId());
        assertEquals(5, ChinaVoiceApp.Companion.getMInstance().getTotalTime());
        AppHost.idleUntil("the time left", () -> text(single, R.id.surplusView).startsWith("剩余"));

        // A second tap pauses: the status switches to the continue label, isPause turns true, and
        // the current time read then must not move during 1.5 s of idling.
        single.findViewById(R.id.playView).performClick();
        AppHost.idleUntil("the pause", () -> "继续播放".equals(text(single, R.id.playStatus)));
        assertTrue(ChinaVoiceApp.Companion.getMInstance().isPause());
        int pausedAt = ChinaVoiceApp.Companion.getMInstance().getCurrentTime();
        long later = System.currentTimeMillis() + 1500;
        AppHost.idleUntil("a pause that lasts", () -> System.currentTimeMillis() > later);
        assertEquals("the time left stands still", pausedAt, ChinaVoiceApp.Companion.getMInstance().getCurrentTime());
        single.findViewById(R.id.playView).performClick();
        assertEquals("正在播放", text(single, R.id.playStatus));
        assertFalse(ChinaVoiceApp.Companion.getMInstance().isPause());

        // The more view opens the programme home for the same programme id the episode came from.
        single.findViewById(R.id.moreView).performClick();
        Intent home = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ProgramHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1102", home.getStringExtra("programId"));
    }

    @Test
    public void aFinishedDownloadIsSavedAndPlayedFromTheLocalFile() throws Exception {
        String title = "长江之歌 第2段"; // its Base64 holds "/"
        // The title is set before the screen is built, so the download and the screen reopened
        // later both carry it.
        episode.setCTitle(title);
        SingleActivity single = Robolectric.buildActivity(SingleActivity.class,
                new Intent(AppHost.app(), SingleActivity.class).putExtra("programData", episode)).setup().get();
        // Tapping download shows the progress layout; the wait ends only when one ProgramAudioData
        // is stored and the layout is hidden again.
        single.findViewById(R.id.downloadView).performClick();
        assertEquals(View.VISIBLE, single.findViewById(R.id.downloadLayout).getVisibility());
        AppHost.idleUntil("the download", () -> {
            List<ProgramAudioData> saved = RealmDbHelperKt.queryAll(new ProgramAudioData());
            return saved.size() == 1 && single.findViewById(R.id.downloadLayout).getVisibility() == View.GONE;
        });
        assertEquals(episode.getId(), RealmDbHelperKt.queryAll(new ProgramAudioData()).get(0).getId());

        // A second screen for the same episode must find the stored download: its download icon is
        // hidden, its resource URL starts with file: and its title is unchanged.
        SingleActivity again = Robolectric.buildActivity(SingleActivity.class,
                new Intent(AppHost.app(), SingleActivity.class).putExtra("programData", episode)).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.downloadIcon).getVisibility());
        String local = again.getMProgramAudioData().getCResourceUrl();
        assertTrue(local, local.startsWith("file:"));
        assertEquals(title, text(again, R.id.titleView));
        // The local URL is registered and played, and the player view's tag must then hold the
        // data with that file URL.
        AppHost.media(local);
        again.findViewById(R.id.playView).performClick();
        AppHost.idleUntil("the local programme", () -> RealmDbHelperKt.queryAll(new LatelyData()).size() == 1);
        assertEquals(local, ((ProgramAudioData) ChinaVoiceApp.Companion.getMInstance().getPlayerView()
                .getTag(R.id.programList)).getCResourceUrl());

        // The five characters from index 1 form an id contained in the saved one; the icon staying
        // visible shows that a partial id match does not count as downloaded.
        episode.setId(episode.getId().substring(1, 6)); // a short id inside the downloaded one
        SingleActivity other = Robolectric.buildActivity(SingleActivity.class,
                new Intent(AppHost.app(), SingleActivity.class).putExtra("programData", episode)).setup().get();
        assertEquals(View.VISIBLE, other.findViewById(R.id.downloadIcon).getVisibility());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
