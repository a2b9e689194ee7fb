/*
 * Response whose data is a list of award entries, each pairing a building name with a gift
 * activity id, both strings.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class CheckNewAwardListEntityWrapper extends EntityWrapper {
    /**
     * The list may be null or empty, and getData hands back this stored reference.
     */
    private List<CheckNewAwardListEntity> data;

    public List<CheckNewAwardListEntity> getData() {
        return data;
    }

    public static class CheckNewAwardListEntity implements Serializable {
        private String buildings_name;
        private String gift_activity_id;

        public String getBuildings_name() {
            return buildings_name;
        }

        public String getGift_activity_id() {
            return gift_activity_id;
        }
    }
}
