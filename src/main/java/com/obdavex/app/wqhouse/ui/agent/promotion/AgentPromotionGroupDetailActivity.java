/*
 * Shows one promotion passed in through the starting Intent, with its details and a sign-in QR
 * code in a list header and a paged list of signed-up users below it. onCreate reads the promotion
 * first, then finds the views and sizes the top area. It then calls bindListeners, which sets up
 * page loading and click handling and fills the header through bindPromotionInfo. Last,
 * refreshList starts the first page load. Each page comes from fetchSignUsers and is handed to the
 * list's LoadCallback. onResume and onPause report view events with the time spent on screen,
 * tagged with the promotion id.
 */
package com.obdavex.app.wqhouse.ui.agent.promotion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.model.entity.PromotionListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.SignUserListEntityWrapper;
import com.obdavex.app.wqhouse.ui.promotion.NewEventTeamDetailActivity;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.UserOperateActionEntity;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;
import com.obdavex.app.wqhouse.util.DateUtils;
import com.obdavex.app.wqhouse.util.DisplayUtils;
import com.obdavex.app.wqhouse.util.ImageOptions;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.UrlUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.util.qrcode.QrContentBuilder;

import java.util.Date;
import java.util.List;

public class AgentPromotionGroupDetailActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView locationView;
    private TextView timeRangeView;
    private TextView peopleView;
    private TextView timeView;
    private ImageView picImage;
    private PromotionListEntityWrapper.PromotionListEntity promotionEntity;
    private PagingNewListView pagingListView;
    private ImageView qrImage;
    private FrameLayout topLayout;
    private TextView qrNumView;
    private TextView clientNumView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else because bindListeners, bindPromotionInfo and every
        // reportPageAction call use this entity; the key matches the one written by start().
        promotionEntity=(PromotionListEntityWrapper.PromotionListEntity)getIntent().getSerializableExtra("promotionListEntity");
        setContentView(R.layout.activity_agent_promotion_group_detail);
        pagingListView=(PagingNewListView)findViewById(R.id.pagingListView);
        // The header is inflated without a parent and added to the list's inner ListView, so the
        // promotion details scroll together with the sign-up rows.
        View headerView=View.inflate(getSelfActivity(),R.layout.view_agent_promotion_group_detail_header,null);
        pagingListView.getListView().addHeaderView(headerView);
        clientNumView=(TextView)findViewById(R.id.txtClientNum);
        qrNumView=(TextView)findViewById(R.id.txtQrNum);
        qrImage=(ImageView)findViewById(R.id.ivQr);
        topLayout=(FrameLayout)findViewById(R.id.viewTop);
        locationView=(TextView)findViewById(R.id.txtPromotionLocation);
        timeRangeView=(TextView)findViewById(R.id.txtPromotionTime);
        peopleView=(TextView)findViewById(R.id.txtPromotionPeople);
        titleView=(TextView)findViewById(R.id.txtActivityTitle);
        timeView=(TextView)findViewById(R.id.txtTime);
        backButton=(ImageView)findViewById(R.id.ivBack);
        picImage=(ImageView)findViewById(R.id.ivPic);
        // On KitKat and later the status bar is made translucent, so the top area grows by the
        // status bar height to keep 180dp of content below it; for example, if 180dp is 540px and
        // the status bar is 72px, the top becomes 612px tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            topLayout.getLayoutParams().height=DisplayUtils.dpToPx(180.0F)+DisplayUtils.getStatusBarHeight();

        }
        // Listeners and header content are bound before refreshList, so the paging listener is
        // already registered when the first load is requested.
        bindListeners();
        refreshList();
    }
    /**
     * Timestamps in milliseconds used to work out how long the page stayed visible between
     * onResume and onPause.
     */
    private long resumeTime = 0;
    private long pauseTime = 0;
    @Override
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        reportPageAction(ReportConfigs.PageAADAgentActivityDetail.EVENT_AAD_AGENT_ACTIVITY_DETAIL_V_0);
        super.onResume();
    }

    @Override
    public void onPause() {
        pauseTime  = System.currentTimeMillis();
        // Stay time is pause minus resume, sent as text; resuming at 10000 and pausing at 25500
        // reports "15500".
        reportPageAction(ReportConfigs.PageAADAgentActivityDetail.EVENT_AAD_AGENT_ACTIVITY_DETAIL_V_1,pauseTime-resumeTime + "");
        super.onPause();
    }

    /**
     * Builds one report event for this page. The broker id is empty when no one is logged in, and
     * stay time comes from the first extra argument or is empty when none is given. The promotion
     * id is always attached.
     */
    private void reportPageAction(String eventId, String... strings){
        UserOperateActionEntity.UserOperateActionBean userOperateActionBean = new UserOperateActionEntity.UserOperateActionBean();
        userOperateActionBean.setPage(ReportConfigs.PageAADAgentActivityDetail.PAGE_AAD_AGENT_ACTIVITY_DETAIL);
        userOperateActionBean.setPage_action_code(eventId);
        userOperateActionBean.setBroker_user_id(UserSession.getInstance().getLoginEntity() != null ? UserSession.getInstance().getLoginEntity().getId() : "");
        userOperateActionBean.setStay_time(strings.length > 0 ? strings[0] : "");
        userOperateActionBean.setAct_id(promotionEntity.getId());
        ReportRecordHelper.getInstance().addEvent(userOperateActionBean);
    }

    private void refreshList(){
        // Asks the paging list to load from the start, which calls onLoadPage from the listener
        // registered in bindListeners.
        pagingListView.refresh();
    }
    private void bindListeners() {
        ViewUtils.setText(clientNumView, promotionEntity.getSignin_usernum() + "");
        pagingListView.setShowEmpty(true);
        pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
            @Override
            public void onLoadPage(Paging paging, final PagingNewListView.LoadCallback callback) {
                // Requests one page of sign-up users for this promotion; the list's Paging object
                // carries the page position.
                AppManager.getInstance().getSettings().fetchSignUsers(promotionEntity.getId(),paging, new ApiCallback<SignUserListEntityWrapper>() {
                    @Override
                    public void onResponse(SignUserListEntityWrapper response) {
                        handleSignUsers(response);
                    }

                    private void handleSignUsers(SignUserListEntityWrapper signUserListEntityWrapper) {
                        // Passes the page's user list back so the paging view can show it through
                        // the adapter from createAdapter.
                        callback.onLoadSuccess(signUserListEntityWrapper.getData());
                    }

                    @Override
                    public void onErrorResponse(String code, String strMsg) {
                        // The failure is reported to the paging list first so it leaves its
                        // loading state, and the server message is then shown as a toast.
                        callback.onLoadFail(strMsg);
                        ToastUtils.show(strMsg);
                    }
                }, getSelfActivity());
            }

            @Override
            public BaseAdapter createAdapter(List data) {
                // The adapter also receives the promotion id along with the loaded rows.
                return new SignUserAdapter(data,promotionEntity.getId());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the top area first logs a click event, then opens the team detail screen for
        // this promotion.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPageAction(ReportConfigs.PageAADAgentActivityDetail.EVENT_AAD_AGENT_ACTIVITY_DETAIL_C_0);
                NewEventTeamDetailActivity.start(getSelfActivity(), promotionEntity.getId() );
            }
        });
        bindPromotionInfo();
    }

    /**
     * Picks one of three label states by comparing now with the start and end times. Before the
     * start, a red label shows the days until the start; after the end, a grey label with no text
     * is shown; otherwise a red label shows the days until the end. When now equals the start or
     * the end exactly, neither strict test passes and the in-progress branch runs.
     */
    private void bindPromotionInfo() {
        Date currentDate = new Date();
        Date startDate = DateUtils.parseDateTime(promotionEntity.getStart_time());
        Date endDate = DateUtils.parseDateTime(promotionEntity.getEnd_time());
        long startMillis = startDate.getTime();
        long endMillis = endDate.getTime();
        long nowMillis = currentDate.getTime();
        if (startMillis - nowMillis > 0) {
            //活动未开始
            long day=DateUtils.getDaysFromMillis(startMillis - nowMillis);
            ViewUtils.setBackground(timeView,R.drawable.pic_promotion_label_red);
            ViewUtils.setText(timeView, day + "");
        } else if(nowMillis - endMillis > 0){
            //活动已结束
            ViewUtils.setBackground(timeView,R.drawable.pic_promotion_label_grey);
            ViewUtils.setText(timeView, "");
        }else {
            //活动进行中
            long day=DateUtils.getDaysFromMillis( endMillis-nowMillis);
            ViewUtils.setBackground(timeView,R.drawable.pic_promotion_label_red);
            ViewUtils.setText(timeView, day + "");
        }
        ViewUtils.setText(titleView, promotionEntity.getTitle());
        // With zero check-ins only the sign-in count is shown; otherwise both counts are joined
        // into one string.
        if(promotionEntity.getCheckin_usernum()==0){
            ViewUtils.setText(peopleView,promotionEntity.getSignin_usernum() + "");
        }else {
            ViewUtils.setText(peopleView,promotionEntity.getSignin_usernum() + "" + promotionEntity.getCheckin_usernum() + "");
        }
        // The normalized start and end times are concatenated into one range string for the time
        // view.
        String dateTime=DateUtils.normalizeDateTime(promotionEntity.getStart_time()) + "";
        dateTime += DateUtils.normalizeDateTime(promotionEntity.getEnd_time());
        ViewUtils.setText(timeRangeView,dateTime);
        ViewUtils.setText(locationView, promotionEntity.getPlace());
        ImageLoader.getInstance().displayImage(UrlUtils.getFullUrl(promotionEntity.getImg()), picImage, ImageOptions.defaultOptions());
        // The same sign code is shown as text and encoded into the QR bitmap, so the printed
        // number and the scanned content come from one value.
        ViewUtils.setText(qrNumView,promotionEntity.getSign_code());
        String content = QrContentBuilder.build(promotionEntity.getSign_code(),"");
        Bitmap bitmap = com.dtr.zxing.activity.QrCodeEncoder.encode(content);
        qrImage.setImageBitmap(bitmap);
    }

    /**
     * Puts the promotion in the Intent as a Serializable extra under the key that onCreate reads
     * back.
     */
    public static void start(Context context, PromotionListEntityWrapper.PromotionListEntity promotionListEntity) {
        Intent intent=new Intent(context,AgentPromotionGroupDetailActivity.class);
        intent.putExtra("promotionListEntity",promotionListEntity);
        context.startActivity(intent);
    }
}
