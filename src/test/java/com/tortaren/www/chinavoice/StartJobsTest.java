/*
 * Robolectric tests for how the app starts: the splash screen with its storage permission and
 * cover, the guide on a first install, and the main screen's tabs and exit dialog. setUp starts
 * the backend, marks a fresh install and grants storage, so a test that needs the permission
 * refused denies it again before building the splash screen. The splash tests wait until the cover
 * view has a click listener, taken as the sign that the cover is up. They then follow the next
 * started activity through AppHost.followTo.
 */
package com.tortaren.www.chinavoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.tortaren.www.chinavoice.guide.GuideActivity;
import com.tortaren.www.chinavoice.splash.SplashActivity;
import com.tortaren.www.chinavoice.web.WebActivity;
import com.tortaren.www.chinavoice.widget.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import www.tortaren.cn.library.language.LanguageConstantKt;

/** J1 start, J2 guide, J3 main screen. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.freshInstall();
        AppHost.grantStorage();
    }

    @Test
    public void splashShowsTheCoverThenTheGuideOnAFirstInstall() {
        // Storage is denied first, so the splash screen must ask for it; the pause, grant and
        // resume below act out the system dialog covering the screen and being allowed.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = screen.get();
        // the system's permission dialog covers the screen and is answered "allow"
        screen.pause();
        AppHost.grantStorage();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(AppHost.app()).clearNextStartedActivities(); // the dialog
        screen.resume();
        AppHost.idleUntil("the cover", () -> splash.findViewById(R.id.splashView).hasOnClickListeners());
        // The time is taken once the cover appears, so the gap to the guide's start measures how
        // long the cover is held, which must exceed 2.5 s.
        long shown = System.currentTimeMillis();
        AppHost.followTo(GuideActivity.class);
        assertTrue("held about 4 s", System.currentTimeMillis() - shown > 2500);
        assertTrue(splash.isFinishing());
        // A further second of idling must start nothing else, which catches a delayed second
        // launch.
        long later = System.currentTimeMillis() + 1_000;
        AppHost.idleUntil("a second's time", () -> System.currentTimeMillis() > later);
        assertNull("the guide opens once", shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void splashGoesToMainAfterTheFirstInstallAndTheCoverOpensItsPage() {
        // With first install turned off, the splash screen leads to MainActivity instead of the
        // guide.
        LanguageConstantKt.setFirstInstall(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.idleUntil("the cover", () -> splash.findViewById(R.id.splashView).hasOnClickListeners());
        AppHost.followTo(MainActivity.class);

        // A second splash screen is built to click its cover, which must start WebActivity with
        // the cover page's address in webUrl.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.idleUntil("the cover", () -> again.findViewById(R.id.splashView).hasOnClickListeners());
        again.findViewById(R.id.splashView).performClick();
        Intent web = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://portal.example:8080/files/cover.html", web.getStringExtra("webUrl"));
    }

    @Test
    public void refusedStoragePermissionAsksToLeaveOrOpenTheSettings() {
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the system's permission dialog, answered "deny"
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The request must be for write storage, and answering it denied must raise an alert
        // instead of setting up the cover.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AppHost.idleUntil("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button opens the app's details page in the system settings while the cover
        // stays unset; the positive button then closes the splash screen.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil("the settings", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertFalse(splash.findViewById(R.id.splashView).hasOnClickListeners());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil("leaving", splash::isFinishing);
    }

    @Test
    public void guideStartsMainWhenOnlineAndWarnsWhenOffline() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With no network, the start button only shows the not-connected toast and the guide stays
        // open; on Wi-Fi the same tap opens MainActivity and finishes the guide.
        AppHost.network(null);
        guide.findViewById(R.id.iv_start).performClick();
        assertEquals("您当前未连接网络，请检查您的网络后重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());

        AppHost.network(ConnectivityManager.TYPE_WIFI);
        guide.findViewById(R.id.iv_start).performClick();
        AppHost.followTo(MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainTabsSwitchPagesAndBackAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyViewPager pager = main.findViewById(R.id.mainViewPager);
        // The past tab moves the pager to page 1, colours its own label #008fef and turns the live
        // label #999999; the live tab brings page 0 back.
        main.findViewById(R.id.pastLayout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.parseColor("#008fef"), ((TextView) main.findViewById(R.id.pastView)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) main.findViewById(R.id.liveView)).getCurrentTextColor());
        main.findViewById(R.id.liveLayout).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The settings view must start the settings screen, checked here by its class name written
        // as a string.
        main.findViewById(R.id.settingView).performClick();
        assertEquals("com.tortaren.www.chinavoice.setting.SettingActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back does not leave at once: it shows a dialog, and the screen finishes only after the
        // dialog's positive button is clicked.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil("leaving", main::isFinishing);
    }
}
