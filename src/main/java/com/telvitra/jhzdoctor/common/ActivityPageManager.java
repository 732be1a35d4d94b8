/*
 * Keeps a process-wide list of activities in the order they were added, so code can find the
 * topmost one still running or finish them all.
 */
package com.telvitra.jhzdoctor.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理
 */
public class ActivityPageManager {

    private static ActivityPageManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    private ActivityPageManager() {
    }

    public static synchronized ActivityPageManager getInstance() {
        if (instance == null) {
            instance = new ActivityPageManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // List.remove drops only the first match, so an activity added twice stays listed once.
        activityStack.remove(activity);
    }

    /**
     * 最后加入且未在关闭中的 Activity
     */
    public Activity currentActivity() {
        // Scans from the newest entry back, skipping any that are finishing; returns null when the
        // list is empty or every entry is finishing.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivity() {
        // 复制一份，finish 过程中 removeActivity 会修改列表
        List<Activity> list = new ArrayList<>(activityStack);
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied here whatever removeActivity has done so far, so no finished entries stay
        // behind.
        activityStack.clear();
    }

    /**
     * 退出应用
     */
    public void exit(Context context) {
        finishAllActivity();
    }
}
