package com.obdavex.app.wqhouse.model.manager.base;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Activities that wait for the agent's contract message; an activity leaves when it is destroyed.
 */
public class ContractCache {

    private static ContractCache instance;
    private final Set<Activity> activities = new HashSet<>();

    public static synchronized ContractCache getInstance() {
        if (instance == null) {
            instance = new ContractCache();
        }
        return instance;
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void clear() {
        activities.clear();
    }
}
