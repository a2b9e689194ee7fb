package com.obdavex.app.wqhouse.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.b.a.b.a.g;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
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

    public void init2(Context context) {
        this.context = context;
        mainHandler = new Handler();
        threadPool = Executors.newFixedThreadPool(4);

        initImageLoader(context);
        SDKInitializer.initialize(context);
    }

    /* 初始化聊天 */
    public void initChat(Context context) {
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
        int memoryCacheSize = 1024 * 1024 * memoryClass / 8;
        e_2 config = new e_2.a_2(context).b(2)
                .a(new com.b.a.a.b.a.b_2(memoryCacheSize))
                .a(g.FIFO).a(3).a();
        d_2.a().a(config);
    }
}
