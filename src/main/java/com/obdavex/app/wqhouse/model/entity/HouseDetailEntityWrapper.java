/*
 * Carries one house's detail: price, area, status and sale-time strings, a link to its building, a
 * picture list and a nested room-layout record. getData returns the HouseDetailEntity, and its
 * getters return each field unchanged. Nothing here assigns the fields, so each stays null or 0
 * until filled by code outside the class's own methods. HouseDetailEntity is also reused as the
 * house inside the order records in this package.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class HouseDetailEntityWrapper extends EntityWrapper {
    private HouseDetailEntity data;

    public HouseDetailEntity getData() {
        return data;
    }

    /**
     * Java serialization of this object works only because PicModel and HouseTypeBean also
     * implement Serializable; a non-serializable type in pics or house_type would make it fail.
     */
    public static class HouseDetailEntity implements Serializable {
        private String id;
        private String title;
        private String houseTilte;
        private String status;
        private String vendible_time;
        private String area;
        private String total_price;
        private String average_price;
        private String money_type;
        private String is_need_pay;
        private String mainPicUrl;
        private String building_id;
        private String building_name;
        /**
         * Because this is an int, a missing category reads as 0 rather than null.
         */
        private int property_cate;
        private List<PicModel> pics;
        private HouseTypeBean house_type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getHouseTilte() {
            return houseTilte;
        }

        public String getStatus() {
            return status;
        }

        public String getVendible_time() {
            return vendible_time;
        }

        public String getArea() {
            return area;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getAverage_price() {
            return average_price;
        }

        public String getMoney_type() {
            return money_type;
        }

        public String getIs_need_pay() {
            return is_need_pay;
        }

        public String getMainPicUrl() {
            return mainPicUrl;
        }

        public String getBuilding_id() {
            return building_id;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public int getProperty_cate() {
            return property_cate;
        }

        public List<PicModel> getPics() {
            return pics;
        }

        public HouseTypeBean getHouse_type() {
            return house_type;
        }

        /**
         * The room counts are ints that default to 0, so a layout with nothing set reads as 0
         * bedrooms, 0 halls and 0 toilets, while earnest_money stays a String.
         */
        public static class HouseTypeBean implements Serializable {
            private String id;
            private int bedroom;
            private int hall;
            private int toilet;
            private String earnest_money;

            public String getId() {
                return id;
            }

            public int getBedroom() {
                return bedroom;
            }

            public int getHall() {
                return hall;
            }

            public int getToilet() {
                return toilet;
            }

            public String getEarnest_money() {
                return earnest_money;
            }
        }
    }
}
