/*
 * Shows a paged list of the projects offered by the staff member whose id is read from TempEntity,
 * and opens a project introduction screen when a row is tapped. onViewCreated wires the scroll
 * listener, adapter, API and response handler, then requests page 1. The handler parses each
 * response's "project_list" into ProjectEntity objects, appends them to projectList and hands the
 * same page to the adapter, so list rows and projectList stay in step. onScroll requests the next
 * page only while every earlier page came back full and the last row is visible.
 */
package com.galdetec.drjing.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.drjing.activity.ProjectIntroduceActivity;
import com.galdetec.drjing.adapter.StaffProjectAdapter;
import com.galdetec.drjing.entity.ProjectEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.http.api.StaffApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

public class StaffDetailProjectListFragment extends ListFragment implements AbsListView.OnScrollListener {
    ArrayList<Integer> mArrayList;
    private ImageView projectIv;
    private ImageView recommendIv;
    private TextView projectTv;
    private TextView salesTv;
    private TextView marketTv;
    private TextView rmbTv;
    private StaffProjectAdapter staffProjectAdapter;
    /**
     * One-based page number of the most recently requested page; only onScroll advances it.
     */
    private int page = 1;
    /**
     * Rows expected per full page. A shorter page stops further paging, because the row count then
     * never equals page * pageSize.
     */
    private int pageSize = 5;
    private int staffId;
    private SimpleHandler simpleHandler;
    private StaffApi staffApi;
    /**
     * Every project parsed so far, across all pages, in arrival order; onListItemClick reads it by
     * row position.
     */
    private ArrayList<ProjectEntity> projectList = new ArrayList<ProjectEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once.
        staffId = TempEntity.getStaffId();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The listener is attached before any rows exist. An early onScroll sees 0 rows, and 0 !=
        // 5 * 1, so it cannot trigger a second request.
        getListView().setOnScrollListener(this);
        staffProjectAdapter = new StaffProjectAdapter(getActivity());
        setListAdapter(staffProjectAdapter);
        staffApi = new StaffApi(getActivity());
        // The handler must exist before getProjectList, because the request is given simpleHandler
        // and the result arrives through it later.
        initSimpleHandler();
        getProjectList(page, pageSize);
    }


    private void getProjectList(int page, int pageSize) {
        try {
            new JSONObject().put("", "");
            // The result comes back asynchronously through simpleHandler; an HttpException thrown
            // here is caught and nothing further happens.
            staffApi.getStaffProject(page, pageSize, staffId, simpleHandler);
        } catch (HttpException e) {
        }
    }

    private void initSimpleHandler() {
        simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                // Each page is appended to projectList, and the adapter, which appends too, gets the
                // page. Row positions therefore index projectList, which onListItemClick relies on.
                JSONArray entityList = jsonObject.getJSONArray("project_list");
                ArrayList<ProjectEntity> pageRows = new ArrayList<ProjectEntity>();
                Log.i("xyz哈哈哈", entityList.toJSONString());
                for (int i = 0; i < entityList.size(); i++) {
                    JSONObject entityJson = entityList.getJSONObject(i);
                    // Each array element is serialised back to a string and bound to ProjectEntity
                    // by fastjson.
                    ProjectEntity entity = JSON.parseObject(entityJson.toJSONString(), ProjectEntity.class);
                    projectList.add(entity);
                    pageRows.add(entity);
                }
                staffProjectAdapter.setList(pageRows, true);
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
            }
        };
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped position indexes projectList directly, which holds only because each page was
        // added to projectList and the adapter in the same order.
        int projectId = projectList.get(position).getId();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The staff id and project id travel as extras, and the project id is also stored in
        // TempEntity below before the activity starts.
        bundle.putInt("public_id_staff_id", staffId);
        bundle.putInt("public_id_project_id", projectId);
        intent.setClass(getActivity(), ProjectIntroduceActivity.class);
        intent.putExtras(bundle);

        TempEntity.setProjectId(projectId);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with pageSize 5: page 1 returns 5 rows, and scrolling so that first visible 2
        // plus 3 visible reaches 5 rows (5 == 5 * 1) requests page 2. If page 1 had returned 3
        // rows, 3 != 5 and no further page is requested.
        if (totalItemCount == pageSize * page && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            // page is raised before the request, so while page 2 is in flight the 5 rows no longer
            // equal 5 * 2 and repeated scroll callbacks do not send it again.
            page++;
            getProjectList(page, pageSize);
        }
    }

}
