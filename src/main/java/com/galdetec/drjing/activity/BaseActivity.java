/*
 * Abstract base for this app's screens. onCreate fills the shared fields (resources, application,
 * context, toastor, loading dialog), calls the subclass's initActivityView, and then registers the
 * activity with AppManager; onDestroy dismisses the dialog and hands the activity back to
 * AppManager. Subclasses with a title bar call findTitleBarById after setting their layout, which
 * makes this class the bar's click listener. onTitleBarMenuClick closes the page or opens the home
 * screen for the shared menu ids, and passes every other id to handleTitleBarMenuClickEvent.
 */
package com.galdetec.drjing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdetec.drjing.R;
import com.galdetec.drjing.app.AppManager;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.util.Toastor;
import com.galdetec.drjing.widget.TitleBar;
import com.galdetec.drjing.helper.PublicId;

public abstract class BaseActivity extends FragmentActivity implements TitleBar.OnTitleBarMenuClickListener
{

	/**
	 * 资源引用变量
	 */
	protected Resources resources;

	protected DrJingApplication application;

	protected Context context;

	protected Dialog loadingDialog;

	protected TitleBar titleBar;

	protected Toastor toastor;

	/**
	 * onCreate calls this after every shared field and the loading dialog exist, so
	 * implementations may use them; it must set the layout before any title bar helper runs.
	 */
	public abstract void initActivityView(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = this.getResources();
		application = DrJingApplication.getInstance();
		context = this;
		toastor = new Toastor(context);
		
		loadingDialog = initProgressDialog(this);
		initActivityView(savedInstanceState);
		// Registration comes after the subclass view is built, and onDestroy undoes it through
		// finishActivity.
		AppManager.getAppManager().addActivity(this);
	}
	
	
	/**
	 * Inflates the progress layout and starts loading_animation on its image before the dialog is
	 * ever shown; it returns an unshown Dialog in style_loading_dialog whose content is the
	 * dialog_view layout, filling both directions.
	 */
	private Dialog initProgressDialog(Context context)
	{
		// loading弹出框界面
		View v = LayoutInflater.from(context).inflate(R.layout.lay_customer_progress_style, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// 进度图片
		ImageView progressImage = (ImageView) v.findViewById(R.id.iv_progress);
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		progressImage.startAnimation(loadingAnimation);

		Dialog loadingDialog = new Dialog(context, R.style.style_loading_dialog);// 创建自定义样式dialog
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dimissDialog();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 回到主页
	 */
	public void goHome() {
		// Opens the home screen with no fragment extra, unlike goBackHome.
		startActivity(new Intent(this, HomeBarActivity_.class));
	}

	/**
	 * 关闭当前页面
	 */
	public void finishCurrentActivity() {
		this.finish();
	}

	/**
	 * 获取标题栏
	 */
	public void findTitleBarById() {
		// Needs a content view that holds title_bar; every titleBar helper below dereferences
		// titleBar, so calling one before this throws NullPointerException.
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnTitleBarMenuClickListener(this);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	public void setTitleBarTitle(String title) {
		// A null title leaves the current title unchanged.
		if (title != null)
			titleBar.setTitle(title);
	}

	public void setTitleBarTitle(int strId) {
		setTitleBarTitle(resources.getString(strId));
	}

	public void addTitleBarLeftMenu(int id, int drawable, String title) {
		titleBar.addLeftMenu(id, drawable, title, true);
	}
	
	public void hideStatusBar() {
		titleBar.hideStatusPadding();
	}

	public void addTitleBarRightMenu(int id, int drawable, String title) {
		titleBar.addRightMenu(id, drawable, title, true);
	}

	/**
	 * 显示标题栏
	 */
	public void showTitleBar() {
		titleBar.showTitleBar();
	}

	/**
	 * titlebar Menu Click Event Handler
	 */
	public abstract void handleTitleBarMenuClickEvent(final View v);

	/**
	 * 菜单事件处理
	 */
	public void onTitleBarMenuClick(final View v) {
		// Fixed menu ids go to the home screen (HomeBarActivity) with a tab index: 0 for index or home, 1 for order, 2 for
		// discover, 3 for mine. Any other id goes to the subclass.
		switch (v.getId()) {
		// menu_index and menu_home both open the index fragment.
		case com.galdetec.drjing.R.id.menu_back:
			finishCurrentActivity();
			break;
		case com.galdetec.drjing.R.id.menu_index:
			goBackHome(PublicId.INDEX_FRAGMENT);
			break;
		case com.galdetec.drjing.R.id.menu_order:
			goBackHome(PublicId.ORDER_FRAGMENT);
			break;
		case com.galdetec.drjing.R.id.menu_home:
			goBackHome(PublicId.INDEX_FRAGMENT);
			break;
		case com.galdetec.drjing.R.id.menu_discover:
			goBackHome(PublicId.DISCOVER_FRAGMENT);
			break;
		case com.galdetec.drjing.R.id.menu_mine:
			goBackHome(PublicId.MINE_FRAGMENT);
			break;

		// Ids not listed here, such as menu_right, reach the subclass.
		default:
			handleTitleBarMenuClickEvent(v);
			break;
		}
	}

	/**
	 * 返回首页
	 */
	public void goBackHome(int fragmentId) {
		Intent intent = new Intent(this, HomeBarActivity_.class);
		// The fragment id travels under the "public_id_activity" extra key.
		intent.putExtra("public_id_activity", fragmentId);
		startActivity(intent);
	}

	// 显示dialog
	public void showDialog()
	{
		// Rebuilds the dialog if a subclass set the field to null; otherwise the isShowing check
		// keeps repeated calls from showing it twice.
		if (loadingDialog == null)
		{
			loadingDialog = initProgressDialog(this);
			loadingDialog.show();
		} else
		{
			if (!loadingDialog.isShowing())
			{
				loadingDialog.show();
			}
		}
	}

	// 隐藏dialog
	public void dimissDialog()
	{
		// Does nothing when the dialog is null or already hidden, so onDestroy and response
		// handlers can call it freely.
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
		}
	}
}
