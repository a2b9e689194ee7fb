/*
 * Holds the current user's session data in one lazily created instance, keeping each value in a
 * field and mirroring most of them to FileObjectStore under fixed string keys so they survive a
 * restart. Getters load from the store only while the field is null, and setters write both the
 * field and the store, so each getter and its setter must use the same key. The login entity is
 * kept instead as a JSON string in LoginPreferences, and its presence alone decides isLoggedIn.
 * logout and clearLoginData tie this state to chat, push, live and agent screens, and need the
 * login entity to still be set when they start.
 */
package com.obdavex.app.wqhouse.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.manager.base.ActiveAgentHolder;
import com.obdavex.app.wqhouse.model.manager.base.ContractCache;
import com.obdavex.app.wqhouse.model.data.cache.login.LoginCache;
import com.obdavex.app.wqhouse.model.entity.BrokerSchoolEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.CheckIntegralShowEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.CityEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.GetContractMsgEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.HouseFilterEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.LiveParamEntity;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.ReportEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.SchemeListEntityWrapper;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.chat.EaseChatHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.live.demo.LiveDemoManager;
import com.obdavex.app.wqhouse.util.FileObjectStore;
import com.obdavex.app.wqhouse.util.ResourceReader;
import com.obdavex.app.wqhouse.util.qrcode.LoginPreferences;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 用户会话数据集合
 */
public class UserSession {

	private static UserSession instance;

	/**
	 * Created on the first call; every later call returns that same object, so all fields below
	 * are process-wide.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	/** 用户是否为经纪人 */
	private boolean isAgent = false;
	/** 查询结果保存在定位城市列表中 */
    private String locationInCityList;
    public String getLocationInCityList() {
        // If the store also holds null, the read is repeated on every call until a value is set.
        if (locationInCityList == null) {
            locationInCityList = FileObjectStore.readObject("locationInCityList");
        }
        return locationInCityList;
    }
    public void setLocationInCityList(String locationInCityList) {
        this.locationInCityList = locationInCityList;
        // Writes through to the store, so the value outlives the process; passing null stores
        // null.
        FileObjectStore.writeObject("locationInCityList", this.locationInCityList);
    }

    /**
     * Kept only in memory: no store key is used, so the filter is lost when the process ends.
     */
    private HouseFilterEntityWrapper.HouseFilterEntity houseFilterEntity;
    public HouseFilterEntityWrapper.HouseFilterEntity getHouseFilter(){
		return houseFilterEntity;
	}
	public void setHouseFilter(HouseFilterEntityWrapper.HouseFilterEntity houseFilterEntity){
        this.houseFilterEntity=houseFilterEntity;
    }

    /** 用户定位的城市 */
    private CityEntityWrapper.CityEntity locationCityEntity;
    public CityEntityWrapper.CityEntity getLocationCity() {
        if (locationCityEntity == null) {
            locationCityEntity = FileObjectStore.readObject("locationCityEntity");
        }
        return locationCityEntity;
    }
    public void setLocationCity(CityEntityWrapper.CityEntity locationCityEntity) {
        this.locationCityEntity = locationCityEntity;
        FileObjectStore.writeObject("locationCityEntity", this.locationCityEntity);
    }

    /** 用户选中的城市 */
    private CityEntityWrapper.CityEntity selectedCityEntity;
    /**
     * Falls back in order: the cached field, the stored selection, the location city, and finally
     * a built-in default city. Neither fallback is written to the store; they are only cached in
     * the field, so a later setLocationCity does not change an already resolved selection.
     */
    public CityEntityWrapper.CityEntity getSelectedCity() {
        if (selectedCityEntity == null) {
            selectedCityEntity = FileObjectStore.readObject("selectedCityEntity");
        }
        if (selectedCityEntity == null) {
            selectedCityEntity = getLocationCity();
        }
        if (selectedCityEntity == null) {
            CityEntityWrapper.CityEntity cityEntity = new CityEntityWrapper.CityEntity();
            cityEntity.setId("440100"); // 无选中及定位城市时默认选中广州
            cityEntity.setPic("/uploads/images/20150508/1431076856123c.jpg");
            cityEntity.setTitle("广州市");
            cityEntity.setType(1);
            selectedCityEntity = cityEntity;
        }
        return selectedCityEntity;
    }
    public void setSelectedCity(CityEntityWrapper.CityEntity selectedCityEntity) {
        this.selectedCityEntity = selectedCityEntity;
        FileObjectStore.writeObject("selectedCityEntity", this.selectedCityEntity);
    }

    /** 全国城市列表，私有变量，通过getCityList方法读取 */
    private CityEntityWrapper cityEntityWrapper;
    /** 海外城市列表，私有变量，通过getOverseasCityList方法读取 */
    private CityEntityWrapper overseasCityEntityWrapper;
	/** 获取城市列表缓存 */
	public CityEntityWrapper getCityList() {
		// Uses the stored list first and otherwise parses the bundled raw JSON with fastjson,
		// allowing non-public fields. The parsed list is not written back, so each new process
		// parses the resource again while the store is empty. This needs AppManager.init to have
		// run, because the context comes from there.
		if (cityEntityWrapper == null) {
			cityEntityWrapper = FileObjectStore.readObject("cityEntityWrapper");
			if (cityEntityWrapper == null) {
                cityEntityWrapper = JSON.parseObject(
                        ResourceReader.readRaw(AppManager.getInstance().getContext(), R.raw.city_list),
                        CityEntityWrapper.class, Feature.SupportNonPublicField);
			}
		}
		return cityEntityWrapper;
	}
	/** 获取海外城市列表缓存 */
    public CityEntityWrapper getOverseasCityList() {
        if (overseasCityEntityWrapper == null) {
            overseasCityEntityWrapper = FileObjectStore.readObject("overseasCityEntityWrapper");
            if (overseasCityEntityWrapper == null) {
                overseasCityEntityWrapper = JSON.parseObject(
                        ResourceReader.readRaw(AppManager.getInstance().getContext(), R.raw.overseas_city_list),
                        CityEntityWrapper.class, Feature.SupportNonPublicField);
            }
        }
        return overseasCityEntityWrapper;
    }

    /** 判断用户是否为经纪人 */
	public boolean isAgent() {
		return isAgent;
	}
	public void setAgent(boolean isAgent) {
		this.isAgent = isAgent;
	}

	/** 获取用户一键登录密码 */
	public String getPasswordLogin() {
		// Not cached in a field, so every call reads the store again.
		return FileObjectStore.readObject("passwordLogin");
	}
	//保存用户一键登录密码
	public void setPasswordLogin(String passwordLogin) {
		FileObjectStore.writeObject("passwordLogin", passwordLogin);
	}
	
	/** 用户登录相关信息 */
	private LoginEntityWrapper.LoginEntity loginEntity ;
	public LoginEntityWrapper.LoginEntity getLoginEntity() {
		// An empty string is how setLoginEntity(null) records a logout; TextUtils.isEmpty skips
		// parsing in that case, so the getter returns null and isLoggedIn is false.
		if (loginEntity == null) {
			String loginEntityJson = LoginPreferences.getInstance().getString("key_login_entity");
			if(!TextUtils.isEmpty(loginEntityJson)){
				loginEntity=JSON.parseObject(loginEntityJson,  LoginEntityWrapper.LoginEntity.class, Feature.SupportNonPublicField);
			}
		}
		return loginEntity;
	}
	public void setLoginEntity(LoginEntityWrapper.LoginEntity loginEntity) {
	    try {
            // The field is assigned before serializing, so the in-memory login state changes even
            // if the write below throws; any such exception is swallowed.
            this.loginEntity = loginEntity;
            if(loginEntity==null){
                LoginPreferences.getInstance().putString("key_login_entity", "");
            }else {
                LoginPreferences.getInstance().putString("key_login_entity", JSON.toJSONString(loginEntity));
            }

        }catch (Exception e){

        }
    }
	
	/** 签约信息 */
	private GetContractMsgEntityWrapper.GetContractMsgEntity contractMsgEntity;
	public GetContractMsgEntityWrapper.GetContractMsgEntity getContractMsgEntity() {
		if (contractMsgEntity == null) {
			contractMsgEntity = FileObjectStore.readObject("getContractMsgEntity");
		}
		return contractMsgEntity;
	}
	public void setContractMsgEntity(GetContractMsgEntityWrapper.GetContractMsgEntity contractMsgEntity) {
		this.contractMsgEntity = contractMsgEntity;
		FileObjectStore.writeObject("getContractMsgEntity", this.contractMsgEntity);
	}
	
	/** 报备数据 */
	private ReportEntityWrapper.ReportEntity reportEntity;
	public ReportEntityWrapper.ReportEntity getReportEntity() {
		// Only read here under the key "getReportEntity"; this class has no setter for it.
		if (reportEntity == null) {
			reportEntity = FileObjectStore.readObject("getReportEntity");
		}
		return reportEntity;
	}
	
	/** 积分显示检测信息 */
	private CheckIntegralShowEntityWrapper.CheckIntegralShowEntity checkIntegralShowEntity;
	public CheckIntegralShowEntityWrapper.CheckIntegralShowEntity getCheckIntegralShowEntity() {
		if (checkIntegralShowEntity == null) {
			checkIntegralShowEntity = FileObjectStore.readObject("mCheckIntegralShowEntity");
			
		}
		return checkIntegralShowEntity;
	}
	
	private HashMap<String, String> refundMap;
	
	public HashMap<String, String> getRefundMap(){
		// Never returns null: with nothing stored, an empty map is created and cached, although
		// not written until saveRefundMap runs.
		if (refundMap == null) {
			refundMap = FileObjectStore.readObject("refundMap");
		}
		if (refundMap == null) {
			refundMap = new HashMap<>();
		}
		return refundMap;
	}
	/**
	 * 保存退款状态
	 * @param orderState 订单状态
	 * @param refundState  退款状态
	 * @param orderId   订单id
	 * @param consumeStatus  消费状态
	 */
	public void saveRefundMap(String orderState,String refundState,String orderId,String consumeStatus){
		// Called for its side effect of making refundMap non-null before the puts. Each save
		// overwrites the same four keys, so only the most recent order's refund state is kept.
		getRefundMap();
		refundMap.put("orderState", orderState);
		refundMap.put("refundState", refundState);
		refundMap.put("orderId", orderId);
		refundMap.put("consume_status", consumeStatus);
		FileObjectStore.writeObject("refundMap", refundMap);
	}

	//分享引导
	private int shareGuide;
	public void setShareGuide(int value){
		this.shareGuide=value;
		FileObjectStore.writeObject("shareGuide", shareGuide);
	}
	public int getShareGuide() {
		// Reads the store on every call. Any exception, including unboxing a null result into the
		// int field, returns 0 and leaves the field unchanged.
		try {
			shareGuide = FileObjectStore.readObject("shareGuide");
			
		} catch (Exception e) {
			return 0;
		}
		
		return shareGuide;
	}

	/** 方案列表信息 */
	private SchemeListEntityWrapper schemeListEntityWrapper;
	public SchemeListEntityWrapper getSchemeListEntityWrapper() {
		if (schemeListEntityWrapper == null) {
			schemeListEntityWrapper = FileObjectStore.readObject("mSchemeListEntityWrapper");
		}
		return schemeListEntityWrapper;
	}
	
	/** 经纪人学院信息 */
	private BrokerSchoolEntityWrapper.BrokerSchoolEntity brokerSchoolEntity;
	public BrokerSchoolEntityWrapper.BrokerSchoolEntity getBrokerSchoolEntity() {
		if (brokerSchoolEntity == null) {
			brokerSchoolEntity = FileObjectStore.readObject("mBrokerSchoolEntity");
		}
		return brokerSchoolEntity;
	}
	public void setBrokerSchoolEntity(BrokerSchoolEntityWrapper.BrokerSchoolEntity value) {
		this.brokerSchoolEntity = value;
		FileObjectStore.writeObject("mBrokerSchoolEntity", brokerSchoolEntity);
	}
	
	
	/** 上架时间信息 */
	private int postOpenTime = 1;
	public int getPostOpenTime() {
		// Starts at 1 and keeps the last value whenever nothing is stored; the store is read twice
		// per call.
		if (FileObjectStore.readObject("postOpenTime") != null) {
			postOpenTime = FileObjectStore.readObject("postOpenTime");
		}
		return postOpenTime;
	}
	public void setPostOpenTime(int value) {
		postOpenTime = value;
		FileObjectStore.writeObject("postOpenTime", postOpenTime);
	}	
	
	/** 检查用户是否绑定了机构 */
	public boolean isAgencyBound() {
		// True only with a login entity whose agency id is neither empty nor "0"; for example, an
		// agency id of "0" gives false.
		return getLoginEntity() != null
				&& !TextUtils.isEmpty(getLoginEntity().getAgency_id())
				&& !"0".equals(getLoginEntity().getAgency_id());
	}
	
	public void logout() {
		// Does nothing when not logged in. Pending report records are posted and chat is logged
		// out before any session data is cleared.
		if (!isLoggedIn()) {
			return;
		}
		// 提交报备本地记录
		ReportRecordHelper.getInstance().postAtOnce();
		// 环信退出登录
		EaseChatHelper.getInstance().logoutIM();
		// 警告！接下来会清除用户信息，不要删除任何获取信息的方法
		try {
			// 反注册通知
            PushAgent.getInstance(AppManager.getInstance().getContext()).deleteAlias(
                    getLoginEntity().getId(),"RFHouse",new UTrack.ICallBack() {
						@Override
						public void onMessage(boolean isSuccess, String s) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tells any open live room to close before the login data is removed.
		EventBus.getDefault().post("LIVE_VIDEO_ROOM_CLOSS");
		clearLoginData();
		LiveDemoManager.getInstance().resetState();
		// isAgent is not reset here. Agents are sent to the agent home screen's logout handling
		// only while an agent activity is held; other users get a login state event.
		if (isAgent) {
			if (ActiveAgentHolder.activity != null) {
				AgentHomeActivity.onLogout(ActiveAgentHolder.activity);
			}
		}
		else {
			EventBus.getDefault().post(new EventBusObject("LOGIN_STATE_CHANGE"));
		}
	}

	/** 检查用户是否已登录 */
	public boolean isLoggedIn() {
		return getLoginEntity() != null;
	}

	/** 清除登录数据 */
	public void clearLoginData() {
		// Clears only login-bound data: the login entity (stored as an empty string), the contract
		// message, and two caches. City choices, refund data, room ids and the other stored values
		// remain.
		if (!isLoggedIn()) {
			return;
		}
		setLoginEntity(null);
		setContractMsgEntity(null);
		ContractCache.getInstance().clear();
		LoginCache.getInstance().clear();
	}

    // 直播房间 id
    private LinkedHashMap<String, String> roomIds;
    
    public LinkedHashMap<String, String> getRoomIds() {
    	// Reloads from the store when the map is null or empty, and can still return null when
    	// nothing is stored.
    	if(roomIds==null || roomIds.size()==0){
    		roomIds=FileObjectStore.readObject("roomIds");
    	}
        return roomIds;
    }

    public void putRoomId(String roomId, String title) {
        // Creates the map only if neither memory nor the store has one. Because it is a
        // LinkedHashMap, putting an existing room id again replaces its title but keeps its first
        // insertion position.
        if (getRoomIds() == null) {
            roomIds = new LinkedHashMap<>();
        }
        roomIds.put(roomId, title);
        FileObjectStore.writeObject("roomIds", roomIds);
    }

    //直播参数实体类
    private LiveParamEntity liveParamEntity;
    /**
     * Loaded lazily under "mLiveParamEntity", the same key setLiveParamEntity writes.
     */
    public LiveParamEntity getLiveParamEntity() {
        if (liveParamEntity == null) {
            liveParamEntity = FileObjectStore.readObject("mLiveParamEntity");
        }
        return liveParamEntity;
    }

    public void setLiveParamEntity(LiveParamEntity liveParamEntity) {
        this.liveParamEntity = liveParamEntity;
        FileObjectStore.writeObject("mLiveParamEntity", liveParamEntity);
    }
}
