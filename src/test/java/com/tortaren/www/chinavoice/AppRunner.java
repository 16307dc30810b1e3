package com.tortaren.www.chinavoice;

import android.app.Activity;

import com.tortaren.www.chinavoice.guide.GuideActivity;
import com.tortaren.www.chinavoice.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start command (see README): the backend stand-in, then the app in Robolectric from its launcher,
 * printing each screen it reaches and the texts it shows.
 */
@RunWith(AppTestRunner.class)
public class AppRunner {
    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        AppHost.grantStorage();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        // every Robolectric run is a first install, so the guide comes next
        screen = AppHost.followTo(GuideActivity.class);
        show(screen);
        screen.findViewById(R.id.iv_start).performClick();
        screen = AppHost.followTo(MainActivity.class);
        Activity main = screen;
        AppHost.idleUntil("the live channels and the programme list",
                () -> AppHost.texts(main.getWindow().getDecorView()).size() > 8);
        show(main);
        // the past tab, then its second page "all programmes", as a user taps them
        main.findViewById(R.id.pastLayout).performClick();
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.past_tab);
        tabs.getTabAt(1).select();
        AppHost.idleUntil("the programme categories", () -> AppHost.texts(main.findViewById(R.id.past_viewPage)).size() > 6);
        show(main);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppHost.texts(screen.getWindow().getDecorView())) System.out.println("   " + text);
    }
}
