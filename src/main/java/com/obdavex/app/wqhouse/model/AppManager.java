/*
 * Holds app-wide services in one lazily created instance: the application context, a main Handler
 * and a shared four-thread pool. init must run before getContext, getHandler or getThreadPool
 * return non-null values. init also sets up the image loader's memory cache and the map SDK. Chat
 * is set up on its own through initChat, and the chatInitialized flag changes only when a caller
 * sets it.
 */
package com.obdavex.app.wqhouse.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.mapapi.SDKInitializer;
import com.obdavex.app.wqhouse.model.data.cache.ApiClient;
import com.obdavex.app.wqhouse.ui.chat.EaseChatHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppManager {

    private static AppManager instance;

    private Context context;
    private Handler mainHandler;
    private ExecutorService threadPool;


    public static AppManager getInstance() {
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The no-argument Handler binds to the looper of the thread calling init, so calling init
        // on the main thread makes posted work run on the UI thread.
        mainHandler = new Handler();
        threadPool = Executors.newFixedThreadPool(4);

        initImageLoader(context);
        SDKInitializer.initialize(context);
    }

    /* 初始化聊天 */
    public void initChat(Context context) {
        // Does not change chatInitialized; callers that need the flag set it with
        // setChatInitialized.
        EaseChatHelper.getInstance().init(context);
    }

    private boolean chatInitialized = false;
    public boolean isChatInitialized() {
        return chatInitialized;
    }
    public void setChatInitialized(boolean chatInitialized) {
        this.chatInitialized = chatInitialized;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public ApiClient getSettings() {
        return ApiClient.getInstance();
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Context getContext() {
        return context;
    }

    private void initImageLoader(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        int memoryClass = am.getMemoryClass();
        // Gives the image cache one eighth of the app's memory class, counted in bytes: a memory
        // class of 128 MB yields 134217728 / 8 = 16 MB for the LRU cache.
        int memoryCacheSize = 1024 * 1024 * memoryClass / 8;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(2)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(memoryCacheSize))
                .tasksProcessingOrder(QueueProcessingType.FIFO).threadPoolSize(3).build();
        ImageLoader.getInstance().init(config);
    }
}
