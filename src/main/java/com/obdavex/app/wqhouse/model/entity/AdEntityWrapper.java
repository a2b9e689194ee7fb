/*
 * Response whose data is a list of ad entries, each with a picture, a title, a link and an int
 * type. getData returns the stored list itself, which is null if it was never filled.
 */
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
        private String title;
        private String link;
        /**
         * type decides how getLink is read; as an int it reads 0 when unset, which matches neither
         * 1 nor 2.
         */
        private int type;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        /** A page path or URL when type is 1, a building id when type is 2. */
        public String getLink() {
            return link;
        }

        public int getType() {
            return type;
        }
    }
}
