/*
 * Process-wide holder of chat parameters. register keeps an activity only if it implements
 * ChatParamProvider, and unregister clears it only for that same activity. trackEvent stores
 * event_id and order_id until clearCache. getChatParam copies them into each new map along with to
 * and, when the user is logged in, from.
 */
package com.obdavex.app.wqhouse.model.api;

import android.app.Activity;

import com.obdavex.app.wqhouse.model.UserSession;

import java.util.HashMap;

/**
 * Chat parameters for the IM layer: the screen that is resumed and provides them, and the tracking
 * values that go along with the next chat.
 */
public class ChatApi {

    private static ChatApi instance;

    private Activity provider;
    private final HashMap<String, Object> cache = new HashMap<>();

    public interface ChatParamProvider {
        HashMap<String, Object> getParam();
    }

    public static synchronized ChatApi getInstance() {
        if (instance == null) {
            instance = new ChatApi();
        }
        return instance;
    }

    public void register(Activity activity) {
        if (activity instanceof ChatParamProvider) {
            provider = activity;
        }
    }

    public void unregister(Activity activity) {
        // Comparing first means a late unregister from an older screen does not wipe a newer
        // screen's registration.
        if (provider == activity) {
            provider = null;
        }
    }

    public void clearCache() {
        cache.clear();
    }

    public void trackEvent(String eventId, String orderId) {
        cache.put("event_id", eventId);
        cache.put("order_id", orderId);
    }

    public static HashMap<String, Object> getChatParam(String toChatUsername) {
        // A copy, so adding to and from leaves the shared cache untouched.
        HashMap<String, Object> param = new HashMap<>(getInstance().cache);
        param.put("to", toChatUsername);
        if (UserSession.getInstance().isLoggedIn()) {
            param.put("from", UserSession.getInstance().getLoginEntity().getId());
        }
        return param;
    }
}
