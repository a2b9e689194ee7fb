/*
 * Response whose data is a list of cities, each with an id, a title, a picture and an int type.
 * Unlike most entities here, CityEntity has setters, so instances can be built or changed in code.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class CityEntityWrapper extends EntityWrapper {
    private List<CityEntity> data;

    public List<CityEntity> getData() {
        return data;
    }

    public static class CityEntity implements Serializable {
        private String id;
        private String title;
        private String pic;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * pic has a setter but no getter, so it can be written through this class but not read
         * back.
         */
        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
