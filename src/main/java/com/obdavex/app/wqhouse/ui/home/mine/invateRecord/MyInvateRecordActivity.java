/*
 * Screen with two tabs of invite records, backed by a ViewPager of two MyInvateRecordFragment
 * pages. The caller passes two counts in the "nums" extra, which are shown on the tab headers. Tab
 * clicks and page swipes both go through updateTabs, which moves the underline indicator. Tab
 * clicks also set currentTab and move the pager. The invite button opens the poster share screen.
 */
package com.obdavex.app.wqhouse.ui.home.mine.invateRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.ui.home.mine.invatePosterShare.InvatePosterShareActivity;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import java.util.ArrayList;

/**
 * 我邀请客户--记录
 */
public class MyInvateRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Per-tab bit values tested by updateTabs. Index 0 is the register tab and index 1 is the
     * second tab.
     */
    private static final int[] TAB_TYPES = new int[]{1, 16};
    private NormalTitleBar titleBar;

    private LinearLayout registerTab;
    private TextView registerNumText;
    private LinearLayout signTab;
    private TextView inviteNumText;
    private View registerLine;
    private View signLine;
    private ViewPager viewPager;
    private TextView inviteButton;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The page shown when the pager is first set up. Only tab clicks change it.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invate_record);
        bindViews();
        bindListeners();
        // This must run after bindViews, since it writes to the bound count texts and underline
        // views.
        initData();
    }

    private void bindViews() {
        titleBar = (NormalTitleBar) findViewById(R.id.titleBar);

        registerTab = (LinearLayout) findViewById(R.id.viewRegiest);
        registerNumText = (TextView) findViewById(R.id.txtRegisterNum);
        signTab = (LinearLayout) findViewById(R.id.viewSign);
        inviteNumText = (TextView) findViewById(R.id.txtInvateNum);
        registerLine = (View) findViewById(R.id.viewRegisterLine);
        signLine = (View) findViewById(R.id.viewSignLine);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        inviteButton = (TextView) findViewById(R.id.txtInvateBtn);
    }

    private void bindListeners() {
        registerTab.setOnClickListener(this);
        signTab.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
    }

    private void initData() {
        // The extra must hold at least two values; a missing or shorter array fails on the lines
        // below. start(Context, int[]) is the method that supplies it.
        int[] nums = getIntent().getIntArrayExtra("nums");
        ViewUtils.setText(registerNumText, nums[0] + "");
        ViewUtils.setText(inviteNumText, nums[1] + "");

        // 选中项
        updateTabs(TAB_TYPES[0]);
        // The first tab is marked before the pager exists. The pager then opens on currentTab,
        // which starts at 0, so the underline and page agree.
        initPager();
    }

    private void initPager() {
        fragments.clear();
        for (int i = 0; i < TAB_TYPES.length; i ++) {
            MyInvateRecordFragment fragment = new MyInvateRecordFragment();
            Bundle data = new Bundle();
            // Page 0 requests type "1" records and page 1 requests type "4". The same string later
            // tells each row whether to show the wallet time.
            data.putString("index", i == 0 ? "1" : "4");
            fragment.setArguments(data);
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
                // Titles are just the position as text, for example "0" and "1". The visible tabs
                // are the separate header views.
                return "" + position;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the swiped-to page to its tab bit, so the underline follows swipes as well
                // as clicks.
                updateTabs(TAB_TYPES[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The limit is far above the two pages, so both fragments stay alive once created and are
        // not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.viewRegiest) {
            currentTab = 0;
            updateTabs(TAB_TYPES[currentTab]);
            viewPager.setCurrentItem(currentTab);
        } else if (id == R.id.viewSign) {
            currentTab = 1;
            updateTabs(TAB_TYPES[currentTab]);
            viewPager.setCurrentItem(currentTab);
        } else if (id == R.id.txtInvateBtn) {
            InvatePosterShareActivity.start(getSelfActivity());
        }
    }

    private void updateTabs(int type) {
        // Bit test against the register bit. Type 1 gives 1 & 1 == 1, so the register tab is
        // selected. Type 16 gives 16 & 1 == 0, so the second tab's underline shows.
        boolean registerSelected = (type & TAB_TYPES[0]) == TAB_TYPES[0];
        if (registerSelected) {
            registerLine.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps both underlines occupying space, so the tab layout
            // does not shift when switching.
            signLine.setVisibility(View.INVISIBLE);
        } else {
            registerLine.setVisibility(View.INVISIBLE);
            signLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point that packs the two tab counts. nums[0] is shown on the register tab and nums[1]
     * on the second tab.
     */
    public static void start(Context context, int[] nums) {
        Intent intent = new Intent(context, MyInvateRecordActivity.class);
        intent.putExtra("nums", nums);
        context.startActivity(intent);
    }
}
