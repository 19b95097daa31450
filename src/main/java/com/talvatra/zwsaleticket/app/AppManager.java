/*
 * Lazily created singleton over a static stack of Activities. addActivity ignores duplicates, and
 * finishActivity removes an Activity before finishing it.
 */
package com.talvatra.zwsaleticket.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈；同一个Activity只记一次
     */
    public void addActivity(Activity activity) {
        // contains compares with equals, so each Activity instance is recorded once.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        // Only an Activity that was in the stack and is not already finishing gets finish(); an
        // untracked Activity is left alone.
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
