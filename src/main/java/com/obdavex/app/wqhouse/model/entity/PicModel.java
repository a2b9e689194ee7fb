/*
 * Holds one picture url that can be read and replaced through its getter and setter.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

/** 图片 */
public class PicModel implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
