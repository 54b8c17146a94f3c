/*
 * Shows one paged list of the user's orders for the status given in the fragment arguments.
 * OrderApi.getOrder replies through simpleHandler, which parses each order_list entry into an
 * OrderEntity, keeps it in orderList for click lookup and hands the page to the adapter. Scrolling
 * to the end of a full page requests the next page. Pull-to-refresh, the shared needRefreshOrder
 * flag and OrderFragment's calls to onRefresh() restart from page 1. Tapping a row stores its id
 * in TempEntity and opens StoreOrderDetailActivity for type 1 and DtdOrderDetailActivity
 * otherwise.
 */
package com.galdetec.drjing.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import android.util.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.DtdOrderDetailActivity;
import com.galdetec.drjing.activity.StoreOrderDetailActivity;
import com.galdetec.drjing.adapter.OrderAdapter;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * 订单
 * 
 */
public class OrderTabFragment extends BaseFragment implements AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private OrderAdapter adapter;
	private ListView mListView;
	private LinearLayout mLinearLayout;
	private TextView timeTv,stateTv,storeOrTypeNameTv,addressTv,moneyTv,cancelButtonTv,commentButtonTv,payButtonTv;
	private OrderApi orderApi;
	private SimpleHandler simpleHandler;
	/**
	 * The 1-based number of the last page requested; onScroll compares pageSize * page with the
	 * row count.
	 */
	private int page = 1;
	private int pageSize = 5;
	/**
	 * Holds every row fetched since the last refresh, in arrival order, so a list position maps
	 * straight to its entity.
	 */
	private ArrayList<OrderEntity> orderList = new ArrayList<OrderEntity>();
	private int status;
	ArrayList<Integer> mArrayList ;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null) {
			// Without arguments, status stays 0.
			status =  args.getInt("status");
		}
		
	}

	@Override
	public View initFragmentView(LayoutInflater inflater,

		@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.list_view, null);		
		mListView=(ListView) rootView.findViewById(R.id.listView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipRl);

		return rootView;

	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v,savedInstanceState);

		mListView.setOnScrollListener(this);
		adapter = new OrderAdapter(getActivity());
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions index into orderList, which grows in the same order that rows reach
				// the adapter.
				OrderEntity orderEntity = orderList.get(position);
				// The id reaches the detail screen through TempEntity's static state, not through
				// the Intent.
				TempEntity.setOrderId(orderEntity.getId());
				if(orderEntity.getType()==1){
					startActivity(new Intent(getActivity(), StoreOrderDetailActivity.class));
				}else {
                   	startActivity(new Intent(getActivity(),DtdOrderDetailActivity.class));
				}
				
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(resources
				.getColor(R.color.purple));

		orderApi = new OrderApi(AppContext.getInstance());
		initSimpleHandler();
		
		
	}
	
	private void getOrderList(int page,int pageSize) {
		try {
	
			String userId = DrJingApplication.getInstance().getUserId_2();
			Log.i("xyz","userId is " + userId);
			// Nothing is requested without a user id, so no handler callback runs and the spinner
			// is not stopped here.
			if(userId != null && !userId.equals("")){
				orderApi.getOrder(page, pageSize, Integer.parseInt(userId), status, simpleHandler);
			}
		} catch (HttpException | JSONException e) {
			Log.i("xyz", " null null null ");
		}
	}

	private void initSimpleHandler() {
		simpleHandler = new SimpleHandler(getActivity()) {

			@Override
			public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
				Log.i("xyz","i got the order list" + jsonObject.toString());
				JSONArray entityList = jsonObject.getJSONArray("order_list");
				// A reply without order_list adds no rows but still stops the spinner.
				if (entityList != null) {
					ArrayList<OrderEntity> pageRows = new ArrayList<OrderEntity>();
					for (int i = 0; i < entityList.size(); i++) {
						JSONObject entityJson = entityList.getJSONObject(i);

						OrderEntity entity = JSON.parseObject(
								entityJson.toJSONString(), OrderEntity.class);
						orderList.add(entity);
						pageRows.add(entity);
					}
					adapter.setList(pageRows, true);
					Log.i("xyz","i got the order list");
				}

				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void updateViewOnFailure(int errorcode, String msg,
					JSONObject jsonObject) {
				mSwipeRefreshLayout.setRefreshing(false);
				toastor.showToast("获取失败");
			}

		};
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Load the next page once the last loaded item becomes visible
		if (totalItemCount == pageSize * page
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			page++;
			
			getOrderList(page, pageSize);

		}

	}

	public void refreshView() {
		
        getOrderList(page, pageSize);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The shared flag is consumed by whichever tab resumes first, and that tab reloads from
		// page 1, as a pull does.
		if(DrJingApplication.needRefreshOrder){
			onRefresh();
			DrJingApplication.needRefreshOrder = false;
		}
	}

	@Override
	public void onRefresh() {

		// When offline, the list and page are kept and only the spinner is stopped.
		if (!AppContext.getInstance().isNetworkConnected()) {
			mSwipeRefreshLayout.setRefreshing(false);
			return;
		}

		// Clearing the adapter and orderList together keeps list positions and orderList indices
		// aligned.
		adapter.clear();
		page = 1;
		orderList = new ArrayList<OrderEntity>();
		refreshView();

	}

}
