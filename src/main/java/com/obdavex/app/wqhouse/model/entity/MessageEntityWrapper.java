/*
 * Models a message whose payload is a coupon made of three parts: the activity it belongs to, the
 * card itself and the user who received it. getData gives the MessageEntity, getCoupon gives the
 * CouponBean, and each part's getter returns its nested bean. Any level can be null when unset, so
 * readers walk the chain from data to coupon to part and check each step. Every nested type
 * implements Serializable, which the whole object graph needs for Java serialization to succeed.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class MessageEntityWrapper extends EntityWrapper {
    private MessageEntity data;

    public MessageEntity getData() {
        return data;
    }

    public static class MessageEntity implements Serializable {
        private CouponBean coupon;

        public CouponBean getCoupon() {
            return coupon;
        }

        /**
         * Groups the three parts; they are independent fields, so one may be null while the others
         * are set.
         */
        public static class CouponBean implements Serializable {
            private ActivityInfoBean activityInfo;
            private CardInfoBean cardInfo;
            private UserInfoBean userInfo;

            public ActivityInfoBean getActivityInfo() {
                return activityInfo;
            }

            public CardInfoBean getCardInfo() {
                return cardInfo;
            }

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public static class ActivityInfoBean implements Serializable {
                private String id;
                private String title;
                /**
                 * start_time and end_time are raw Strings, and no order between them is checked
                 * here.
                 */
                private String start_time;
                private String end_time;
                private String place;
                private String img;
                /**
                 * An int count that reads 0 when unset, so zero joiners and a missing value look
                 * the same.
                 */
                private int join_num;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getStart_time() {
                    return start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public String getPlace() {
                    return place;
                }

                public String getImg() {
                    return img;
                }

                public int getJoin_num() {
                    return join_num;
                }
            }

            /**
             * reduce_cost and discount are held as Strings, so any arithmetic on them needs
             * parsing first, and a null or non-numeric value would fail at that point.
             */
            public static class CardInfoBean implements Serializable {
                private String title;
                private String logo_url;
                private String type;
                private String reduce_cost;
                private String discount;
                private String short_desc;
                private String status;
                private String effectie_time;
                private String expire_time;

                public String getTitle() {
                    return title;
                }

                public String getLogo_url() {
                    return logo_url;
                }

                public String getType() {
                    return type;
                }

                public String getReduce_cost() {
                    return reduce_cost;
                }

                public String getDiscount() {
                    return discount;
                }

                public String getShort_desc() {
                    return short_desc;
                }

                public String getStatus() {
                    return status;
                }

                public String getEffectie_time() {
                    return effectie_time;
                }

                public String getExpire_time() {
                    return expire_time;
                }
            }

            /**
             * Records who got the card and when; get_time is kept as a raw String and is not
             * parsed.
             */
            public static class UserInfoBean implements Serializable {
                private String name;
                private String phone;
                private String get_time;

                public String getName() {
                    return name;
                }

                public String getPhone() {
                    return phone;
                }

                public String getGet_time() {
                    return get_time;
                }
            }
        }
    }
}
