/*
 * Base activity hosting one fragment under a shared title bar, with a loading dialog and a toast
 * helper ready for subclasses. onCreate inflates the layout from getLayoutResId, binds the title
 * bar, builds the dialog, adds the fragment from createFragment on a fresh start and registers the
 * activity with AppManager; onDestroy dismisses the dialog and unregisters. Title-bar taps on the
 * back or tab menus are handled here, and any other id falls through to
 * handleTitleBarMenuClickEvent for subclasses.
 */
package com.galdetec.drjing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdetec.drjing.util.Toastor;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.AppManager;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.widget.TitleBar;
import com.galdetec.drjing.helper.PublicId;

public abstract class SingleFragmentActivity extends FragmentActivity implements TitleBar.OnTitleBarMenuClickListener {

	/**
	 * Subclasses may return another layout, but it must still contain R.id.title_bar and
	 * R.id.fragmentContainer because onCreate looks both up.
	 */
	protected int getLayoutResId() {
		return R.layout.activity_fragment;
	}

	protected DrJingApplication application;
	protected TitleBar titleBar;

	protected Dialog loadingDialog;

	protected Context context;

	protected Toastor toastor;

	protected Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findTitleBarById must follow setContentView, so subclasses use the title-bar setters
		// only after super.onCreate returns.
		setContentView(getLayoutResId());
		findTitleBarById();
		resources = getResources();
		application = DrJingApplication.getInstance();
		context = this;
		toastor = new Toastor(context);
		loadingDialog = initProgressDialog(SingleFragmentActivity.this);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		// After recreation the FragmentManager restores the saved fragment itself, so
		// createFragment runs only on a fresh start; adding again would put a second copy in the
		// container.
		if (savedInstanceState == null) {
			fragment = createFragment();
			fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
		}
		AppManager.getAppManager().addActivity(this);
	}
	
	public void hideStatusBar() {
		titleBar.hideStatusPadding();
	}
	
	/**
	 * The loading animation starts on the image before the dialog is shown; the dialog content is
	 * the dialog_view layout, stretched to match its parent.
	 */
	private Dialog initProgressDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.lay_customer_progress_style, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView progressImage = (ImageView) v.findViewById(R.id.iv_progress);
		Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		progressImage.startAnimation(loadingAnimation);
		Dialog loadingDialog = new Dialog(context, R.style.style_loading_dialog);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	protected abstract Fragment createFragment();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing during teardown keeps a showing dialog from outliving its window.
		dimissDialog();
		AppManager.getAppManager().finishActivity(this);
	}

	public void finishCurrentActivity() {
		this.finish();
	}

	/**
	 * Passes index under the "public_id_activity" extra; both menu_home and menu_index send
	 * INDEX_FRAGMENT.
	 */
	public void goBackHome(int index) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("public_id_activity", index);
		startActivity(intent);
	}

	public void handleTitleBarMenuClickEvent(View view) {

	}

	public void findTitleBarById() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnTitleBarMenuClickListener(this);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}

	public void setTitleBarTitle(String titleString) {
		// A null title is ignored, keeping whatever the title bar showed before.
		if (titleString != null) {
			titleBar.setTitle(titleString);
		}
	}

	public void setTitleBarTitle(int stringId) {
		this.setTitleBarTitle(resources.getString(stringId));
	}

	public void addTitleBarLeftMenu(int menuId, int drawable, String str) {
		titleBar.addLeftMenu(menuId, drawable, str, true);
	}

	public void addTitleBarRightMenu(int menuId, int drawable, String str) {
		titleBar.addRightMenu(menuId, drawable, str, true);

	}

	public void showTitleBar() {
		titleBar.showTitleBar();
	}

	@Override
	public void onTitleBarMenuClick(View view) {
		switch (view.getId()) {
		case R.id.menu_back:
			finishCurrentActivity();
			break;
		case R.id.menu_home:
			this.goBackHome(PublicId.INDEX_FRAGMENT);
			break;
		case R.id.menu_mine:
			this.goBackHome(PublicId.MINE_FRAGMENT);
			break;
		case R.id.menu_discover:
			this.goBackHome(PublicId.DISCOVER_FRAGMENT);
			break;
		case R.id.menu_order:
			this.goBackHome(PublicId.ORDER_FRAGMENT);
			break;
		case R.id.menu_index:
			this.goBackHome(PublicId.INDEX_FRAGMENT);
			break;
		default:
			handleTitleBarMenuClickEvent(view);
			break;
		}
	}

	/**
	 * Shows at most one dialog at a time: calls while it is visible do nothing, and a null dialog
	 * is rebuilt first.
	 */
	public void showDialog() {
		if (loadingDialog == null) {
			loadingDialog = initProgressDialog(this);
			loadingDialog.show();
		} else {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * Does nothing if the dialog is absent or hidden, so onDestroy can call it unconditionally.
	 */
	public void dimissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
