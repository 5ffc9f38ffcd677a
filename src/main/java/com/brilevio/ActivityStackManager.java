package com.brilevio;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时统一关闭
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every tracked activity. The calling activity is among them, so a caller that
     * starts a new screen right after still sees it opened.
     */
    public void exitActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
