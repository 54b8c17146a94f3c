package com.galdetec.drjing.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens built on activity/BaseActivity: each registers itself once its view is
 * built and is dropped again when it is destroyed.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Drops the activity and finishes it unless it is finishing already. */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
