/*
 * Holds the server root address and the endpoint paths the app posts to, kept as string constants
 * and grouped loosely by server module (user, project, store, staff, order, coupon, pay, score,
 * msg and others). Only HOME_URI is built here from API_ROOT. The other paths are relative and are
 * passed to the request helpers, as StoreApi does with GET_STORE_LIST, GET_SERVICE_TIME,
 * GET_SERVICE_TIME_STAFF, STORE_GET_STORE_INDEX and STORE_GET_STORE_STAFF. Several paths appear
 * under more than one name, so a change to a server path must be made in every constant that
 * carries it.
 */
package com.galdetec.drjing.http.helper;

public class URLs {

	/**
	 * Server base address. HOME_URI appends index.htm to it directly, so it must keep its trailing
	 * slash, or the two parts would run together with no separator.
	 */
	public final static String API_ROOT = "http://www.shop.example/";

	public final static String HOME_URI = API_ROOT + "index.htm";

	public final static String COUPON_ITEM = "API/coupon/item.do"; // 优惠券使用条款
	
	/**
	 * Same path as LOGIN further down, so both names must change together.
	 */
	public final static String USER_LOGIN = "API/user/login.do"; //登陆

	public final static String USER_LOGOUT = "API/user/logout.do"; //登出

	public final static String USER_GET = "API/user/get.do"; //获取用户

	/**
	 * Same path as ADD_CARD.
	 */
	public final static String USER_ADD_CARDS = "API/user/addCards.do"; //新增用户银行卡

	public final static String USER_CHECK = "API/user/check.do"; //验证成员

	public final static String COMMIT_MSG = "API/user/confirmmsg.do"; //确认接受消息

	public final static String USER_UPDATE = "API/user/update.do"; //更新用户

	public final static String USER_ARTICLE_LIST = "API/user/articleList.do"; //文章列表

	/**
	 * Same path as VERIFY_MOBILE_CODE.
	 */
	public final static String USER_CODE_VERIFY = "API/user/codeVerify.do"; //验证手机码

	/**
	 * Same path as GET_MOBILE_CODE.
	 */
	public final static String USER_GET_MOBILE_CODE = "API/user/getMobileCode.do"; //获取手机码

	/**
	 * Same path as GET_CARDS_LIST. Likewise, USER_DELETE_CARDS below matches DELETE_CARD.
	 */
	public final static String USER_CARDS = "API/user/cards.do"; //获取用户银行卡

	public final static String USER_DELETE_CARDS = "API/user/deleteCards.do"; //删除用户银行卡

	public final static String USER_ME = "API/user/me.do"; //获取我的

	public final static String USER_PUSH_MESSAGES = "API/user/pushMessages.do"; //获取消息
	
	public final static String USER_POINTS = "API/user/points.do"; //用户积分
	
	public final static String USER_DISCOVER = "API/user/discover.do"; //发现页列表

	public final static String USER_DISCOVER_DETAIL = "API/user/discoverDetail.do"; //发现页详情
	
	public final static String CATEGORY_LIST = "API/category/list.do"; //项目list
	
	public final static String PROJECT_GET_PROJECT = "API/project/getProjectBy.do"; //获取项目
	
	public final static String PROJECT_GET_PROJECT_USER = "API/project/getProjectUser.do"; //获取项目用户
	
	public final static String PROJECT_GET_PROJECT_INDEX = "API/project/getProjectIndex.do"; //获取项目首页
	
	/**
	 * Same server path as GET_STORE_LIST, the one StoreApi.getStoreList actually posts to. That
	 * constant differs only by a leading slash.
	 */
	public final static String STORE_GET_STORE = "API/store/getStore.do"; //获取门店
	
	/**
	 * StoreApi.getStoreIndex posts a storeId to this path.
	 */
	public final static String STORE_GET_STORE_INDEX = "API/store/getStoreIndex.do"; //获取门店首页
	
	/**
	 * StoreApi.getStoreStaff posts page, pageSize, storeId and onCall to this path.
	 */
	public final static String STORE_GET_STORE_STAFF = "API/store/getStoreStaff.do"; //获取门店人员
	
	public final static String STAFF_GET_STAFF = "API/staff/getStaff.do"; //获取员工
	
	public final static String STAFF_GET_STAFF_INDEX = "API/staff/getStaffIndex.do"; //获取员工首页
	
	public final static String STAFF_GET_STAFF_ORDER_JUDGE_LIST = "API/staff/getStaffOrderJudgeList.do"; //获取员工评论列表
	
	/**
	 * Same path as ADD_ORDER.
	 */
	public final static String ORDER_ADD = "API/neworder/add.do"; //新建订单
	
	public final static String STAFF_GET_STAFF_PROJECT = "API/staff/getStaffProject.do"; //获取员工项目
	
	public final static String STAFF_GET_STAFF_SCHEDULE_LIST = "API/staff/getStaffScheduleList.do"; //获取员工工作日
	
	public final static String ORDER_GET_ORDER = "API/order/getOrder.do"; //获取订单
	
	public final static String ORDER_SAVE = "API/neworder/save.do"; //保存订单
	
	public final static String PUBLIC_UPLOAD = "API/public/upload.do"; //文件上传
	
	public final static String ACTIVITY_GET_ACTIVITY = "API/activity/getActivity.do"; //获取活动
	
	/**
	 * Same path as ADD_DISCOUNT_BY_CODE.
	 */
	public final static String COUPON_BIND = "API/coupon/bind.do"; //绑定优惠券
	
	public final static String COUPON_GET = "API/coupon/get.do"; //获取优惠券
	
	public final static String COUPON_DEL = "API/coupon/del.do"; //删除优惠券

	public final static String GET_CUSTOMER_ADDRESS = "API/customerAddress/getCustomerAddress.do"; //获取地址
	
	/**
	 * Same path as GET_DISCOUNT_LIST.
	 */
	public final static String COUPON_GET_COUPON = "API/coupon/getCoupon.do"; //获取优惠券

	/**
	 * Same path as GET_ORDER_INDEX.
	 */
	public final static String ORDER_GET_ORDER_INDEX = "API/order/getOrderIndex.do"; //获取订单首页

	public final static String ADD_CUSTOMER_ADDRESS = "API/customerAddress/addCustomerAddress.do"; //新增地址

	public final static String DELETE_CUSTOMER_ADDRESS = "API/customerAddress/deleteCustomerAddress.do"; //删除地址

	/**
	 * From here on most constants are not final, so code elsewhere can reassign them at run time,
	 * and every later caller then sees the new path. The only exceptions are
	 * COUPON_CHECK_COUPON_BY_CODE and COUPON_SHARE.
	 */
	public static String LOTTO = "API/lotto/lotto.do";//抽奖

	public static String CHECK_ALI_LAY = "API/Pay/checkAliPay.do";//检测支付宝支付结果
	
	public static String PAY_CARD_PAY = "API/pay/cardPay.do";//刷卡支付

	public final static String COUPON_CHECK_COUPON_BY_CODE = "API/coupon/checkCouponByCode.do";//校验优惠券是否可用接口

	public static String GET_COMMENT_LIST = "API/comments/getComments.do";//评论列表

	public static String GET_TEACHER_LIST = "API/staff/getProjectStaff.do";//老师列表

	public static String GET_DISCOUNT_LIST = "API/coupon/getCoupon.do";//优惠券列表

	public static String GET_NEW_TEACHER_LIST = "API/store/getNewStoreStaff.do";//获取门店人员新接口

	public static String GET_MSGLIST_LIST = "API/msg/msglist.do";//消息列表

	public static String GET_MSG_DETAIL = "API/msg/message.do";//消息详情

	public static String GET_HEART_LIST = "API/user/messages.do";//心跳消息

	public static String IS_READ = "API/user/message.do";//心跳消息是否已读

	public static String GET_SCORE_LIST = "API/score/me.do";//积分数据

	/**
	 * Same path as GET_SCORE_ACTIVITY_LIST.
	 */
	public static String GET_ACTIVITY_LIST = "API/score/activity.do";//活动数据

	public static String GET_SCORE_LOG = "API/score/log.do";//积分明细

	public static String ADD_FEEDBACK = "API/feedback/add.do";//意见反馈

	public static String GET_SCORE_ACTIVITY_LIST = "API/score/activity.do";//积分活动列表

	public static String ADD_DISCOUNT_BY_CODE = "API/coupon/bind.do";//通过优惠码添加优惠券

	public static String JUDGE_IS_MORE = "API/order/canjiadan.do";//检测是否可以加单

	public static String START_ORDER = "API/order/start.do";//开始服务

	/**
	 * Same path as COMMIT_ORDER.
	 */
	public static String END_ORDER = "API/order/end.do";//结束服务

	public static String GET_CITY_LIST = "API/store/getCity.do";//获取城市列表

	public static String ADD_ORDER = "API/neworder/add.do";//新建订单

	public static String GET_CARDS_LIST = "API/user/cards.do";//获取我的银行卡

	public static String ADD_CARD = "API/user/addCards.do";//添加我的银行卡

	public static String DELETE_CARD = "API/user/deleteCards.do";//删除我的银行卡

	public static String ADD_COMMENT = "API/comments/add.do";//添加评论

	public static String GET_RECOMMEND_SHOPS = "API/store/getRecommend.do";//推荐门店

	/**
	 * Ends with a question mark, so anything concatenated onto it is read as the query string.
	 */
	public final static String COUPON_SHARE = "API/M/c.do?";//优惠券分享web页面

	public static String LOGIN = "API/user/login.do";//登陆

	public static String REGISTER = "API/user/regist.do";//注册

	public static String GET_MOBILE_CODE = "API/user/getMobileCode.do";//获取验证码

	public static String VERIFY_MOBILE_CODE = "API/user/codeVerify.do";//验证手机验证码

	public static String COMMIT_ORDER = "API/order/end.do";//提交订单

	/**
	 * StoreApi.getStoreList posts page, pageSize and type to this path, along with a content
	 * object of province, city, userId and optional coordinates.
	 */
	public static String GET_STORE_LIST = "/API/store/getStore.do";//获取门店列表

	/**
	 * The storeId-only overload of StoreApi.getServiceTime posts to this path.
	 */
	public static String GET_SERVICE_TIME = "/API/store/getStoreTime.do";//获取可预约时间

	/**
	 * The StoreApi.getServiceTime overload that also sends staffId, a start and end time, and
	 * onCall fixed at 1 posts to this path.
	 */
	public static String GET_SERVICE_TIME_STAFF = "API/staff/getStaffTime.do";//获取员工可预约时间

	public static String CARD_PAY = "API/pay/sms.do";//银行卡发送验证码

	public static String CARD_PAY_CODE = "API/pay/newcardPay.do";//支付接口

	public static String GET_ORDER_INDEX = "API/order/getOrderIndex.do";//订单详情

	public static String ADD_ORDER_PAY = "API/neworder/jiadan.do";//加单支付接口

	public static String CANCEL_ORDER = "API/order/cancel.do";//取消订单

	public static String ORDER_GIFT = "API/lotto/userlotto.do";//获取可抽奖对象

	public static String GET_DOOR_TIME = "API/project/getProjectTimer.do";//获取项目预计到门时间

}
