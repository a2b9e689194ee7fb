/*
 * Wraps a list of clients as rows of VerifyClientCListEntity, each holding an avatar, name, phone,
 * a get_time string and a nested card_info whose only field is a title. Both the row and the
 * nested card type are Serializable, so a whole row can travel in an Intent or Bundle;
 * SignUserListEntityWrapper reuses this row.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class VerifyClientCListEntityWrapper extends EntityWrapper {
    private List<VerifyClientCListEntity> data;

    public List<VerifyClientCListEntity> getData() {
        return data;
    }

    public static class VerifyClientCListEntity implements Serializable {
        private String avatars;
        private String name;
        private String phone;
        private String get_time;
        private CardInfoBean card_info;

        public String getAvatars() {
            return avatars;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getGet_time() {
            return get_time;
        }

        public CardInfoBean getCard_info() {
            return card_info;
        }

        public static class CardInfoBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
