/*
 * Holds a page number and a page size, starting at page 1 with 10 items per page.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class Paging implements Serializable {

    private int page = 1;
    private int size = 10;

    public int getPage() {
        return page;
    }

    /**
     * Stores any int as given, so 0 or negative values are not rejected.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
