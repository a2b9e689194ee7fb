/*
 * One page of invite records, loaded page by page from the server through a PagingNewListView. The
 * "index" argument set by the activity becomes the record type. That type is sent with each page
 * request and handed to the adapter. The initial load and the list's reload button both call
 * listView.refresh(). Each page request answers through the LoadCallback with a list or an error
 * message.
 */
package com.obdavex.app.wqhouse.ui.home.mine.invateRecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.GetInvitedDataListEntityWrapper;
import com.obdavex.app.wqhouse.model.entity.Paging;
import com.obdavex.app.wqhouse.ui.widget.pagingListVIew.PagingNewListView;

import java.util.ArrayList;
import java.util.List;

public class MyInvateRecordFragment extends BaseFragment {

    private PagingNewListView listView;
    /**
     * This is only a default. onActivityCreated replaces it from the arguments before any request
     * uses it.
     */
    private String type = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_invate_record, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (PagingNewListView) getView().findViewById(R.id.pagingListView);
        // The arguments must contain "index". The activity always sets "1" or "4".
        type = getArguments().getString("index");
        initListeners();
        // Listeners are attached first, so the paging listener is set before the first refresh.
        loadData();
    }

    private void initListeners() {
        listView.setOnReloadingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        listView.setOnPagingListener(new PagingNewListView.OnPagingListener() {
            @Override
            public void onLoadPage(Paging paging, final PagingNewListView.LoadCallback callback) {
                AppManager.getInstance().getSettings().getInvitedDataList(paging, type, new ApiCallback<GetInvitedDataListEntityWrapper>() {
                    @Override
                    public void onResponse(GetInvitedDataListEntityWrapper response) {
                        handleResponse(response);
                    }

                    public void handleResponse(GetInvitedDataListEntityWrapper entityWrapper) {
                        // A missing data body or missing list is reported as an empty page, so the
                        // list view never receives null.
                        if (entityWrapper.getData() == null || entityWrapper.getData().getList() == null) {
                            callback.onLoadSuccess(new ArrayList());
                        } else {
                            callback.onLoadSuccess(entityWrapper.getData().getList());
                        }
                    }

                    @Override
                    public void onErrorResponse(String errCode, String msg) {
                        // Only the message is passed on to the list; the error code is not used.
                        callback.onLoadFail(msg);
                    }
                }, getSelfActivity());
            }

            @Override
            public BaseAdapter createAdapter(List list) {
                // Rows receive the same type, so they show the wallet time only on the type "4"
                // page.
                return new MyInvateAdapter(list, type);
            }
        });
    }

    private void loadData() {
        listView.refresh();
    }

}
