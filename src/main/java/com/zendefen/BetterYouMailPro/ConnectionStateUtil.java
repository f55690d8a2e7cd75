/*
 * Helpers that check device and app state. They report whether the keyguard is up, whether a
 * package or one of this app's activities is in front, and URL-encode a string. On API levels
 * below 21 the checks read the top activity of the most recent running task. On API 21 and later
 * they read running process importance, and the app's own record of its current activity in
 * App.currentActivityName. A locked keyguard makes the foreground checks report false unless the
 * caller asks to ignore it.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class ConnectionStateUtil {
    public static boolean isKeyguardLocked(Context context) {
        return ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
    }

    public static boolean isPackageInForeground(Context context, String packageName, boolean ignoreKeyguard) {
        boolean inForeground;
        boolean topMatches = true;
        boolean keyguardLocked = ConnectionStateUtil.isKeyguardLocked(context);
        // Missing package names and a locked keyguard, unless ignored, short-circuit to false
        // before any system query.
        if ((TextUtils.isEmpty(packageName)) || ((keyguardLocked) && (!ignoreKeyguard))) {
            inForeground = false;
        } else if (Build.VERSION.SDK_INT < 21) {
            if (!packageName.equals(ConnectionStateUtil.getTopPackageName(context))) {
                topMatches = false;
            }
            inForeground = topMatches;
        } else {
            // From API 21 a package counts as in front when any foreground-importance process
            // lists it in pkgList. A null or empty process list gives false.
            List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            if ((processes == null) || (processes.isEmpty())) {
                inForeground = false;
            } else {
                Iterator<ActivityManager.RunningAppProcessInfo> processIterator = processes.iterator();
                inForeground = false;
                while (processIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = processIterator.next();
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Iterator<String> packageIterator = Arrays.asList(process.pkgList).iterator();
                        while (packageIterator.hasNext()) {
                            if (packageName.equals(packageIterator.next())) {
                                inForeground = true;
                                break;
                            }
                        }
                        // The outer loop stops at the first match. Later processes are not
                        // checked.
                        if (inForeground) {
                            break;
                        }
                    }
                }
            }
        }
        return inForeground;
    }

    public static boolean isActivityInForeground(Activity activity) {
        boolean inForeground = false;
        if (activity != null) {
            // The check is done by class name: the activity's own class name becomes a one-item
            // list.
            inForeground = ConnectionStateUtil.isTopActivityInList(activity, Arrays.asList(new String[]{activity.getClass().getName()}));
        }
        return inForeground;
    }

    public static boolean isTopActivityInList(Context context, List activityNames) {
        boolean found = false;
        // App.currentActivityName must be set even on the pre-21 path, which never reads it
        // otherwise.
        if ((activityNames != null) && (!activityNames.isEmpty()) && (!TextUtils.isEmpty(App.currentActivityName))) {
            if (Build.VERSION.SDK_INT < 21) {
                String topClassName = ConnectionStateUtil.getTopClassName(context);
                Iterator iterator = activityNames.iterator();
                while (iterator.hasNext()) {
                    if (((String) iterator.next()).equals(topClassName)) {
                        found = true;
                        break;
                    }
                }
            } else if (ConnectionStateUtil.isPackageInForeground(context, context.getPackageName(), false)) {
                found = activityNames.contains(App.currentActivityName);
            }
        }
        return found;
    }

    private static String getTopClassName(Context context) {
        String className = "";
        ActivityManager activityManager = ((ActivityManager) context.getSystemService("activity"));
        if (activityManager != null) {
            // Only the most recent task is asked for. An empty result leaves the name as "".
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if ((runningTasks != null) && (!runningTasks.isEmpty())) {
                className = runningTasks.get(0).topActivity.getClassName();
            }
        }
        return className;
    }

    private static String getTopPackageName(Context context) {
        String packageName = "";
        ActivityManager activityManager = ((ActivityManager) context.getSystemService("activity"));
        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if ((runningTasks != null) && (!runningTasks.isEmpty())) {
                packageName = runningTasks.get(0).topActivity.getPackageName();
            }
        }
        return packageName;
    }

    /**
     * Encodes with the platform default charset first. If that throws, it retries with UTF-8.
     */
    public static String urlEncode(String value) {
        try {
            value = URLEncoder.encode(value, Charset.defaultCharset().name());
        } catch (Exception e) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
            }
        }
        return value;
    }
}
