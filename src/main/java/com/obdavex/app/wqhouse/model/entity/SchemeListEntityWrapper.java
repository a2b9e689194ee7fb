/*
 * data is a bare list of strings, null until filled.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.util.List;

public class SchemeListEntityWrapper extends EntityWrapper {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
