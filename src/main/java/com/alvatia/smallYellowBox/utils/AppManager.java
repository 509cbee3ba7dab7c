/*
 * Keeps a process-wide stack of live Activities behind one eagerly created instance. addActivity
 * pushes and finishActivity drops an entry. currentActivity reads the newest one, while
 * finishOthersActivity and appExit call finish on entries and take them off the stack.
 */
package com.alvatia.smallYellowBox.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity 在 onCreate 加入、onDestroy 移除
 */
public final class AppManager {
    private static final AppManager    instance      = new AppManager();
    private final        Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 当前（最后加入的）Activity，没有时为 null */
    public Activity currentActivity() {
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.lastElement();
        }
    }

    /** 只从栈中移除（onDestroy 里调用，不再 finish） */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 结束除 cls 以外的所有 Activity */
    public void finishOthersActivity(Class<?> cls) {
        // Loops over a copy so removing from the stack inside the loop can't throw
        // ConcurrentModificationException. The class test is exact, so a subclass of cls is
        // finished too.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /** 结束所有 Activity（不杀进程） */
    public void appExit(Context context) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // finish() here does not touch the stack, so it is emptied in one step afterwards.
        activityStack.clear();
    }
}
