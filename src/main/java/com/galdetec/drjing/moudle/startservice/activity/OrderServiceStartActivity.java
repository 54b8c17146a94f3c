/*
 * Shows one door-service order and lets staff start and finish the service while counting down the
 * project's length. initView reads the order passed in the Intent, fills the customer fields and
 * requests the order index. The index handler shows the project's name and length and sets the
 * seconds left; if the service has already started, it also starts the countdown. The button sends
 * a start or end request depending on isStart. A start answered with errorcode 1 sets isStart and
 * starts the countdown; an end answered with errorcode 1 opens the comment screen. A
 * java.util.Timer lowers timeCount once a second on its own thread and posts messages to a
 * Handler, which updates the views on the main thread.
 */
package com.galdetec.drjing.moudle.startservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.doorservice.bean.OrderSeverInfo;
import com.galdetec.drjing.moudle.doorservice.bean.OrderSeverRet;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_orderservicestart)
public class OrderServiceStartActivity extends Activity {

	private static String TAG = "OrderServiceStartActivity";

	@ViewById
	TextView txtProjectName;
	@ViewById
	TextView txtProjectTime;
	@ViewById
	TextView txtOrderId;
	@ViewById
	TextView txtUserName;
	@ViewById
	TextView txtUserPhone;
	@ViewById
	TextView txtAddress;
	@ViewById
	TextView txtAppointTime;
	@ViewById
	TextView txtTeacherName;
	@ViewById
	TextView txtTimeCount;
	@ViewById
	TextView button_sure;
	@ViewById
	LinearLayout layoutTimeTask;

	// 头部标题栏
	@ViewById
	TextView activity_title;
	@ViewById
	ImageView activity_back;
	@ViewById
	ImageView imgStep;

	@App
	AppContext appContext;

	/**
	 * Parsed from appContext in initView and sent with both the start and the end request.
	 */
	private int userId = 0;
	/**
	 * Taken from the Intent extra and set to true after a start answered with errorcode 1. It
	 * decides which request button_sure sends and whether the index response starts the countdown.
	 */
	private boolean isStart = false;
	private OrderEntity order;// 该信息由index接口获取
	private StaffDetail staff;// 该信息由index接口获取
	/**
	 * Set to this activity in initView, so it holds the most recently initialised screen.
	 */
	public static OrderServiceStartActivity instance;
	/**
	 * The order passed by the caller under the key "orderEntity". Its id drives the index, start
	 * and end requests.
	 */
	private OrderEntity orderEntity;

	private JsonHttpResponseHandler jsonHttpResponseHandler;
	private JsonHttpResponseHandler jsonHttpResponseHandler_end;
	private JsonHttpResponseHandler jsonHttpResponseHandler_getIndex;

	@AfterViews
	void initView() {
		instance = this;
		activity_title.setText("上门订单详情");
		// getUserId_2 must return a decimal integer string, or parseInt throws and initView stops
		// here.
		userId = Integer.parseInt(appContext.getUserId_2());
		isStart = getIntent().getBooleanExtra("isStart", false);
		orderEntity = (OrderEntity) getIntent().getSerializableExtra("orderEntity");
		// The handlers must exist before getOrderIndex below passes
		// jsonHttpResponseHandler_getIndex.
		initHandler();
		if (orderEntity != null) {
			// Concatenating "" turns the value into text, so a null value shows as "null".
			txtOrderId.setText(orderEntity.getCode() + "");
			txtUserName.setText(orderEntity.getCustomerName() + "");
			txtUserPhone.setText(orderEntity.getMobile() + "");
			txtAppointTime.setText(orderEntity.getOrderTimeStr());
			txtAddress.setText(orderEntity.getAddress());
			txtTeacherName.setText(orderEntity.getStaffName());
			// The index is requested only when the extra is present; without it the project name
			// and time stay unset.
			getOrderIndex(orderEntity.getId());
		}
	}

	private void initHandler() {
		// Handles the start request. Errorcode 1 means the service began, so isStart flips and the
		// next button press sends the end request.
		jsonHttpResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!StringUtil.isEmpty(response.toString())) {
					System.out.println("ssss" + response.toString());
					Base base = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
					if (base != null && base.getErrorcode() == 1) {
						isStart = true;
						layoutTimeTask.setVisibility(View.VISIBLE);
						// Counts down from the timeCount the index response set, which is the full
						// duration when the service had not started.
						startTimeTask();
					}
				}
				Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
				Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
				Log.e(TAG, "onFailure1: " + (response == null ? "response is null" : response));
			}
		};

		// Handles the end request: errorcode 1 moves on to the comment screen.
		jsonHttpResponseHandler_end = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!StringUtil.isEmpty(response.toString())) {
					System.out.println("ssss" + response.toString());
					Base base = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
					if (base != null && base.getErrorcode() == 1) {
						Intent intent = new Intent(OrderServiceStartActivity.this, OrderAddCommentActivity_.class);
						// The comment screen reads the order's id and staff: the index response's
						// order, or the one this screen was opened with until that has come.
						intent.putExtra("orderEntity", order != null ? order : orderEntity);
						startActivity(intent);
					} else if (base != null) {
						Toast.makeText(OrderServiceStartActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
				Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
				Log.e(TAG, "onFailure1: " + (response == null ? "response is null" : response));
			}
		};

		// Handles the order index: it stores order and staff and fills the project views.
		jsonHttpResponseHandler_getIndex = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!StringUtil.isEmpty(response.toString())) {
					System.out.println("ssss" + response.toString());
					OrderSeverInfo info = (OrderSeverInfo) JsonForMatUtil.ObjFromJson(response.toString(),
							OrderSeverInfo.class);
					if (info != null) {
						OrderSeverRet ret = info.getRet();
						if (ret != null) {
							ProjectDetail project = ret.getProject();
							// order and staff are stored even when project is null, but timeCount
							// is set only when both project and order are present.
							order = ret.getOrder();
							staff = ret.getStaff();
							if (project != null) {
								System.out.println("kkkk" + isStart);
								txtProjectName.setText(project.getName());
								txtProjectTime.setText(project.getTakeTime() + "分钟");
								if (order != null) {
									if (isStart) {
										int now = (int) (System.currentTimeMillis() / 1000);
										// The clock start is compared with epoch seconds. Example:
										// takeTime 60 and a start 600 s ago give 3600 - 600 = 3000
										// seconds left, so the first tick shows 49:59.
										timeCount = project.getTakeTime() * 60 - (now - order.getClockTimeStart());
										layoutTimeTask.setVisibility(View.VISIBLE);
										startTimeTask();
									} else {
										// Not started yet: the full duration is loaded and no
										// timer runs until a start request succeeds.
										timeCount = project.getTakeTime() * 60;
									}
								}
							}
						}
					}
				}
				Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
				Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
				Log.e(TAG, "onFailure1: " + (response == null ? "response is null" : response));
			}
		};
	}

	@ViewById
	TextView txtCountDown;
	/**
	 * Seconds remaining. The timer thread writes it and the Handler reads it on the main thread.
	 */
	private int timeCount;
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Runs every second on the Timer's thread. Each run lowers timeCount and posts 400, or 500
	 * once it reaches zero or below. The timer keeps running after that, so later ticks post 500
	 * again.
	 */
	class TimeTask extends TimerTask {
		@Override
		public void run() {
			// Once the activity is finishing, the task stops the timer instead of posting to the
			// views.
			if (!isFinishing()) {
				Message message = Message.obtain();
				message.what = 400;
				timeCount--;
				if (timeCount <= 0) {
					message.what = 500;
				}
				handler.sendMessage(message);
			} else {
				stopTimeTask();
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs where views may be
	 * changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 400) {
				// Formats as minutes:seconds with a padded second. Example: 125 gives 2 and 5,
				// shown as "2:05".
				int leftTime_m = timeCount / 60;
				int leftTime_s = timeCount % 60;
				String time = "";
				if (leftTime_s < 10) {
					time = leftTime_m + ":0" + leftTime_s;
				} else {
					time = leftTime_m + ":" + leftTime_s;
				}
				txtTimeCount.setText(time);
				button_sure.setText("服务完成去评价");
				imgStep.setImageResource(R.drawable.img_start_step2);
			} else if (msg.what == 500) {
				// Time is up: the countdown label is hidden and the button now reads "去评价".
				txtTimeCount.setText("服务结束");
				txtCountDown.setVisibility(View.GONE);
				imgStep.setImageResource(R.drawable.img_start_step2);
				button_sure.setText("去评价");
			}
		}
	};

	@Click
	void activity_back() {
		this.finish();
	}

	@Click
	void button_sure() {
		// isStart decides the request; its response handler, not this method, changes the screen.
		if (isStart) {
			endOrder(userId, orderEntity.getId());
		} else {
			startOrder(userId, orderEntity.getId());
		}
	}

	/**
	 * Opens the comment screen without passing any order extra.
	 */
	@Click
	void testGotoCommnet() {
		Intent intent = new Intent(OrderServiceStartActivity.this, OrderAddCommentActivity_.class);
		startActivity(intent);
	}

	// 选择城市
	@Click
	void layoutCity() {
		Intent intent = new Intent(OrderServiceStartActivity.this, OrderSelectCityActivity_.class);
		startActivity(intent);
	}

	/**
	 * 开始服务网络请求
	 *
	 * @param uid
	 *            用户编号
	 * @param orderId
	 *            订单编号
	 */
	private void startOrder(int uid, int orderId) {
		// A new ProjectApi is made for each request, and the result comes back later through the
		// handler. Exceptions thrown while building the request are only printed, so the screen
		// stays unchanged.
		ProjectApi api = new ProjectApi(appContext);
		try {
			api.startOrder(uid, orderId, jsonHttpResponseHandler);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结束服务請求
	 */
	private void endOrder(int uid, int orderId) {
		// The end result goes to jsonHttpResponseHandler_end, which opens the comment screen when
		// errorcode is 1.
		ProjectApi api = new ProjectApi(appContext);
		try {
			api.endOrder(uid, orderId, jsonHttpResponseHandler_end);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*** 获取订单信息 */
	private void getOrderIndex(int orderID) {
		// The index result goes to jsonHttpResponseHandler_getIndex, the only place that sets
		// timeCount from the project.
		ProjectApi api = new ProjectApi(appContext);
		try {
			api.getOrderIndex(orderID, jsonHttpResponseHandler_getIndex);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startTimeTask() {
		// A cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled twice. So
		// any running pair is stopped first and new ones are made below.
		stopTimeTask();
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimeTask();
		}
		if (mTimer != null && !isFinishing()) {
			// A delay of 0 with a 1000 ms period makes the first tick fire at once, so the display
			// updates immediately.
			mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	/**
	 * The references are cleared so that the next startTimeTask builds a fresh Timer and
	 * TimerTask.
	 */
	private void stopTimeTask() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
}
