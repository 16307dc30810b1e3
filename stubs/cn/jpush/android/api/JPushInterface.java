// Stand-in for the JPush Android SDK's JPushInterface (the push service is not served by any registry
// here and is not rebuilt): it keeps the settings the app hands it, so the app's calls run, and
// receives no pushes.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialised;
    private static boolean stopped = true;
    private static String alias;
    private static final Set<String> tags = new HashSet<>();
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = !initialised;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
