/*
 * Shows one order's detail screen: it fetches the order by id, then fills a house summary, the
 * order status with a countdown, buyer and payment fields, a progress list and up to three agents.
 * loadOrderDetail drives the flow; on success it calls fillHouseInfo, fillOrderInfo and loadAgents
 * in that order, and all three read the shared orderDetail field. fillOrderInfo picks a countdown
 * mode, and startCountdown runs OrderCountdownTimer, which rewrites the status text every second.
 * Paying goes from requestPay to a payment screen whose result returns through onActivityResult
 * under request code 2777. A success, or an ORDER_CHANGE event, reloads the order.
 */
package com.obdavex.app.wqhouse.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.download.DownloadCallback;
import com.obdavex.app.download.DownloadManager;
import com.obdavex.app.data.DownloadRequest;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.AgentListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.ConsultantByHouseTypeEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.CreateOrderEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.model.entity.OrderDetailEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.storage.StoragePaths;
import com.obdavex.app.wqhouse.ui.building.AgentListActivity;
import com.obdavex.app.wqhouse.ui.building.BuildAgentItem;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.share.ShareUtilActivity;
import com.obdavex.app.wqhouse.ui.widget.ConfirmDialog;
import com.obdavex.app.wqhouse.ui.widget.ViewMulSwitcher;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.LogUtil;
import com.obdavex.app.wqhouse.util.MoneyUtils;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.util.qrcode.QrContentBuilder;
import com.obdavex.internet.pay.PayManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Switches between the loading, content and error states; its reload action calls
	 * loadOrderDetail again.
	 */
	private ViewMulSwitcher viewSwitcher;
	private FrameLayout houseDetailLayout;
	/**
	 * Price, area and unit-price block, hidden when the total price is not positive.
	 */
	private LinearLayout houseInfoLayout;

	private ImageView backImage;
	private ImageView houseImage;
	private TextView titleText;
	private TextView subTitleText;
	private TextView totalPriceText;
	private TextView unitPriceText;

	private TextView orderTitleText;
	private TextView orderTimeText;
	private TextView orderStateText;

	private TextView payLogoText;
	private TextView payValueText;

	private TextView orderNoText;
	private View beginTimeLayout;
	private TextView beginTimeText;

	private View overTimeLayout;
	private TextView overTimeText;

	private TextView nameText;
	private TextView phoneText;

	private TextView typeText;
	private TextView typeNumText;

	private ImageView scanImage;

	private LinearLayout discountLayout;
	private TextView discountText;
	/**
	 * Tip under the countdown, shown only in 24 mode; fillOrderInfo may replace its text with the
	 * server's title tips.
	 */
	private TextView tip24Text;

	private TextView agreementText;
	private LinearLayout agreementLayout;

	/**
	 * Holds one OrderProcessItem per schedule step and is rebuilt on every load.
	 */
	private LinearLayout processLayout;
	private TextView orderButton;

	private LinearLayout agentListLayout;
	private TextView agentMoreText;
	private LinearLayout agentItemLayout;

	/**
	 * Null until the first successful load; the click handlers for the agreement and agent links
	 * dereference it.
	 */
	private OrderDetailEntityWrapper.OrderDetailEntity orderDetail;
	private String orderId;
	/**
	 * Set from the launch intent; it is cleared after the share dialog has been shown once.
	 */
	private boolean shareState = false;
	/**
	 * Stays empty when the house type cannot be read, which hides the agent block.
	 */
	private String houseTypeId = "";

	/**
	 * Inner class, so every tick reads the activity's current countdownMode and writes to its
	 * views.
	 */
	class OrderCountdownTimer extends CountDownTimer {
		public OrderCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long remainMillis) {
			// Mode 15 writes zero-padded minutes and seconds with no separator: 754000 ms gives 12
			// minutes and 34 seconds, shown as 1234.
			if (countdownMode == 15) {
				long minutes = remainMillis / (60 * 1000);
				long seconds = (remainMillis / 1000) % 60;
				String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
				String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
				ViewUtils.setText(orderStateText, minutesStr+""+secondsStr+"");
			}else{
				// Mode 24 adds hours: 3723000 ms gives 1 hour, 2 minutes and 3 seconds, shown as
				// 010203, and the label switches to the offline-trade validity text.
				long hours = remainMillis / (60 * 1000 * 60);
				long minutes = (remainMillis / (60 * 1000)) % 60;
				long seconds = (remainMillis / 1000) % 60;
				String hoursStr = hours < 10 ? "0" + hours : hours + "";
				String minutesStr = minutes < 10 ? "0" + minutes : minutes + "";
				String secondsStr = seconds < 10 ? "0" + seconds : seconds + "";
				ViewUtils.setText(orderTimeText, "线下交易\n有效时间");
				ViewUtils.setText(orderStateText, hoursStr+""+minutesStr+""+secondsStr+"");
			}
		}

		@Override
		public void onFinish() {
			// When time runs out, both modes clear the status text and hide the pay button; mode
			// 24 also hides its tip.
			if (countdownMode == 15) {
				orderTimeText.setVisibility(View.INVISIBLE);
				ViewUtils.setText(orderStateText, "");
				orderButton.setVisibility(View.GONE);
			}else{
				orderTimeText.setVisibility(View.INVISIBLE);
				tip24Text.setVisibility(View.GONE);
				ViewUtils.setText(orderStateText, "");
				orderButton.setVisibility(View.GONE);
			}
		}
	}

	private OrderCountdownTimer countDownTimer;
	/**
	 * Span computed from the order's end time when the countdown last started.
	 */
	private long countdownMillis;
	/**
	 * Holds 15 or 24 once fillOrderInfo starts a countdown; any value other than 15 takes the
	 * hours branch.
	 */
	private long countdownMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		Intent intent = getIntent();
		// The concatenation keeps orderId non-null; a missing extra becomes the text null.
		orderId = "" + intent.getStringExtra("order_id");
		shareState = intent.getBooleanExtra("share_state", false);
		viewSwitcher = (ViewMulSwitcher) findViewById(R.id.viewMulSwitcher);
		houseDetailLayout = (FrameLayout) findViewById(R.id.viewHouseDetail);
		houseInfoLayout = (LinearLayout) findViewById(R.id.viewHouseInfo);
		backImage = (ImageView) findViewById(R.id.ivBack);
		houseImage = (ImageView) findViewById(R.id.ivPic);
		titleText = (TextView) findViewById(R.id.txtTitle);
		subTitleText = (TextView) findViewById(R.id.txtSecondTitle);
		
		totalPriceText = (TextView) findViewById(R.id.txtTotalPrice);
		unitPriceText = (TextView) findViewById(R.id.txtUnitPrice);
		
		orderTitleText = (TextView) findViewById(R.id.txtOrderTitle);
		orderTimeText = (TextView) findViewById(R.id.txtOrderTimeText);
		orderStateText = (TextView) findViewById(R.id.txtOrderTitleState);
		payLogoText = (TextView) findViewById(R.id.txtOrderPayLogo);
		payValueText = (TextView) findViewById(R.id.txtOrderPayValue);
		
		orderNoText = (TextView) findViewById(R.id.txtOrderNo);
		beginTimeLayout = (LinearLayout) findViewById(R.id.llOrderBeginTime);
		beginTimeText = (TextView) findViewById(R.id.txtOrderBeginTime);
		
		overTimeLayout = (LinearLayout) findViewById(R.id.llOrderOverTime);
		overTimeText = (TextView) findViewById(R.id.txtOrderOverTime);
		
		nameText = (TextView) findViewById(R.id.txtOrderName);
		phoneText = (TextView) findViewById(R.id.txtOrderPhone);
		
		typeText = (TextView) findViewById(R.id.txtOrderType);
		typeNumText = (TextView) findViewById(R.id.txtOrderTypeNum);
		
		tip24Text=(TextView) findViewById(R.id.txt24Tip);
		processLayout = (LinearLayout) findViewById(R.id.viewOrderProcess);
		orderButton = (TextView) findViewById(R.id.txtOrder);
		
		scanImage = (ImageView) findViewById(R.id.ivOrderScan);
		discountLayout = (LinearLayout) findViewById(R.id.viewDiscount);
		discountText = (TextView) findViewById(R.id.txtDiscount);
		
		agreementText=(TextView) findViewById(R.id.txtAgreement);
		agreementLayout=(LinearLayout) findViewById(R.id.viewAgreement);
		agentListLayout = (LinearLayout) findViewById(R.id.viewAgentList);
		agentMoreText = (TextView) findViewById(R.id.txtAgentMore);
		agentItemLayout = (LinearLayout) findViewById(R.id.viewAgentItem);
		
		// Underlines the agreement label so it reads as a link.
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// Registers before the first load so ORDER_CHANGE events reach onEvent while this screen
		// lives.
		EventBus.getDefault().register(this);
		bindListeners();
		loadOrderDetail();
		logPageEvent(ReportConfigs.PageODMOrderCDetail.EVENT_ODM_ORDER_DETAIL_V_0);
		// Only runs on launch; the dialog's share action does nothing until orderDetail has
		// loaded.
		if (shareState) {
			showShareDialog();
			
			shareState = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the ticks so the timer no longer writes to this activity's views after it is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	private void bindListeners() {
		viewSwitcher.setOnReloadingListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadOrderDetail();
			}
		});

		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPay();
			}
		});
		agentMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full agent list for this house type and building; reachable only once
				// the more link is shown, which happens after orderDetail has loaded.
				AgentListActivity.start(getSelfActivity(), houseTypeId, false, orderDetail.getHouse().getBuilding_id(),false,0,orderDetail.getHouse().getBuilding_name());
			}
		});
		agreementText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a contract URL there is nothing to fetch, and the agreement block is
				// already hidden by fillOrderInfo.
				if (TextUtils.isEmpty(orderDetail.getLegal_contract())) {
					return;
				}
				
				final String savePath = StoragePaths.pdfDir;
			    // The payment number names the file, so each order's contract is cached under its
			    // own name in the PDF directory.
			    final String fileName = orderDetail.getPay_no();

			    DownloadRequest downloadRequest = new DownloadRequest();
			    // Resumable, with no notification, so a partly downloaded file can continue on a
			    // later tap.
			    downloadRequest.setResumable(true);
			    downloadRequest.setNotify(false);
			    downloadRequest.setSilent(false);
			    downloadRequest.setUrl(orderDetail.getLegal_contract());
			    downloadRequest.setFileName(fileName);
			    downloadRequest.setSavePath(savePath);

			    // 合同已下载过则直接打开，否则先下载
			    final File pdfFile = new File(savePath+"/"+fileName+".pdf");
				if (pdfFile.exists()) {
					openPdfFile(pdfFile);
				}else{
					downloadRequest.setCallback(new DownloadCallback() {

						@Override
						public void onSuccess(String path) {
							super.onSuccess(path);
							
							// Opens the file only if it exists at the path this handler expects.
							if (pdfFile.exists()) {
								openPdfFile(pdfFile);
							}
						}

						@Override
						public void onProgress(int progress, String path) {
							super.onProgress(progress, path);
							Log.d("", "progress:"+progress);
						}
					});

					DownloadManager.getInstance().startDownload(getSelfActivity(), downloadRequest);
				}
			}
		});
	}

	/**
	 * Hands the PDF to an external viewer app.
	 */
	private void openPdfFile(File pdfFile){
		Uri uri;
		// From Android N, exposing a file URI to another app throws, so a content URI is built
		// from the app's FileProvider, whose authority is the package name plus .fileProvider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(getSelfActivity(),getPackageName()+".fileProvider",pdfFile);
		}else{
			uri = Uri.fromFile(pdfFile);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Grants the viewer read access to the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.d("", "");
			ToastUtils.show("没有可以打开PDF文件的应用");
		}
	}

	/**
	 * Records the given control id under this page's report key.
	 */
	private void logPageEvent(String ctrlId){
		ReportRecordHelper.getInstance().addEvent(ReportConfigs.PageODMOrderCDetail.PAGE_ODM_ORDER_DETAIL, ctrlId);
	}

	private void requestPay(){
		// Asks the server to create the payment for this order; the returned data is serialized to
		// JSON and passed to PayManager.
		AppManager.getInstance().getSettings().payOrder(orderId, new ApiCallback<CreateOrderEntityWrapper>(){

			@Override
			public void onResponse(CreateOrderEntityWrapper response) {
				LogUtil.log("唤起微信支付");
				// Request code 2777 must match the check in onActivityResult, or the result will
				// not be handled there.
				PayManager.startPayment(getSelfActivity(), 2777, JSON.toJSON(response.getData()).toString());
			}

			@Override
			public void onErrorResponse(String error, String msg) {
				ToastUtils.show(msg);
			}
		}, getSelfActivity());
	}

	private void loadOrderDetail(){
		// The loading view shows until the callback switches to content or error.
		viewSwitcher.showLoading();
		AppManager.getInstance().getSettings().getOrderDetail(orderId, new ApiCallback<OrderDetailEntityWrapper>() {
			@Override
			public void onResponse(OrderDetailEntityWrapper response) {
				viewSwitcher.showContent();
				// The three fill steps run after orderDetail is assigned because each of them
				// reads it.
				orderDetail = response.getData();
				fillHouseInfo();
				fillOrderInfo();
				loadAgents();
			}

			@Override
			public void onErrorResponse(String error, String msg) {
				// The error view offers the reload listener bound in bindListeners.
				viewSwitcher.showError();
				ToastUtils.show(msg);
			}
		}, getSelfActivity());
	}
	
	private void showShareDialog() {
		// The first button only dismisses and logs; the second opens sharing, then logs a
		// different event.
		ConfirmDialog.create(getSelfActivity(), "", "恭喜您抢房成功，快把这个好消息告诉你的好友吧！", "", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logPageEvent(ReportConfigs.PageODMOrderCDetail.EVENT_ODM_ORDER_DETAIL_C_3);
			}
		}, "", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share();
				dialog.dismiss();
				logPageEvent(ReportConfigs.PageODMOrderCDetail.EVENT_ODM_ORDER_DETAIL_C_4);
			}
		}).show();
	}
	
	public void share(){
		// Needs the loaded detail for the house id, share texts and thumbnail.
		if (orderDetail!=null) {
            ShareUtilActivity.start(this, 1,
					orderDetail.getHouse().getId(),
					orderDetail.getShare_title(),orderDetail.getShare_content(),
					orderDetail.getShare_wxtimeline_title(),orderDetail.getShare_sms_content(),
					orderDetail.getShare_url(),orderDetail.getShare_longurl(),
					UrlUtils.getThumbUrl(orderDetail.getHouse().getMainPicUrl()));
        }
	}

	private void fillHouseInfo(){
		// Header image and title are set even when the price block is hidden.
		ImageLoader.getInstance().displayImage(orderDetail.getHouse().getMainPicUrl(), houseImage, ImageOptions.defaultOptions());
		ViewUtils.setText(titleText, orderDetail.getHouse().getHouseTilte());
		
		double house_totalPrice=0;
		// A missing or non-numeric total price leaves 0, which hides the whole price block.
		try {
			house_totalPrice=Double.parseDouble(orderDetail.getHouse().getTotal_price());
		} catch (Exception e) {
		}
		if (house_totalPrice>0) {
			houseInfoLayout.setVisibility(View.VISIBLE);
			String houseTotalPrice = house_totalPrice+"";

			String totalPrice=MoneyUtils.format(house_totalPrice);
			ViewUtils.setText(totalPriceText, totalPrice+orderDetail.getHouse().getMoney_type());
			
			String areaStr="";
			// Area is converted to a long by MoneyUtils.roundToLong; if anything in this block
			// throws, areaStr keeps only what was built before the failure.
			long area=0;
			try {
				area=MoneyUtils.roundToLong(Double.parseDouble(orderDetail.getHouse().getArea()));
				// The bedroom, hall and toilet counts are joined with no separator: 3, 2 and 1
				// give 321.
				String houseTypeStr=orderDetail.getHouse().getHouse_type().getBedroom()+""+
									orderDetail.getHouse().getHouse_type().getHall()+""+
									orderDetail.getHouse().getHouse_type().getToilet()+"";
				if (!"".equals(houseTypeStr)) {
					// Property categories 5, 6 and 8 skip the layout text, so category 1 with
					// layout 321 and area 90 shows 321 followed by three spaces and 90.
					if (orderDetail.getHouse().getProperty_cate()!=5&&orderDetail.getHouse().getProperty_cate()!=6&&orderDetail.getHouse().getProperty_cate()!=8) {
						areaStr +=houseTypeStr+"   ";
					}
				}
				areaStr+=(orderDetail.getHouse().getProperty_cate()==8?"":area+"");

			} catch (Exception e) {
			}

			ViewUtils.setText(subTitleText, areaStr);
			
			double averageprice=house_totalPrice*10000/area;
			try {
                MoneyUtils.roundToLong(averageprice);
            } catch (Exception e) {
            }
			// The unit price comes straight from the server's average price plus currency;
			// category 8 shows none.
			ViewUtils.setText(unitPriceText, orderDetail.getHouse().getProperty_cate()==8?"":orderDetail.getHouse().getAverage_price()+orderDetail.getHouse().getMoney_type()+"");
			// Category 8 hides the subtitle but keeps its space, and removes the unit price
			// entirely.
			if (8 == orderDetail.getHouse().getProperty_cate()) {
				subTitleText.setVisibility(View.INVISIBLE);
				unitPriceText.setVisibility(View.GONE);
			} else {
				subTitleText.setVisibility(View.VISIBLE);
				unitPriceText.setVisibility(View.VISIBLE);
			}
		} else {
			houseInfoLayout.setVisibility(View.GONE);
		}
		//二维码显示
		String content = QrContentBuilder.build(orderId, "");
	    scanImage.setImageBitmap(com.dtr.zxing.activity.QrCodeEncoder.encode(content));
			
	}

	private void fillOrderInfo(){
		String status=orderDetail.getStatus();
		Log.i("", status);
		Log.i("", orderDetail.getIs_rob()+"");
		// Both are reset first so a reload after a status change cannot keep an earlier button or
		// tip visible.
		orderButton.setVisibility(View.GONE);//支付按钮
		tip24Text.setVisibility(View.GONE);
		// With is_rob 0, status 2 shows the pay button and a 15 countdown, status 1 shows the tip
		// and a 24 countdown, and status 3 clears the countdown area.
		if ("0".equals(orderDetail.getIs_rob())) {
			if ("2".equals(status)) {
				orderButton.setVisibility(View.VISIBLE);
				countdownMode=15L;
				startCountdown();
			}
			else if ("1".equals(status)) {
				tip24Text.setVisibility(View.VISIBLE);
				countdownMode=24L;
				startCountdown();
			}else if ("3".equals(status)) {
				orderTimeText.setVisibility(View.INVISIBLE);
				ViewUtils.setText(orderStateText, "");
			}
			
		} else if ("1".equals(orderDetail.getIs_rob())) {
			tip24Text.setVisibility(View.VISIBLE);
			countdownMode=24L;
			startCountdown();
		} 
		else if ("2".equals(orderDetail.getIs_rob())) {
			orderTimeText.setVisibility(View.INVISIBLE);
			ViewUtils.setText(orderStateText, "");
		}else if ("3".equals(orderDetail.getIs_rob())) {
			orderTimeText.setVisibility(View.INVISIBLE);
			ViewUtils.setText(orderStateText, "");
		}else{
			orderTimeText.setVisibility(View.INVISIBLE);
			ViewUtils.setText(orderStateText, "");
		}
		// The amount is parsed as a double and formatted by MoneyUtils.
		ViewUtils.setText(payValueText, MoneyUtils.format(Double.parseDouble(orderDetail.getAmount()))+"");
		ViewUtils.setText(orderNoText, orderDetail.getPay_no());
		ViewUtils.setText(beginTimeText, orderDetail.getCreate_time());
		ViewUtils.setText(overTimeText, orderDetail.getEnd_time());
		ViewUtils.setText(nameText, orderDetail.getName());
		ViewUtils.setText(phoneText, orderDetail.getMobile());
		
		String credential_type=orderDetail.getCredential_type();
		if ("1".equals(credential_type)) {
			ViewUtils.setText(typeText, "");
		}else if ("2".equals(credential_type)) {
			ViewUtils.setText(typeText, "");
		}else if ("3".equals(credential_type)) {
			ViewUtils.setText(typeText, "");
		}else if ("4".equals(credential_type)) {
			ViewUtils.setText(typeText, "");
		}else if ("5".equals(credential_type)) {
			ViewUtils.setText(typeText, "");
		}
		ViewUtils.setText(typeNumText, orderDetail.getCredential_id());
		// The discount row shows only when the order has an attended activity.
		if (TextUtils.isEmpty(orderDetail.getAttend_activity())) {
			discountLayout.setVisibility(View.GONE);
		}else{
			discountLayout.setVisibility(View.VISIBLE);
		}
		ViewUtils.setText(discountText, orderDetail.getAttend_activity());

		if(!TextUtils.isEmpty(orderDetail.getTitle_tips()))
		{
			ViewUtils.setText(tip24Text, orderDetail.getTitle_tips()+"");
		}
		// The agreement block is only ever hidden here; an empty contract URL also makes its click
		// handler return early.
		if(TextUtils.isEmpty(orderDetail.getLegal_contract())){
			agreementLayout.setVisibility(View.GONE);
		}
		
		// Cleared first so that repeated loads do not stack duplicate steps.
		processLayout.removeAllViews();
        for (int i = 0; i < orderDetail.getSchedule().size(); i++) {
            OrderDetailEntityWrapper.OrderDetailEntity.ScheduleBean scheduleBean = orderDetail.getSchedule().get(i);
            OrderProcessItem processItem = new OrderProcessItem(getSelfActivity());
            
            // The first step always gets the same flag pattern, and a schedule with one step goes
            // through this branch only.
            if(i==0){
            	processItem.bind(true, false, true, scheduleBean.getTitle(), scheduleBean.getTime());
            }else if(i==orderDetail.getSchedule().size()-1){
            	if(!TextUtils.isEmpty(scheduleBean.getTime().toString()))
            		processItem.bind(true, true, false, scheduleBean.getTitle(), scheduleBean.getTime());
            	else{
            		processItem.bind(false, true, false, scheduleBean.getTitle(),"");
            	}
            }else{
            	// Middle steps set all three flags when they have a time; without one, the first
            	// flag is false and the time is blank.
            	if(!TextUtils.isEmpty(scheduleBean.getTime().toString()))
            		processItem.bind(true, true, true, scheduleBean.getTitle(), scheduleBean.getTime());
            	else{
            		processItem.bind(false, true, true, scheduleBean.getTitle(), "");
            	}
            		
            }
            
            processLayout.addView(processItem);
        }
	}
	
	private void loadAgents(){
		// If the house or its type is absent, the exception is ignored and houseTypeId keeps its
		// earlier value, empty on the first load, so the block hides.
		try {
			houseTypeId = ""+orderDetail.getHouse().getHouse_type().getId();
        } catch (Exception ignored) {}
        if (TextUtils.isEmpty(houseTypeId)) {
            agentListLayout.setVisibility(View.GONE);
            return;
        }
        // Only the first three agents are requested; the more link covers the rest.
        Paging paging = new Paging();
        paging.setPage(1);
        paging.setSize(3);

        AppManager.getInstance().getSettings().getAgentList(paging, houseTypeId, "0", new ApiCallback<ConsultantByHouseTypeEntityWrapper>() {
			@Override
			public void onResponse(ConsultantByHouseTypeEntityWrapper response) {
				AgentListEntityWrapper.AgentListEntity data = response.getData();
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    agentListLayout.setVisibility(View.VISIBLE);
                    // A total above the page size shows the more link: a total of 7 lists 3 agents
                    // and shows the link.
                    if (data.getTotal_size() > 3) {
                        agentMoreText.setVisibility(View.VISIBLE);
                    } else {
                        agentMoreText.setVisibility(View.GONE);
                    }
                    // Clears the earlier rows so a reload replaces them.
                    agentItemLayout.removeAllViews();
                    for (AgentListEntityWrapper.AgentListEntity.ListBean listBean : data.getList()) {
                        BuildAgentItem item = new BuildAgentItem(getSelfActivity());
                        item.setBuildTypeId(houseTypeId);
						// Each row gets from-type 3 and this order's building id and name.
						item.setFromType(3);
                        item.bind(listBean, houseTypeId, true, false,0, orderDetail.getHouse().getBuilding_id(),orderDetail.getHouse().getBuilding_name());
                        agentItemLayout.addView(item);
                    }
                } else {
                    agentListLayout.setVisibility(View.GONE);
                }
				
			}
			
			@Override
			public void onErrorResponse(String error, String msg) {
				// A failed request hides the block rather than showing an error.
				agentListLayout.setVisibility(View.GONE);
			}
		}, getSelfActivity());
	}

	/**
	 * 返回距结束时间的剩余毫秒数，解析失败返回0
	 */
	public long computeRemainingMillis(String endTime) {
		// Both stay 0 if endTime cannot be parsed, which returns 0.
		long endMillis = 0;
		long nowMillis = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time is formatted and parsed again, so both values drop milliseconds and the
		// difference is whole seconds: an end of 12:00:00 checked at 11:45:00 gives 900000.
		String dateString = sdf.format(new Date(System.currentTimeMillis()));
		try {
			Date endDate = sdf.parse(endTime);
			Date nowDate = sdf.parse(dateString);
			endMillis = endDate.getTime();
			nowMillis = nowDate.getTime();
		} catch (Exception e) {
		}
		// A past end time yields a negative value.
		return endMillis - nowMillis;
	}

	/**
	 * 开始倒计时
	 */
	public void startCountdown() {
		// Reads the end time from orderDetail, so it must run after the detail has loaded.
		countdownMillis = computeRemainingMillis(orderDetail.getEnd_time());
		// Cancels any running timer so that a reload does not leave two timers writing to the same
		// views.
		if (countDownTimer != null){
			countDownTimer.cancel();
		}
		// Ticks once a second; a zero or negative span makes the timer finish at once, which
		// clears the status text and hides the pay button.
		countDownTimer = new OrderCountdownTimer(countdownMillis, 1000);
		countDownTimer.start();
	}

	public static void start(Context context, String orderId) {
		start(context, orderId, false);
	}

	public static void start(Context context, String orderId, boolean share) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		// Starting an activity from a non-Activity context requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("order_id", orderId);
		intent.putExtra("share_state", share);
		context.startActivity(intent);
	}

	/**
	 * EventBus calls this on ORDER_CHANGE events, and this screen reloads the order.
	 */
	public void onEvent(EventBusObject busObject) {
		if ("ORDER_CHANGE".equals(busObject.getKey())) {
			loadOrderDetail();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the payment screen launched with code 2777; any other request, or a result
		// other than OK, falls through to the superclass.
		if (requestCode == 2777) {
			if (resultCode == RESULT_OK) {
				String errorMsg = data.getStringExtra("error_msg");
				String message = data.getStringExtra("extra_msg");
				String payChannel = data.getStringExtra("pay_channel");
				// The outcome comes from the error_msg extra; fail, cancel and invalid only show a
				// toast.
				switch (errorMsg){
					case "fail":
						ToastUtils.show("");
						break;
					case "cancel":
						ToastUtils.show("");
						break;
					case "invalid":
						ToastUtils.show("");
						break;
					case "success":
						ToastUtils.show("");
						// A success reports OK to the caller, tells other subscribers the order
						// changed, reloads this screen and offers the share dialog, then returns
						// without calling the superclass.
						setResult(RESULT_OK);
						EventBus.getDefault().post(new EventBusObject("ORDER_CHANGE"));
						loadOrderDetail();
						
						showShareDialog();
						
                        return;
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
