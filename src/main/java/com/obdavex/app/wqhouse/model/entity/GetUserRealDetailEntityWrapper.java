/*
 * Response with a nested real record holding a name and an id number. Reaching them takes
 * getData().getReal(), and either step may be null.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GetUserRealDetailEntityWrapper extends EntityWrapper {
    private GetUserRealDetailEntity data;

    public GetUserRealDetailEntity getData() {
        return data;
    }

    public static class GetUserRealDetailEntity implements Serializable {
        private RealBean real;

        public RealBean getReal() {
            return real;
        }

        public static class RealBean implements Serializable {
            private String name;
            /**
             * The id number is kept as a String, so leading zeros and letters stay as sent.
             */
            private String id_no;

            public String getName() {
                return name;
            }

            public String getId_no() {
                return id_no;
            }
        }
    }
}
