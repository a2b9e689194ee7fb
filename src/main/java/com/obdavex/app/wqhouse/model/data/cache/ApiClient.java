/*
 * Client for the server's form API. Each public method names a server method, the wrapper class to
 * parse into and its form fields, and hands them to post. post encodes the name/value pairs, adds
 * the login token, and sends the request asynchronously on one shared OkHttp client. A reply code
 * of "0" goes to onResponse; any other code, and network or parse failures as "-1", go to
 * onErrorResponse, both posted through AppManager's handler. The login methods wrap their callback
 * in storeLogin so the session is updated before the caller hears of success.
 */
package com.obdavex.app.wqhouse.model.data.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.model.entity.*;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 服务器接口：每个调用是一次 POST 到 smartshopBaseUrl + "/api/" + 方法名，参数为表单字段，
 * 应答 {"code":"0","msg":"","data":...} 解析为回调的包装类型，在主线程回调。
 */
public class ApiClient {

    /**
     * Created on the first getInstance call and reused for every request after that.
     */
    private static ApiClient instance;

    /**
     * One OkHttp client for all calls, so its connections and the timeouts set below are shared by
     * every request.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    private ApiClient() {
        // Connecting, reading and writing each give up after 10 seconds, and the timeout ends in
        // onFailure as a network error.
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
    }

    // ---- 登录与账户 ----

    public void login(String userName, String password, String captcha, ApiCallback<LoginEntityWrapper> callback, Context context) {
        // Sends userName, password and captcha; on success, storeLogin saves the login before the
        // caller's callback runs.
        post("login", LoginEntityWrapper.class, storeLogin(callback), "userName", userName, "password", password, "captcha", captcha);
    }

    public void passwordLogin(String userName, String password, String captcha, ApiCallback<LoginEntityWrapper> callback, Context context) {
        // Same fields and the same wrapping as login, sent to the server method passwordLogin
        // instead.
        post("passwordLogin", LoginEntityWrapper.class, storeLogin(callback), "userName", userName, "password", password, "captcha", captcha);
    }

    public void requestLoginCode(String phone, int type, ApiCallback<LoginCodeEntityWrapper> callback, Context context) {
        // The int type goes into the form as its decimal text; for example, 1 becomes "1".
        post("requestLoginCode", LoginCodeEntityWrapper.class, callback, "phone", phone, "type", type);
    }

    public void requestPhoneCode(String phone, int type, ApiCallback<LoginCodeEntityWrapper> callback, Context context) {
        // Same fields as requestLoginCode, sent under a different server method.
        post("requestPhoneCode", LoginCodeEntityWrapper.class, callback, "phone", phone, "type", type);
    }

    public void checkPhoneCode(String code, ApiCallback<EntityWrapper> callback, Context context) {
        // Sends only code, plus the token when the user is logged in.
        post("checkPhoneCode", EntityWrapper.class, callback, "code", code);
    }

    public void loginByCode(String phone, String password, String code, String channelSource, String registerType,
            String typeId, String buildingId, String pkProject, String sourceName,
            ApiCallback<LoginEntityWrapper> callback, Context context) {
        // Ten fields in this order; any null among them is sent as an empty string, and success
        // goes through storeLogin like the other login calls.
        post("loginByCode", LoginEntityWrapper.class, storeLogin(callback), "phone", phone, "password", password, "code", code,
                "channelSource", channelSource, "registerType", registerType, "typeId", typeId,
                "buildingId", buildingId, "pkProject", pkProject, "sourceName", sourceName);
    }

    public void getContractMsg(ApiCallback<GetContractMsgEntityWrapper> callback, Context context) {
        // No fields of its own: the form carries only the token when the user is logged in, and is
        // empty otherwise.
        post("getContractMsg", GetContractMsgEntityWrapper.class, callback);
    }

    public void updateUserName(String pic, String name, ApiCallback<EntityWrapper> callback, Context context) {
        // pic and name are sent as given; a null pic goes out as an empty string.
        post("updateUserName", EntityWrapper.class, callback, "pic", pic, "name", name);
    }

    public void updateOaCode(String oaCode, ApiCallback<EntityWrapper> callback, Context context) {
        post("updateOaCode", EntityWrapper.class, callback, "oaCode", oaCode);
    }

    public void requestGrantToken(ApiCallback<GrantTokenEntityWrapper> callback, Context context) {
        // Sends no fields besides the token that post adds for a logged-in user.
        post("requestGrantToken", GrantTokenEntityWrapper.class, callback);
    }

    public void createShareWordCommand(String command, ApiCallback<CreateShareWordCommandEntityWrapper> callback, Context context) {
        // command is sent as the only field.
        post("createShareWordCommand", CreateShareWordCommandEntityWrapper.class, callback, "command", command);
    }

    public void getOverseasCountryName(String countryName, ApiCallback<OverseasCountryNameEntityWrapper> callback, Context context) {
        // countryName is sent as the only field.
        post("getOverseasCountryName", OverseasCountryNameEntityWrapper.class, callback, "countryName", countryName);
    }

    public void postUserOperateActions(String json, ApiCallback<EntityWrapper> callback, Context context) {
        // json is a ready-made JSON string sent as one form field, not as a JSON request body.
        post("postUserOperateActions", EntityWrapper.class, callback, "json", json);
    }

    // ---- 钱包与实名 ----

    public void getNewWalletState(ApiCallback<GetNewWalletStateEntityWrapper> callback, Context context) {
        // This call and the next four wallet and identity reads send no fields of their own.
        post("getNewWalletState", GetNewWalletStateEntityWrapper.class, callback);
    }

    public void getNewWalletUrl(ApiCallback<GetNewWalletUrlEntityWrapper> callback, Context context) {
        post("getNewWalletUrl", GetNewWalletUrlEntityWrapper.class, callback);
    }

    public void getWalletStatus(ApiCallback<GetWalletStatusEntityWrapper> callback, Context context) {
        post("getWalletStatus", GetWalletStatusEntityWrapper.class, callback);
    }

    public void getWxWalletIdentity(ApiCallback<GetWxWalletIdentityEntityWrapper> callback, Context context) {
        post("getWxWalletIdentity", GetWxWalletIdentityEntityWrapper.class, callback);
    }

    public void getUserRealDetail(ApiCallback<GetUserRealDetailEntityWrapper> callback, Context context) {
        post("getUserRealDetail", GetUserRealDetailEntityWrapper.class, callback);
    }

    public void submitRealName(String name, String idNum, ApiCallback<EntityWrapper> callback, Context context) {
        // name and idNum go out as plain form fields.
        post("submitRealName", EntityWrapper.class, callback, "name", name, "idNum", idNum);
    }

    // ---- 经纪人 ----

    public void getInviteRegisterInfo(ApiCallback<InviteRegisterEntityWrapper> callback, Context context) {
        // No fields besides the token.
        post("getInviteRegisterInfo", InviteRegisterEntityWrapper.class, callback);
    }

    public void getMyExamUrl(ApiCallback<MyExamUrlEntityWrapper> callback, Context context) {
        post("getMyExamUrl", MyExamUrlEntityWrapper.class, callback);
    }

    public void getMyVerifyOrderList(Paging paging, ApiCallback<MyVerifyOrderEntityWrapper> callback, Context context) {
        // The Paging value is not sent under "paging": post expands it into page and size fields,
        // so page 1 and size 10 send page=1&size=10.
        post("getMyVerifyOrderList", MyVerifyOrderEntityWrapper.class, callback, "paging", paging);
    }

    public void getMyVerifyCardList(Paging paging, ApiCallback<MyVerifyCardEntityWrapper> callback, Context context) {
        post("getMyVerifyCardList", MyVerifyCardEntityWrapper.class, callback, "paging", paging);
    }

    public void getMyVerifyCrowdFundingList(Paging paging, ApiCallback<MyVerifyCrowdFundingEntityWrapper> callback, Context context) {
        post("getMyVerifyCrowdFundingList", MyVerifyCrowdFundingEntityWrapper.class, callback, "paging", paging);
    }

    public void fetchSignUsers(String promotionId, Paging paging, ApiCallback<SignUserListEntityWrapper> callback, Context context) {
        // promotionId is sent first, then the page and size taken from paging.
        post("fetchSignUsers", SignUserListEntityWrapper.class, callback, "promotionId", promotionId, "paging", paging);
    }

    public void getLiveActList(Paging paging, ApiCallback<VideoLiveActListEntityWrapper> callback, Context context) {
        // Parses into VideoLiveActListEntityWrapper, whose list items are what LiveOnActivity
        // opens.
        post("getLiveActList", VideoLiveActListEntityWrapper.class, callback, "paging", paging);
    }

    public void getTIMUserSig(String userId, String userName, ApiCallback<TIMUserSigEntityWrapper> callback, Context context) {
        // Sends userId and userName, plus the token when the user is logged in.
        post("getTIMUserSig", TIMUserSigEntityWrapper.class, callback, "userId", userId, "userName", userName);
    }

    public void getMingYuanToken(ApiCallback<GetMingYuanTokenEntityWrapper> callback, Context context) {
        post("getMingYuanToken", GetMingYuanTokenEntityWrapper.class, callback);
    }

    public void isMineAgentRegister(String phone, String mingYuanToken, ApiCallback<IsMineAgentRegisterEntityWrapper> callback, Context context) {
        // mingYuanToken is a field of its own, separate from the session token that post adds
        // under the name token.
        post("isMineAgentRegister", IsMineAgentRegisterEntityWrapper.class, callback, "phone", phone, "mingYuanToken", mingYuanToken);
    }

    public void getInvitedDataCount(ApiCallback<GetInvitedDataCountEntityWrapper> callback, Context context) {
        post("getInvitedDataCount", GetInvitedDataCountEntityWrapper.class, callback);
    }

    public void getInvitedDataList(Paging paging, String type, ApiCallback<GetInvitedDataListEntityWrapper> callback, Context context) {
        // The fields go out as page, size, then type.
        post("getInvitedDataList", GetInvitedDataListEntityWrapper.class, callback, "paging", paging, "type", type);
    }

    public void getMyDealDetail(ApiCallback<MyDealDetailEntityWrapper> callback, Context context) {
        post("getMyDealDetail", MyDealDetailEntityWrapper.class, callback);
    }

    public void getMyClients(String brokerId, ApiCallback<MyClientsEntityWrapper> callback, Context context) {
        // brokerId is sent explicitly, in addition to the session token.
        post("getMyClients", MyClientsEntityWrapper.class, callback, "brokerId", brokerId);
    }

    // ---- 订单 ----

    public void checkOrderLegal(String houseId, ApiCallback<OrderLegalEntityWrapper> callback, Context context) {
        // Same field and wrapper as getOrderLegal; only the server method differs.
        post("checkOrderLegal", OrderLegalEntityWrapper.class, callback, "houseId", houseId);
    }

    public void getOrderLegal(String houseId, ApiCallback<OrderLegalEntityWrapper> callback, Context context) {
        post("getOrderLegal", OrderLegalEntityWrapper.class, callback, "houseId", houseId);
    }

    public void createOrder(String realname, String phone, int idType, String realno, String houseId, String remark,
            ApiCallback<CreateOrderEntityWrapper> callback, Context context) {
        // idType is an int sent as decimal text; the six fields keep this order.
        post("createOrder", CreateOrderEntityWrapper.class, callback, "realname", realname, "phone", phone,
                "idType", idType, "realno", realno, "houseId", houseId, "remark", remark);
    }

    public void payOrder(String orderId, ApiCallback<CreateOrderEntityWrapper> callback, Context context) {
        // Parses into the same wrapper type as createOrder.
        post("payOrder", CreateOrderEntityWrapper.class, callback, "orderId", orderId);
    }

    public void createPayOrder(String orderId, String payChannel, ApiCallback<CreatePayOrderEntityWrapper> callback, Context context) {
        post("createPayOrder", CreatePayOrderEntityWrapper.class, callback, "orderId", orderId, "payChannel", payChannel);
    }

    public void getOrderDetail(String orderId, ApiCallback<OrderDetailEntityWrapper> callback, Context context) {
        post("getOrderDetail", OrderDetailEntityWrapper.class, callback, "orderId", orderId);
    }

    public void getMyOrderList(Paging paging, ApiCallback<MyOrderListEntityWrapper> callback, Context context) {
        post("getMyOrderList", MyOrderListEntityWrapper.class, callback, "paging", paging);
    }

    public void getAgentList(Paging paging, String houseTypeId, String type, ApiCallback<ConsultantByHouseTypeEntityWrapper> callback, Context context) {
        // Sends page and size from paging, then houseTypeId and type.
        post("getAgentList", ConsultantByHouseTypeEntityWrapper.class, callback, "paging", paging, "houseTypeId", houseTypeId, "type", type);
    }

    // ---- 房源、楼盘、活动 ----

    public void getHouseDetail(String type, String houseId, ApiCallback<HouseDetailEntityWrapper> callback, Context context) {
        post("getHouseDetail", HouseDetailEntityWrapper.class, callback, "type", type, "houseId", houseId);
    }

    public void getActivityBannerInfo(String activityId, ApiCallback<ActivityBannerInfoEntityWrappter> callback, Context context) {
        post("getActivityBannerInfo", ActivityBannerInfoEntityWrappter.class, callback, "activityId", activityId);
    }

    public void getPreBuildDetail(String preBuildId, ApiCallback<PreBuildDetailEntityWrapper> callback, Context context) {
        post("getPreBuildDetail", PreBuildDetailEntityWrapper.class, callback, "preBuildId", preBuildId);
    }

    public void getAds(ApiCallback<AdEntityWrapper> callback, Context context) {
        post("getAds", AdEntityWrapper.class, callback);
    }

    public void checkNewAwardList(ApiCallback<CheckNewAwardListEntityWrapper> callback, Context context) {
        post("checkNewAwardList", CheckNewAwardListEntityWrapper.class, callback);
    }

    public void getXiBao(ApiCallback<XiBaoEntityWrapper> callback, Context context) {
        post("getXiBao", XiBaoEntityWrapper.class, callback);
    }

    public void getHomePageArea(String cityId, ApiCallback<HomePageAreaEntityWrapper> callback, Context context) {
        post("getHomePageArea", HomePageAreaEntityWrapper.class, callback, "cityId", cityId);
    }

    public void getHomePreBuildList(Paging paging, String cityId, int pageSize, ApiCallback<HomePreBuildListEntityWrapper> callback, Context context) {
        // Sends both size from paging and a separate pageSize. For example, page 2, size 20,
        // cityId c1 and pageSize 10 give page=2, size=20, cityId=c1, pageSize=10, then the token.
        post("getHomePreBuildList", HomePreBuildListEntityWrapper.class, callback, "paging", paging, "cityId", cityId, "pageSize", pageSize);
    }

    public void getHomeBuildList(Paging paging, String cityId, String type, int pageSize, ApiCallback<HomeBuildListEntityWrapper> callback, Context context) {
        // Same pattern as getHomePreBuildList, with type placed between cityId and pageSize.
        post("getHomeBuildList", HomeBuildListEntityWrapper.class, callback, "paging", paging, "cityId", cityId, "type", type, "pageSize", pageSize);
    }

    public void getSurroundingBuildList(Paging paging, String cityId, ApiCallback<SurroundingBuildListEntityWrapper> callback, Context context) {
        post("getSurroundingBuildList", SurroundingBuildListEntityWrapper.class, callback, "paging", paging, "cityId", cityId);
    }

    public void getOverseasActUrl(ApiCallback<OverSeasActUrlEntityWrapper> callback, Context context) {
        post("getOverseasActUrl", OverSeasActUrlEntityWrapper.class, callback);
    }

    public void getCommonConfigByGroup(ApiCallback<CommonConfigByGroupEntityWrapper> callback, Context context) {
        post("getCommonConfigByGroup", CommonConfigByGroupEntityWrapper.class, callback);
    }

    public void getCityActivities(Paging paging, String type, String cityId, ApiCallback<CityActivitiesEntityWrapper> callback, Context context) {
        // The fields go out as page, size, type, then cityId.
        post("getCityActivities", CityActivitiesEntityWrapper.class, callback, "paging", paging, "type", type, "cityId", cityId);
    }

    /**
     * 登录成功：先存入会话并通知等待登录的页面，再回调调用方。
     */
    private ApiCallback<LoginEntityWrapper> storeLogin(final ApiCallback<LoginEntityWrapper> callback) {
        // Success runs in order: the login data is stored in the session, LOGIN_STATE_CHANGE is
        // posted, and then the caller's callback runs. Subscribers that read UserSession on that
        // event therefore find the new login.
        return new ApiCallback<LoginEntityWrapper>() {
            @Override
            public void onResponse(LoginEntityWrapper response) {
                UserSession.getInstance().setLoginEntity(response.getData());
                EventBus.getDefault().post(new EventBusObject("LOGIN_STATE_CHANGE"));
                callback.onResponse(response);
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                // Errors are passed on unchanged and leave the session as it was.
                callback.onErrorResponse(code, msg);
            }
        };
    }

    /**
     * POST 表单：fields 为 名称,值 成对；Paging 值展开为 page 与 size；null 为空串；登录后加 token。
     */
    private <T extends EntityWrapper> void post(String method, final Class<T> type, final ApiCallback<T> callback, Object... fields) {
        // fields alternate name and value, and the loop runs only while i + 1 < length. A trailing
        // name without a value is dropped, so three entries send only the first pair.
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            Object value = fields[i + 1];
            // A Paging value replaces its own name with two fields, page and size, taken from its
            // getters.
            if (value instanceof Paging) {
                form.add("page", String.valueOf(((Paging) value).getPage()));
                form.add("size", String.valueOf(((Paging) value).getSize()));
            } else {
                // Names must be Strings. Values go through String.valueOf, and null becomes ""
                // rather than the text "null".
                form.add((String) fields[i], value == null ? "" : String.valueOf(value));
            }
        }
        UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {
            // Appended after the caller's fields; the token is the login entity's id, so calls
            // made before login carry no token.
            form.add("token", session.getLoginEntity().getId());
        }
        // For example, method getAds posts to smartshopBaseUrl + "/api/getAds".
        Request request = new Request.Builder().url(AppConfig.smartshopBaseUrl + "/api/" + method).post(form.build()).build();
        // enqueue returns at once and the callbacks below run on an OkHttp thread, which is why
        // every result is re-posted through AppManager's handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Any IOException, timeouts included, is reported as code "-1" with a network
                // connection failure message.
                deliverError("-1", "网络连接失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final T wrapper;
                try {
                    // Reading the body sits inside the try as well, so a read error is reported as
                    // a parse failure. SupportNonPublicField lets fastjson fill private fields.
                    // The HTTP status is not checked: the body alone decides the outcome.
                    wrapper = JSON.parseObject(response.body().string(), type, Feature.SupportNonPublicField);
                } catch (Exception e) {
                    deliverError("-1", "数据解析失败");
                    return;
                }
                // A null result from parsing is treated as a parse failure too.
                if (wrapper == null) {
                    deliverError("-1", "数据解析失败");
                } else if ("0".equals(wrapper.getCode())) {
                    // Only code "0" counts as success; calling equals on the literal keeps a
                    // missing code out of this branch.
                    AppManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(wrapper);
                        }
                    });
                } else {
                    // Any other code goes to onErrorResponse unchanged with the server's msg; a
                    // null code arrives as null.
                    deliverError(wrapper.getCode(), wrapper.getMsg());
                }
            }

            // Every error path ends here, so onErrorResponse runs through the same handler as
            // onResponse.
            private void deliverError(final String code, final String msg) {
                AppManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onErrorResponse(code, msg);
                    }
                });
            }
        });
    }
}
