/*
 * Holds the page and event codes for behavior reporting, with one nested class per page. Page
 * values begin with "page_". Event values begin with "event_", then the page key, then c or v,
 * then an index. These strings are what ReportRecordHelper.addEvent(page, actionCode) puts into a
 * bean and later sends. Renaming a constant changes nothing on the wire, but changing its value
 * changes what the server receives. Indices within a page are not consecutive; for example, the
 * home page jumps from 0 to 6 and then to 19.
 */
package com.obdavex.app.wqhouse.ui.reportrecord;

/** 用户行为上报的页面与事件编码 */
public class ReportConfigs {
    /**
     * PAGE_ names the page, and the EVENT_ constants carry the same agent_activity_detail key as
     * their page.
     */
    public static class PageAADAgentActivityDetail {
        public static final String EVENT_AAD_AGENT_ACTIVITY_DETAIL_C_0 = "event_aad_agent_activity_detail_c_0";
        public static final String EVENT_AAD_AGENT_ACTIVITY_DETAIL_V_0 = "event_aad_agent_activity_detail_v_0";
        public static final String EVENT_AAD_AGENT_ACTIVITY_DETAIL_V_1 = "event_aad_agent_activity_detail_v_1";
        public static final String PAGE_AAD_AGENT_ACTIVITY_DETAIL = "page_aad_agent_activity_detail";
    }

    /**
     * Home page codes; the c indices run 0, 6, 19, 20, 24, 25 and 27 to 30, and there is one v
     * event.
     */
    public static class PageAHMHome {
        public static final String EVENT_AHM_HOME_C_0 = "event_ahm_home_c_0";
        public static final String EVENT_AHM_HOME_C_19 = "event_ahm_home_c_19";
        public static final String EVENT_AHM_HOME_C_20 = "event_ahm_home_c_20";
        public static final String EVENT_AHM_HOME_C_24 = "event_ahm_home_c_24";
        public static final String EVENT_AHM_HOME_C_25 = "event_ahm_home_c_25";
        public static final String EVENT_AHM_HOME_C_27 = "event_ahm_home_c_27";
        public static final String EVENT_AHM_HOME_C_28 = "event_ahm_home_c_28";
        public static final String EVENT_AHM_HOME_C_29 = "event_ahm_home_c_29";
        public static final String EVENT_AHM_HOME_C_30 = "event_ahm_home_c_30";
        public static final String EVENT_AHM_HOME_C_6 = "event_ahm_home_c_6";
        public static final String EVENT_AHM_HOME_V_0 = "event_ahm_home_v_0";
        public static final String PAGE_AHM_HOME = "page_ahm_home";
    }

    /**
     * The page constant PAGE_AM_Mine differs in case from its siblings, but its value is all
     * lowercase like the rest.
     */
    public static class PageAMAgentMine {
        public static final String EVENT_AM_MINE_C_0 = "event_am_mine_c_0";
        public static final String EVENT_AM_MINE_C_1 = "event_am_mine_c_1";
        public static final String EVENT_AM_MINE_C_2 = "event_am_mine_c_2";
        public static final String EVENT_AM_MINE_C_3 = "event_am_mine_c_3";
        public static final String EVENT_AM_MINE_C_4 = "event_am_mine_c_4";
        public static final String EVENT_AM_MINE_C_5 = "event_am_mine_c_5";
        public static final String EVENT_AM_MINE_C_6 = "event_am_mine_c_6";
        public static final String EVENT_AM_MINE_C_7 = "event_am_mine_c_7";
        public static final String EVENT_AM_MINE_V_0 = "event_am_mine_v_0";
        public static final String EVENT_AM_MINE_V_1 = "event_am_mine_v_1";
        /**
         * Value page_am_mine matches the am_mine key used by every event in this class.
         */
        public static final String PAGE_AM_Mine = "page_am_mine";
    }

    /**
     * Two c and two v events share the agent_my_verify key.
     */
    public static class PageAMVAgentMyVerify {
        public static final String EVENT_AMV_AGENT_MY_VERIFY_C_0 = "event_amv_agent_my_verify_c_0";
        public static final String EVENT_AMV_AGENT_MY_VERIFY_C_1 = "event_amv_agent_my_verify_c_1";
        public static final String EVENT_AMV_AGENT_MY_VERIFY_V_0 = "event_amv_agent_my_verify_v_0";
        public static final String EVENT_AMV_AGENT_MY_VERIFY_V_1 = "event_amv_agent_my_verify_v_1";
        public static final String PAGE_AMV_AGENT_MY_VERIFY = "page_amv_agent_my_verify";
    }

    /**
     * The values add a videocall suffix that the class name does not contain.
     */
    public static class PageHFCVOIPCALL {
        public static final String EVENT_HFCVOIPCALL_VIDEOCALL_C_12 = "event_hfcvoipcall_videocall_c_12";
        public static final String EVENT_HFCVOIPCALL_VIDEOCALL_V_3 = "event_hfcvoipcall_videocall_v_3";
        public static final String PAGE_HFCVOIPCALL_VIDEOCALL = "page_hfcvoipcall_videocall";
    }

    /**
     * One click and one view event for the live room list.
     */
    public static class PageLiveRoomList {
        public static final String EVENT_LRL_LIVE_ROOM_LIST_C_0 = "event_lrl_live_room_list_c_0";
        public static final String EVENT_LRL_LIVE_ROOM_LIST_V_0 = "event_lrl_live_room_list_v_0";
        public static final String PAGE_LRL_LIVE_ROOM_LIST = "page_lrl_live_room_list";
    }

    /**
     * The class name includes CDetail, while the values use order_detail.
     */
    public static class PageODMOrderCDetail {
        public static final String EVENT_ODM_ORDER_DETAIL_C_3 = "event_odm_order_detail_c_3";
        public static final String EVENT_ODM_ORDER_DETAIL_C_4 = "event_odm_order_detail_c_4";
        public static final String EVENT_ODM_ORDER_DETAIL_V_0 = "event_odm_order_detail_v_0";
        public static final String PAGE_ODM_ORDER_DETAIL = "page_odm_order_detail";
    }

    /**
     * Only two click events, at indices 1 and 5, and no v event.
     */
    public static class PageYDDMHome {
        public static final String EVENT_YDDM_HOME_C_1 = "event_yddm_home_c_1";
        public static final String EVENT_YDDM_HOME_C_5 = "event_yddm_home_c_5";
        public static final String PAGE_YDDM_HOME = "page_yddm_home";
    }
}
