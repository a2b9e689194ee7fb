/*
 * Holds one wallet status in a lazily created singleton; each setWalletStatus call replaces the
 * previous value, and passing null clears it.
 */
package com.obdavex.app.wqhouse.model.net;

import com.obdavex.app.wqhouse.model.entity.GetWalletStatusEntityWrapper;

/**
 * The wallet status last fetched for the logged-in user.
 */
public class WalletCache {

    private static WalletCache instance;

    private GetWalletStatusEntityWrapper.GetWalletStatusEntity walletStatus;

    /**
     * Synchronized so two threads asking at once cannot create two instances.
     */
    public static synchronized WalletCache getInstance() {
        if (instance == null) {
            instance = new WalletCache();
        }
        return instance;
    }

    public void setWalletStatus(GetWalletStatusEntityWrapper.GetWalletStatusEntity walletStatus) {
        this.walletStatus = walletStatus;
    }
}
