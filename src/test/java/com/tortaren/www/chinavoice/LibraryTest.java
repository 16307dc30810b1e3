package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tortaren.www.chinavoice.entity.ProgramAudioData;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import www.crionline.cn.library.app.BaseApp;
import www.tortaren.cn.library.data.tool.RealmDbHelperKt;
import www.tortaren.cn.library.language.LanguageConstantKt;
import www.tortaren.cn.library.regulartask.RegularTask;

/** The library layer as the app uses it: timed tasks, settings, the Realm helper, the token headers. */
@RunWith(AppTestRunner.class)
public class LibraryTest {
    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
    }

    @Test
    public void regularTaskRunsOnTheMainThreadAndClearCancelsIt() throws Exception {
        boolean[] fired = new boolean[2];
        // fired[0] records whether the task ran on the main looper's thread, so the wait below
        // passes only for a main-thread run.
        RegularTask.INSTANCE.setRegularTask(50, () -> fired[0] = Looper.myLooper() == Looper.getMainLooper(), "a");
        AppHost.idleUntil("the task", () -> fired[0]);

        RegularTask.INSTANCE.setRegularTask(200, () -> fired[1] = true, "b");
        // Clearing right after scheduling must drop task b before its 200 ms are up.
        RegularTask.INSTANCE.clearRegularTask();
        // Sleeping 400 ms, twice b's delay, means b would be due by now if it were still
        // scheduled.
        Thread.sleep(400);
        // The condition holds at once, so this is a single 20 ms looper pass that runs any message
        // already due.
        AppHost.idleUntil("nothing", () -> true);
        assertFalse(fired[1]);
    }

    @Test
    public void settingsAreKeptInTheirOwnPreferences() {
        // A fresh install has Wi-Fi-only play off, and one setter call turns it on.
        assertFalse(LanguageConstantKt.isOnlyWifiPlay());
        LanguageConstantKt.setOnlyWifiPlay(true);
        assertTrue(LanguageConstantKt.isOnlyWifiPlay());
        // No app language has been chosen on a fresh install, so the setting reads as empty.
        assertEquals("", LanguageConstantKt.getMAppLanguage());
    }

    @Test
    public void realmHelperSavesQueriesAndDeletesById() {
        ProgramAudioData first = new ProgramAudioData();
        first.setId("1");
        ProgramAudioData second = new ProgramAudioData();
        second.setId("2");
        RealmDbHelperKt.save(first);
        RealmDbHelperKt.save(second);
        // Two rows with different ids are stored as two rows.
        assertEquals(2, RealmDbHelperKt.queryAll(new ProgramAudioData()).size());

        // The lambda adds an equalTo filter to the query. Returning Unit.INSTANCE is how a Java
        // lambda meets a Kotlin function type that returns Unit.
        RealmDbHelperKt.delete(new ProgramAudioData(), query -> {
            query.equalTo("id", "1");
            return kotlin.Unit.INSTANCE;
        });
        List<ProgramAudioData> left = RealmDbHelperKt.queryAll(new ProgramAudioData());
        assertEquals(1, left.size());
        assertEquals("2", left.get(0).getId());
    }

    @Test
    public void tokenFromAResponseIsSentWithTheNextRequest() throws Exception {
        AppHost.startBackend();
        String[] sent = new String[1];
        // A network interceptor runs after the client's application interceptors, so sent[0] holds
        // the token header exactly as the app's client set it.
        OkHttpClient client = ((OkHttpClient) BaseApp.Companion.instance().retrofit.callFactory()).newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent[0] = chain.request().header("token");
                    return chain.proceed(chain.request());
                }).build();
        Request token = new Request.Builder().url("http://portal.example:8080/portal/dubboaction.act")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"interfaceId\":\"token_01\",\"ext\":1}")).build();
        // A fresh app holds no token, so the first call must go out with an empty token header.
        assertEquals("", BaseApp.Companion.instance().getToken());
        try (Response response = client.newCall(token).execute()) {
            assertEquals("", sent[0]);
            // The backend answers with a non-empty token header, which the client stores in
            // BaseApp.token.
            assertNotEquals("", response.header("token"));
            assertEquals(response.header("token"), BaseApp.Companion.instance().getToken());
        }
        // The second call reuses the same request, so any change in its header comes from the
        // stored token alone.
        client.newCall(token).execute().close();
        assertEquals(BaseApp.Companion.instance().getToken(), sent[0]);
    }
}
