package com.obdavex.app.wqhouse.model.net;

import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.GetContractMsgEntityWrapper;

/**
 * Refreshes the state the session keeps for the logged-in user: the contract message that the
 * login stored (ContractValidActivity reads it).
 */
public class AppStateManager {

    private static AppStateManager instance;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public void refresh() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        AppManager.getInstance().getSettings().getContractMsg(new ApiCallback<GetContractMsgEntityWrapper>() {
            @Override
            public void onResponse(GetContractMsgEntityWrapper response) {
                // The answer may come after a log out; it is kept only for a session still open.
                if (UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().setContractMsgEntity(response.getData());
                }
            }

            @Override
            public void onErrorResponse(String code, String msg) {
            }
        }, null);
    }
}
