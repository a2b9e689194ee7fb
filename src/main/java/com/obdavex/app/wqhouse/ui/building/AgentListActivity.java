/*
 * Pages through a house type's consultants from getAgentList and shows each as a BuildAgentItem
 * row. onCreate reads three extras into fields, sets the title, gives the paging list a listener
 * that loads a page and builds the adapter, and only then calls refresh.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.AgentListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.ConsultantByHouseTypeEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import java.util.List;

/**
 * All the consultants of a house type ("houseTypeId"), paged, under the building's name.
 */
public class AgentListActivity extends BaseActivity {
    /**
     * Read once from the intent; the page request and every row bind use them.
     */
    private String houseTypeId;
    private String buildingId;
    private String buildingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);
        houseTypeId = getIntent().getStringExtra("houseTypeId");
        buildingId = getIntent().getStringExtra("buildingId");
        // When absent, the title falls back to 置业顾问 alone; otherwise the name is prefixed, e.g.
        // 阳光花园 gives 阳光花园置业顾问.
        buildingName = getIntent().getStringExtra("buildingName");
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle(buildingName == null ? "置业顾问" : buildingName + "置业顾问");
        PagingNewListView pagingListView = (PagingNewListView) findViewById(R.id.pagingListView);
        pagingListView.setShowEmpty(true);
        pagingListView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
            @Override
            public void onLoadPage(Paging paging, final PagingNewListView.LoadCallback callback) {
                // Each page request carries the paging object supplied by the list view together
                // with the house type id.
                AppManager.getInstance().getSettings().getAgentList(paging, houseTypeId, "0", new ApiCallback<ConsultantByHouseTypeEntityWrapper>() {
                    @Override
                    public void onResponse(ConsultantByHouseTypeEntityWrapper response) {
                        // Only the list inside the response data is handed back to the list view.
                        callback.onLoadSuccess(response.getData().getList());
                    }

                    @Override
                    public void onErrorResponse(String code, String msg) {
                        // On failure the server's message is passed to the list view instead of
                        // data.
                        callback.onLoadFail(msg);
                    }
                }, getSelfActivity());
            }

            @Override
            public BaseAdapter createAdapter(final List data) {
                return new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return data.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return data.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses convertView only when it is already a BuildAgentItem, otherwise
                        // builds a new row; bind then overwrites its photo, name, title and call
                        // action.
                        BuildAgentItem item = convertView instanceof BuildAgentItem ? (BuildAgentItem) convertView : new BuildAgentItem(getSelfActivity());
                        // Every row gets the same house type and building fields; only the
                        // consultant and the position vary.
                        item.bind((AgentListEntityWrapper.AgentListEntity.ListBean) data.get(position), houseTypeId, true, false,
                                position, buildingId, buildingName);
                        return item;
                    }
                };
            }
        });
        // Called after the listener is set, so the first load has a loader and an adapter builder
        // to use.
        pagingListView.refresh();
    }

    /**
     * Of the arguments, only houseTypeId, buildingId and buildingName go into the intent, matching
     * the keys onCreate reads.
     */
    public static void start(Context context, String houseTypeId, boolean isPreBuild, String buildingId, boolean isChat,
                             int fromType, String buildingName) {
        Intent intent = new Intent(context, AgentListActivity.class);
        intent.putExtra("houseTypeId", houseTypeId);
        intent.putExtra("buildingId", buildingId);
        intent.putExtra("buildingName", buildingName);
        context.startActivity(intent);
    }
}
