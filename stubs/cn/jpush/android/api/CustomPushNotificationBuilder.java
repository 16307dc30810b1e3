// Stand-in for the JPush Android SDK's CustomPushNotificationBuilder (not served here): holds the
// notification layout and icon ids the app gives it.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public int statusBarDrawable;
    public int layoutIconDrawable;
    public final int layout;
    public final int iconViewId;
    public final int titleViewId;
    public final int textViewId;

    public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId, int textViewId) {
        this.layout = layout;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
