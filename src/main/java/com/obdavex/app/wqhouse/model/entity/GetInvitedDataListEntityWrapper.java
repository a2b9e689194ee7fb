/*
 * Response listing invited users, each row giving a phone string, a creation time and a
 * wallet-opening time.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class GetInvitedDataListEntityWrapper extends EntityWrapper {
    private GetInvitedDataListEntity data;

    public GetInvitedDataListEntity getData() {
        return data;
    }

    public static class GetInvitedDataListEntity implements Serializable {
        /**
         * No total count is kept beside the list, unlike AgentListEntity.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String phone;
            private String create_time;
            /**
             * Like create_time, this is an unparsed String and may be null.
             */
            private String open_wallet_time;

            public String getPhone() {
                return phone;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getOpen_wallet_time() {
                return open_wallet_time;
            }
        }
    }
}
