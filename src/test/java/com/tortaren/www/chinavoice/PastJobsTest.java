/*
 * Exercises the past tab of MainActivity and the programme home screen under Robolectric. It
 * covers the now-listening page with its empty placeholder and its saved and recent programmes,
 * the all-programmes categories, and paging, refreshing and subscribing on a programme home. Each
 * test starts from a fresh Wi-Fi install; pastTab builds the main screen the first time it is
 * called, picks the tab's page and returns that page's list. Saved and recent programmes are
 * written and read through the Realm helpers, so the database is both the test's input and what it
 * checks after clicks.
 */
package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortaren.www.chinavoice.entity.LatelyData;
import com.tortaren.www.chinavoice.entity.ProgramAudioData;
import com.tortaren.www.chinavoice.past.PastFragment;
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity;
import com.tortaren.www.chinavoice.single.SingleActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.OkHttpClient;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import www.crionline.cn.library.app.BaseApp;
import www.tortaren.cn.library.data.tool.RealmDbHelperKt;

/** J9 now listening, J10 all programmes, J11 programme home. */
@RunWith(AppTestRunner.class)
public class PastJobsTest {
    /**
     * Null until the first pastTab call builds the main screen; later calls reuse it.
     */
    private MainActivity main;
    /**
     * Controller of that screen, kept so a test can pause and resume it to reload the lists.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppHost.newInstallOnWifi();
    }

    @Test
    public void nowListeningLeadsToAllProgrammesWhenNothingIsSaved() {
        // With nothing saved, the now-listening list shows only a placeholder, and its add button
        // moves the tab's pager to page 1, the all-programmes page.
        RecyclerView listen = pastTab(0);
        AppHost.idleUntil("the placeholder", () -> AppHost.texts(listen).contains("去添加"));
        assertTrue(AppHost.texts(listen).contains("还没有任何节目？"));
        listen.findViewById(R.id.mAdd).performClick();
        assertEquals(1, past().getMViewPage().getCurrentItem());
    }

    @Test
    public void nowListeningShowsSavedAndRecentProgrammes() throws Exception {
        // One saved programme and one recent one, plus a file in the download folder whose name
        // carries id 90000011 rather than the saved 9000001; the saved row must still show its
        // download button.
        RealmDbHelperKt.save(programme(new ProgramAudioData(), "9000001", "已订阅的节目"));
        RealmDbHelperKt.save(programme(new LatelyData(), "9000002", "最近听的节目"));
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download/ChinaVoice");
        // mkdirs and createNewFile must both return true, so this fails if the folder or the file
        // already exists.
        assertTrue(downloads.mkdirs() && new File(downloads, "01月01日.90000011.6IqC55uu.主持人.wav").createNewFile());
        RecyclerView listen = pastTab(0);
        AppHost.idleUntil("the saved programmes", () -> AppHost.texts(listen).contains("最近听的节目"));
        assertTrue(AppHost.texts(listen).contains("已订阅的节目"));
        assertEquals("another programme's download is not this one's", View.VISIBLE,
                rowWithText(listen, "已订阅的节目").findViewById(R.id.mDownload).getVisibility());

        // Clicking the saved row opens the single-programme screen, with that programme serialized
        // into the intent.
        rowWithText(listen, "已订阅的节目").performClick();
        Intent single = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("9000001", ((ProgramAudioData) single.getSerializableExtra("programData")).getId());

        // Adding the recent programme to the saved list moves it there: the saved count becomes 2
        // and the recent table empties.
        rowWithText(listen, "最近听的节目").findViewById(R.id.mAddListen).performClick();
        AppHost.idleUntil("the saved list", () -> RealmDbHelperKt.queryAll(new ProgramAudioData()).size() == 2);
        assertTrue(RealmDbHelperKt.queryAll(new LatelyData()).isEmpty());

        // A new recent entry shows only after pause and resume, which make the list reload from
        // the database.
        RealmDbHelperKt.save(programme(new LatelyData(), "9000003", "再听一次"));
        screen.pause().resume();
        AppHost.idleUntil("the recent list", () -> AppHost.texts(listen).contains("再听一次"));
        // A long click asks for confirmation before deleting, and confirming removes the entry
        // from the recent table.
        rowWithText(listen, "再听一次").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil("the deletion", () -> RealmDbHelperKt.queryAll(new LatelyData()).isEmpty());
    }

    @Test
    public void allProgrammesListsCategoriesAndOpensAProgrammeHome() {
        RecyclerView all = pastTab(1);
        AppHost.idleUntil("the categories", () -> AppHost.texts(all).size() > 4);
        List<String> texts = AppHost.texts(all);
        assertTrue(texts.toString(), texts.contains("人文历史"));
        RecyclerView cards = all.findViewById(R.id.programRecycleView);
        // The first card opens the home of programme 1101, whose id is passed as a string extra.
        cards.getChildAt(0).performClick();
        AppHost.idleUntil("the programme home", () -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        Intent home = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ProgramHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1101", home.getStringExtra("programId"));
    }

    @Test
    public void programmeHomePagesEpisodesAndSubscribes() {
        BaseApp app = BaseApp.Companion.instance();
        int[] homeRequests = new int[1];
        CompletableFuture<Void> pulled = new CompletableFuture<>();
        // The Retrofit client is rebuilt with a network interceptor that counts home requests,
        // recognised by 'podcast_02' in the request body. The first such request blocks its OkHttp
        // thread on pulled until the test completes it, so the refresh below is issued while the
        // first page is still in flight.
        app.retrofit = app.retrofit.newBuilder().client(((OkHttpClient) app.retrofit.callFactory()).newBuilder()
                .addNetworkInterceptor(chain -> {
                    Buffer body = new Buffer();
                    chain.request().body().writeTo(body);
                    // the first page goes out only once the user has pulled
                    if (body.readUtf8().contains("podcast_02") && homeRequests[0]++ == 0) pulled.join();
                    return chain.proceed(chain.request());
                }).build()).build();
        ProgramHomeActivity home = Robolectric.buildActivity(ProgramHomeActivity.class,
                new Intent(AppHost.app(), ProgramHomeActivity.class).putExtra("programId", "1101")).setup().get();
        home.onRefresh(); // a pull while the first page loads waits for it
        pulled.complete(null);
        RecyclerView list = home.findViewById(R.id.mCriRecyclerView);
        // The first page has 21 items, and the refresh made during that load adds no request of
        // its own. Scrolling to the last item loads the next page, which brings the list to 27 and
        // the request count to 2.
        AppHost.idleUntil("the episodes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);

        list.smoothScrollToPosition(20);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        AppHost.idleUntil("the next page", () -> list.getAdapter().getItemCount() == 27);
        assertEquals(2, homeRequests[0]);

        // a pull while offline only warns, and the next pull online refreshes
        AppHost.network(null);
        // The connectivity broadcast tells the screen about each network change. The offline
        // refresh sends nothing, so the count reaches 3 only with the online one, which also
        // brings the list back to its first 21 items.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil("offline", () -> true);
        home.onRefresh();
        AppHost.network(ConnectivityManager.TYPE_WIFI);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil("online", () -> true);
        home.onRefresh();
        AppHost.idleUntil("the refresh", () -> homeRequests[0] == 3 && list.getAdapter().getItemCount() == 21);

        // The subscribe button sits in the list's header, so the list is scrolled back to the top
        // before the test looks for it.
        list.scrollToPosition(0);
        AppHost.idleUntil("the header", () -> home.findViewById(R.id.mSubscribe) != null);
        TextView subscribe = home.findViewById(R.id.mSubscribe);
        assertEquals("订阅", subscribe.getText().toString());
        // Subscribing stores one ProgramAudioData and relabels the button, and clicking again
        // removes it. The button is looked up afresh each time, since the header may be rebound.
        subscribe.performClick();
        AppHost.idleUntil("the subscription", () -> RealmDbHelperKt.queryAll(new ProgramAudioData()).size() == 1);
        assertEquals("已订阅", ((TextView) home.findViewById(R.id.mSubscribe)).getText().toString());
        ((TextView) home.findViewById(R.id.mSubscribe)).performClick();
        AppHost.idleUntil("the unsubscription", () -> RealmDbHelperKt.queryAll(new ProgramAudioData()).isEmpty());

        // With the backend down, a subscribe click leaves both the label and the database
        // unchanged, and a next-page request puts the busy message in the window.
        AppHost.backendDown(() -> {
            ((TextView) home.findViewById(R.id.mSubscribe)).performClick();
            AppHost.idleUntil("the failed subscription", () -> "订阅".equals(((TextView) home.findViewById(R.id.mSubscribe)).getText().toString()));
            assertTrue(RealmDbHelperKt.queryAll(new ProgramAudioData()).isEmpty());

            // a next page the server does not answer while online
            list.smoothScrollToPosition(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            AppHost.idleUntil("the busy message", () -> AppHost.texts(home.getWindow().getDecorView()).contains("服务器繁忙"));
        });
    }

    /**
     * Fills the same fields on either entity type and returns it; any other type falls through to
     * the LatelyData cast and fails with ClassCastException.
     */
    private static <T> T programme(T entity, String id, String title) {
        if (entity instanceof ProgramAudioData) {
            ProgramAudioData p = (ProgramAudioData) entity;
            p.setId(id); p.setCTitle(title); p.setCAuthor("主持人"); p.setTPublishDate(0L);
            p.setCResourceUrl("http://portal.example:8080/files/" + id + ".wav"); p.setCCoverUrl("http://portal.example:8080/files/podcast.png");
        } else {
            LatelyData p = (LatelyData) entity;
            p.setId(id); p.setCTitle(title); p.setCAuthor("主持人"); p.setTPublishDate(0L);
            p.setCResourceUrl("http://portal.example:8080/files/" + id + ".wav"); p.setCCoverUrl("http://portal.example:8080/files/podcast.png");
        }
        return entity;
    }

    /**
     * Finds the tab's fragment among the main screen's fragments and throws an AssertionError if
     * the tab is not attached.
     */
    private PastFragment past() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PastFragment) return (PastFragment) fragment;
        }
        throw new AssertionError("no past tab");
    }

    /** Opens the past tab and the given page of it, and gives that page's list. */
    private RecyclerView pastTab(int page) {
        // Builds the main screen only on the first call and keeps its controller in screen.
        if (main == null) main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        main.findViewById(R.id.pastLayout).performClick();
        past().getMViewPage().setCurrentItem(page);
        AppHost.idleUntil("the page", () -> true);
        // Takes the child fragment at the same index as the page, so this relies on the child
        // fragments being listed in page order.
        Fragment shown = past().getChildFragmentManager().getFragments().get(page);
        return shown.getView().findViewById(R.id.mCriRecyclerView);
    }

    /**
     * Searches only the rows currently laid out, so a row scrolled off-screen is reported missing,
     * along with every text the list shows.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + AppHost.texts(list));
    }
}
