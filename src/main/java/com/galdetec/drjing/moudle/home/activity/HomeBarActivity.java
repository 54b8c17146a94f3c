/*
 * Hosts four tab fragments in one container. It switches tabs by hiding every tab already created,
 * then adding the chosen one on first use or showing it again, all in one transaction. initView
 * runs once the views are bound: it drops fragments the manager restored, installs a process-wide
 * exception handler, requests a location fix and opens the tab named by the launching Intent. The
 * header opens a QR scanner with request 2000 and a city picker with request 1006.
 * onActivityResult opens the scanned text as a web page, updates the city label and refreshes the
 * order tab whenever that tab exists.
 */
package com.galdetec.drjing.moudle.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.MyLocationListener;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.CustomExceptionHandler;
import com.galdetec.drjing.helper.PublicId;
import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.home.fragment.DiscoverFragment;
import com.galdetec.drjing.moudle.home.fragment.DiscoverFragment_;
import com.galdetec.drjing.moudle.home.fragment.HomepageFragment;
import com.galdetec.drjing.moudle.home.fragment.HomepageFragment_;
import com.galdetec.drjing.moudle.home.fragment.MineFragment;
import com.galdetec.drjing.moudle.home.fragment.MineFragment_;
import com.galdetec.drjing.moudle.home.fragment.OrderFragment;
import com.galdetec.drjing.moudle.home.fragment.OrderFragment_;
import com.galdetec.drjing.moudle.qrcode.activity.MipcaActivityCapture;
import com.galdetec.drjing.moudle.startservice.activity.OrderSelectCityActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 *@filename 首页
 *
 */
@EActivity(R.layout.home_tool_tab)
public class HomeBarActivity extends FragmentActivity {
	private final String TAG = "HomeBarActivity";
	//首页
	private HomepageFragment homepageFragment;
	//预约
	private OrderFragment orderFragment;
	//发现
	private DiscoverFragment discoverFragment;
	//我的
	private MineFragment mineFragment;
	
	/**
	 * Set in initView; changeFragment uses it, so no tab can be switched before the views are
	 * bound.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Turns true the first time the window gains focus and is never set back to false in this
	 * class.
	 */
	private boolean focusedOnce = false;
	
	/**
	 * 首页头title
	 */
	@ViewById(R.id.home_page_title)
	TextView m_home_page_title;
	/**
	 * 单选
	 */
	@ViewById(R.id.main_radio)
	RadioGroup m_rgs;

	/**
	 * Checked by initView when the activity is opened with isOrder set, so the bar matches the
	 * order tab.
	 */
	@ViewById
	RadioButton home_subscibe_btn;

	@App
	AppContext appContext;

	/**
	 * home_page_head_ring is shown only on the home tab; changeFragment hides it for the other
	 * three.
	 */
	@ViewById
	ImageView home_page_head_ring,home_page_user;

	/**
	 * Refreshed from appContext.getCity() when the city picker returns, not from the picker's
	 * result Intent.
	 */
	@ViewById
	TextView txt_city;
	
	@ViewById
	LinearLayout layout_select_city;
	
	/**
	 * Read once from the launching Intent; when true it overrides the tab number extra.
	 */
	private boolean isOrder =false;

	/**
	 * Static reference to the last HomeBarActivity that ran initView; nothing in this class clears
	 * it.
	 */
	public static HomeBarActivity instance;

	/**
	 * 定位SDK的核心类
	 */
	public LocationClient mLocationClient = null;
	
	/**
	 * Receives location results from mLocationClient; it is created and registered in initView.
	 */
	public MyLocationListener myListener;

	@AfterViews
	void initView() {
		instance = this;
		isOrder = getIntent().getBooleanExtra("isOrder",false);
		fragmentManager = getSupportFragmentManager();
		// Tabs the manager restored after a restart (rotation, process restore) are dropped, as
		// the fields no longer hold them; changeFragment adds them afresh.
		for (Fragment restored : fragmentManager.getFragments()) {
			fragmentManager.beginTransaction().remove(restored).commit();
		}
		//初始化全局异常捕获类
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		//定位
		mLocationClient = new LocationClient(getApplicationContext());  
	     //声明LocationClient类
		myListener = new MyLocationListener();
	     // Registration comes before initLocation starts the client, so the first result already
	     // has a receiver.
	     mLocationClient.registerLocationListener( myListener );    //注册监听函数

		// Initialises the Baidu map SDK with the application-level context rather than this
		// activity.
		SDKInitializer.initialize(appContext);
		initLocation();

		if(isOrder)
		{
			changeFragment(PublicId.ORDER_FRAGMENT);
			home_subscibe_btn.setChecked(true);
		}
		else
		{
			// BaseActivity's title-bar menus name the tab in "public_id_activity" (0 to 3).
			int tab = getIntent().getIntExtra(PublicId.ACTIVITY, 0);
			// The same number selects the fragment in changeFragment and the radio button position
			// in m_rgs, so tab ids must match the button order and must be a valid child index,
			// since getChildAt returns null otherwise.
			changeFragment(tab);
			((RadioButton) m_rgs.getChildAt(tab)).setChecked(true);
		}

	}

	/**
	 * Each tab button maps to one PublicId tab id; the RadioGroup updates the checked state
	 * itself, so these only swap the content.
	 */
	@Click
	void home_homepage_btn()
	{
		changeFragment(PublicId.INDEX_FRAGMENT);
	}

	@Click
	void home_subscibe_btn()
	{
		changeFragment(PublicId.ORDER_FRAGMENT);
	}

	@Click
	void home_information_btn()
	{
		changeFragment(PublicId.DISCOVER_FRAGMENT);
	}

	@Click
	void home_qna_btn()
	{
		changeFragment(PublicId.MINE_FRAGMENT);
	}

	/**
	 * Location mode and coordinate type that initLocation passes to the client.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor="gcj02";
	/**
	 * 设置定位参数
	 */
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
		int span=0;
		option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
		mLocationClient.setLocOption(option);
		// Starts the client; results go to the myListener registered in initView.
		mLocationClient.start();
	}

	// 切换当前显示的fragment
	private void changeFragment(int position) {
		// hideFragment hides every created tab, the chosen tab is added or shown, and a single
		// commit applies it all, so at most one tab ends up visible.
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		hideFragment(transaction);

		// A position matching no case leaves every tab hidden and still commits, showing an empty
		// container.
		switch (position) {
			case PublicId.INDEX_FRAGMENT:
				// Only the home tab shows the city selector and head ring; the other three cases
				// hide both.
				layout_select_city.setVisibility(View.VISIBLE);
				home_page_head_ring.setVisibility(View.VISIBLE);
				if (homepageFragment == null) {
					// Tabs are created lazily and then kept, so each keeps its state across
					// switches instead of being rebuilt.
					homepageFragment = new HomepageFragment_();
					transaction.add(R.id.tab_content, homepageFragment);
				} else {
					transaction.show(homepageFragment);
					// refreshWeb runs only when an existing home tab is shown again, not on its
					// first creation.
					homepageFragment.refreshWeb();
				}
				break;
			case PublicId.ORDER_FRAGMENT:
				home_page_head_ring.setVisibility(View.GONE);
				layout_select_city.setVisibility(View.GONE);
				if (orderFragment == null) {
					orderFragment = new OrderFragment_();
					transaction.add(R.id.tab_content, orderFragment);
				} else {
					transaction.show(orderFragment);
				}
				// Runs on both first creation and re-show; on first creation the add is not yet
				// committed, so the fragment is not attached when this is called.
				orderFragment.refreshFragments();
				break;
			case PublicId.DISCOVER_FRAGMENT:
				home_page_head_ring.setVisibility(View.GONE);
				layout_select_city.setVisibility(View.GONE);
				if (discoverFragment == null) {
					discoverFragment = new DiscoverFragment_();
					transaction.add(R.id.tab_content, discoverFragment);
				} else {
					transaction.show(discoverFragment);
				}
				break;
			case PublicId.MINE_FRAGMENT:
				home_page_head_ring.setVisibility(View.GONE);
				layout_select_city.setVisibility(View.GONE);	
				if (mineFragment == null) {
					mineFragment = new MineFragment_();
					transaction.add(R.id.tab_content, mineFragment);
				} else {
					transaction.show(mineFragment);
				}
				break;
		}
		transaction.commit();
	}
	/**
	 * Every created tab is hidden, including the one about to be shown; the later show in the same
	 * transaction reverses that for it.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (homepageFragment != null) {
			transaction.hide(homepageFragment);
		}
		if (orderFragment != null) {
			transaction.hide(orderFragment);
		}
		if (discoverFragment != null) {
			transaction.hide(discoverFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}

	@Click(R.id.imageButton_subscibe)
	void subscribeActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 2000 is matched in onActivityResult to open the scan result.
		startActivityForResult(intent, 2000);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode,
									 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("zzzz go  go go "+requestCode);
		// Any non-null result Intent counts, whatever resultCode is; its result extra becomes the
		// url of the web page.
		if (requestCode == 2000&&data!=null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			System.out.println("kkkk"+result);
			Intent intent = new Intent(this, WebActivity_.class);
			intent.putExtra("title", "扫描详情");
			intent.putExtra("url", result);
			startActivity(intent);
		}
 		// The label is read from appContext, not from data, so it shows whatever city appContext
 		// holds when the picker returns.
 		if(requestCode==1006)
 		{
 			txt_city.setText(appContext.getCity());
 		}
 		// Runs after every result, whatever the request code, once the order tab has been created.
 		if(orderFragment!=null) {
			System.out.println("zzzz go  go go ");
			orderFragment.refreshFragments();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.e(TAG, "onWindowFocusChanged: hasFocus is-->" + hasFocus );
		if (hasFocus && !focusedOnce) {
			focusedOnce = true;
		}
	}

	@Click
	void layout_select_city()
	{
		Intent intent = new Intent();
		intent.setClass(this, OrderSelectCityActivity_.class);
		// 1006 pairs with the city check in onActivityResult.
		startActivityForResult(intent, 1006);
	}
}
