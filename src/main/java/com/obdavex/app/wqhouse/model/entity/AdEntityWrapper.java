package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class AdEntityWrapper extends EntityWrapper {
    private List<AdEntity> data;

    public List<AdEntity> getData() {
        return data;
    }

    public static class AdEntity implements Serializable {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
