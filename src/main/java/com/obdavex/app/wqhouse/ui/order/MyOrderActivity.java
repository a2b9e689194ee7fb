/*
 * Shows the user's orders in a ViewPager with a SmartTabLayout strip, currently one earnest-money
 * tab backed by OrderEarnestMoneyListFragment. Each tab label is a custom view whose TextView is
 * kept, so its title can be rewritten with a count in parentheses through setTabCount. While
 * alive, the activity listens on EventBus and refreshes the earnest-money list whenever an
 * ORDER_CHANGE event is posted, such as after an order is created or paid.
 */
package com.obdavex.app.wqhouse.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;
import com.obdavex.app.wqhouse.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private ArrayList<Fragment> fragments;
    private ImageView backView;

    /**
     * The titles set the tab count: tabViews is sized from this array, and refreshTabTitle ignores
     * positions beyond it.
     */
    private String[] tabTitles = new String[] { "诚意金" };
    private TextView[] tabViews = new TextView[tabTitles.length];
    /**
     * Per-tab counts shown in the titles; index 0 maps to earnestCount and index 1 to
     * pendingCount.
     */
    private int earnestCount, pendingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        backView = findViewById(R.id.ivBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        // Registered after init, so fragments exists before any event reaches onEvent;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /** A paid or new order shows in the list at once. */
    public void onEvent(EventBusObject busObject) {
        // The cast relies on position 0 holding the OrderEarnestMoneyListFragment added in
        // setupPager.
        if ("ORDER_CHANGE".equals(busObject.getKey())) {
            ((OrderEarnestMoneyListFragment) fragments.get(0)).refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init(){
        setupPager();
    }

    private void setupPager() {
        fragments = new ArrayList<>();
        fragments.add(new OrderEarnestMoneyListFragment());
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // The provider is set before setViewPager, which builds the tab views. Each created label
        // is stored in tabViews so later count updates can rewrite it.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = View.inflate(getSelfActivity(), R.layout.item_my_attention_top_tab, null);
                TextView nameText = view.findViewById(R.id.txtTabName);
                tabViews[position] = nameText;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                refreshTabTitle(position);
                return view;
            }
        });
        // Keeps up to 10 pages on each side of the current one alive, so switching tabs does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(10);
        tabLayout.setViewPager(viewPager);
    }

    public void refreshTabTitle(int currentPosition) {
        // Positions past the stored labels are skipped, so a count for a missing tab changes
        // nothing on screen.
        if (tabViews == null || tabViews.length <= currentPosition) {
            return;
        }
        String title = tabTitles[currentPosition];
        if(currentPosition == 0) {
            title = title + "(" + earnestCount + ")";
        } else if(currentPosition == 1){
            title = title + "(" + pendingCount + ")";
        }
        ViewUtils.setText(tabViews[currentPosition], title);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyOrderActivity.class));
    }

    /**
     * Stores the count for the given tab and redraws its title; for example, setTabCount(3, 0)
     * shows "诚意金(3)".
     */
    public void setTabCount(int count, int tabIndex) {
        if(tabIndex == 0) {
            earnestCount = count;
        } else if(tabIndex == 1) {
            pendingCount = count;
        }
        refreshTabTitle(tabIndex);
    }
}
