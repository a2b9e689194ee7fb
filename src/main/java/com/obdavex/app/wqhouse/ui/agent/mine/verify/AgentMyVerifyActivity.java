/*
 * Hosts a two-page ViewPager of verification lists, cards and earnest-money orders, under a
 * SmartTabLayout whose custom tabs show each title followed by a count. The list fragments push
 * totals back through setTabCount, which stores the count and rewrites the matching tab text via
 * updateTabTitle. onResume and onPause each record a page event, and the pause event carries the
 * milliseconds spent on screen since the last resume.
 */
package com.obdavex.app.wqhouse.ui.agent.mine.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportConfigs;
import com.obdavex.app.wqhouse.ui.reportrecord.ReportRecordHelper;
import com.obdavex.app.wqhouse.ui.reportrecord.UserOperateActionEntity;

import java.util.ArrayList;

/**
 * 「我的核销」
 */
public class AgentMyVerifyActivity extends BaseActivity {

  private ViewPager viewPager;
  private SmartTabLayout tabLayout;
  private String[] tabTitles = {"卡券核销", "诚意金核销"};
  private ArrayList<Fragment> fragments;

  /**
   * One TextView per title, filled in by the tab provider as tabs are built; entries are null
   * until then, and updateTabTitle writes into them.
   */
  private TextView[] tabViews = new TextView[tabTitles.length];

  /**
   * Counts shown in brackets after the titles, all 0 until a list fragment calls setTabCount.
   * tabTitles has two entries, so actCount is stored but no tab shows it.
   */
  private int cardCount;
  private int orderCount;
  private int actCount;//众筹
  private long resumeTime = 0;
  private long pauseTime = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_agent_my_verify);
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    tabLayout = (SmartTabLayout) findViewById(R.id.tabs);

    initViews();
  }

  private void initViews() {
    setupViewPager();
  }

  private void setupViewPager() {
    fragments = new ArrayList<>();
    fragments.add(new AgentVerifyCardListFragment());
    fragments.add(new AgentVerifyOrderListFragment());

    // getItem returns the two instances built above; the pager asks for one only when the fragment
    // manager holds none for that position.
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public int getCount() {
        return fragments.size();
      }

      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return tabTitles[position];
      }
    });

    // Set before setViewPager, which builds the tab views through this provider.
    tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
      @Override
      public View createTabView(ViewGroup container, final int position, PagerAdapter adapter) {
        View itemView = View.inflate(getSelfActivity(),
            R.layout.item_agent_house_detail_tab, null);
        final TextView tabView = (TextView) itemView.findViewById(R.id.txtTabName);
        tabViews[position] = tabView;

        // Tabs wrap their text width and fill the strip height; the call below shows text such as
        // "卡券核销(0)" until counts arrive.
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(layoutParams);

        //设置默认
        updateTabTitle(position);

        return itemView;
      }
    });

    // With two pages, a limit of 10 keeps both fragments alive, so switching tabs does not reload
    // either list.
    viewPager.setOffscreenPageLimit(10);
    tabLayout.setViewPager(viewPager);
  }

  /**
   * Appends the index's count in brackets, e.g. index 1 with orderCount 12 gives "诚意金核销(12)". An
   * index at or past the number of tab views returns early, so index 2 changes no text.
   */
  public void updateTabTitle(int index) {
    if (tabViews.length <= index || tabViews == null) return;
    String text = tabTitles[index];
    if (index == 0) {
      text = text + "(" + cardCount + ")";
    } else if (index == 1) {
      text = text + "(" + orderCount + ")";
    } else if (index == 2) {
      text = text + "(" + actCount + ")";
    }
    ViewUtils.setText(tabViews[index], text);
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, AgentMyVerifyActivity.class));
  }

  /**
   * 更新统计数量
   */
  public void setTabCount(int count, int index) {
    // An index outside 0 to 2 stores nothing but still refreshes the title.
    if (index == 0) {
      this.cardCount = count;
    } else if (index == 1) {
      this.orderCount = count;
    } else if (index == 2) {
      this.actCount = count;
    }
    updateTabTitle(index);
  }

  @Override public void onResume() {
    resumeTime = System.currentTimeMillis();
    addPageEvent(ReportConfigs.PageAMVAgentMyVerify.EVENT_AMV_AGENT_MY_VERIFY_V_0);
    super.onResume();
  }

  @Override public void onPause() {
    // Stay time is pauseTime minus resumeTime in milliseconds as a string, e.g. resumed at 1000
    // and paused at 4500 sends "3500".
    pauseTime = System.currentTimeMillis();
    addPageEvent(ReportConfigs.PageAMVAgentMyVerify.EVENT_AMV_AGENT_MY_VERIFY_V_1,
        pauseTime - resumeTime + "");
    super.onPause();
  }

  /**
   * Builds an event for this page and passes it to ReportRecordHelper. The broker id is the login
   * entity's id, or an empty string when there is none; only the first extra argument is used, as
   * the stay time, and passing none gives an empty string.
   */
  private void addPageEvent(String action, String... content) {
    UserOperateActionEntity.UserOperateActionBean bean =
        new UserOperateActionEntity.UserOperateActionBean();
    bean.setPage(ReportConfigs.PageAMVAgentMyVerify.PAGE_AMV_AGENT_MY_VERIFY);
    bean.setPage_action_code(action);
    bean.setBroker_user_id(UserSession.getInstance().getLoginEntity() != null
        ? UserSession.getInstance().getLoginEntity().getId() : "");
    bean.setStay_time(content.length > 0 ? content[0] : "");
    ReportRecordHelper.getInstance().addEvent(bean);
  }
}
