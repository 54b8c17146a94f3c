/*
 * Custom title bar that inflates its own layout into itself and holds a title plus left and right
 * rows of tappable menus. addLeftMenu and addRightMenu only build menus and record them in lists.
 * showTitleBar must run after every add to attach them: left menus go in added order, right menus
 * in reversed order. Every menu reports taps to the one listener set through
 * setOnTitleBarMenuClickListener, passing the tapped menu layout so callers can tell menus apart
 * by id.
 */
package com.galdetec.drjing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * <p>
 * 自定义标题栏.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {
	/** 给按钮或者标题左右设置padding/margin,4dp. */
	private int paddingOrMargin4 = 4;
	/** 菜单的一边. */
	private enum MenuSide {
		/**
		 * Selects which side's padding and margin pattern createMenu applies.
		 */
		LEFT, RIGHT
	};

	/**
	 * Kept so createMenu can build new views.
	 */
	private Context context;
	private LayoutInflater inflater;

	/** 把自定的标题栏记录下来，这样就知道左右侧有多少了. */
	private List<LinearLayout> leftMenus, rightMenus;

	/** 自定义标题栏的按钮点击接口. */
	private OnTitleBarMenuClickListener onTitleBarMenuClickListener;

	/** 中间布局的Title. */
	private TextView titleView;
	/** 左侧布局. */
	private LinearLayout leftLayout;
	/** 右侧布局. */
	private LinearLayout rightLayout;

	/**
	 * Receives the tapped outer menu layout, whose id is the one given to addLeftMenu or
	 * addRightMenu.
	 */
	public interface OnTitleBarMenuClickListener {
		public void onTitleBarMenuClick(View menulayout);
	}

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		leftMenus = new ArrayList<LinearLayout>();
		rightMenus = new ArrayList<LinearLayout>();
		// The 4dp spacing is turned into pixels before any menu is built, because createMenu uses
		// the pixel value. For example, at density 2.0 it becomes 8, and the int cast drops any
		// fraction.
		paddingOrMargin4 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, paddingOrMargin4, context
						.getResources().getDisplayMetrics());
		initTitleBar();
	}

	private void initTitleBar() {
		// With attachToRoot true, the layout's views are added into this TitleBar, and the
		// returned view is the TitleBar itself.
		RelativeLayout titlebar = (RelativeLayout) inflater.inflate(
				R.layout.custom_title_bar, this, true);
		titleView = (TextView) titlebar.findViewById(R.id.tv_title);
		leftLayout = (LinearLayout) titlebar.findViewById(R.id.lay_left);
		rightLayout = (LinearLayout) titlebar.findViewById(R.id.lay_right);
	}

	/**
	 * 隐藏视图上方状态栏占位.
	 */
	public void hideStatusPadding() {
		findViewById(R.id.paddingBar).setVisibility(GONE);
	}

	/**
	 * 设置标题.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * create a menu by LinearLayout.
	 * 
	 * @param id
	 *            button id.
	 * @param bg
	 *            button background.
	 * @param menu
	 *            button name will be shown by the button.
	 * @param visibility
	 *            true makes the button {@linkplain View#VISIBLE}, false makes
	 *            it {@linkplain View#INVISIBLE}.
	 * @param side
	 *            the <code>id</code> button will be added to left side or right
	 *            side.
	 * 
	 * @return with the given id LinearLayout that the button will be added to.
	 */
	private LinearLayout createMenu(int id, int bg, String menu,
			boolean visibility, MenuSide side) {
		// The outer layout carries the id, padding, margins and click handling, while the inner
		// TextView only shows the text or background.
		LinearLayout menulayout = new LinearLayout(context);
		TextView btn = new TextView(context);
		menulayout.addView(btn);

		menulayout.setId(id);
		btn.setBackgroundResource(bg);

		// A labelled menu pads its text. An icon-only menu instead pads the outer layout, with
		// three times the spacing on the side facing the title: on the left that is 4, 4, 12, 4
		// dp.
		if (!TextUtils.isEmpty(menu)) {
			btn.setText(menu);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			btn.setGravity(Gravity.CENTER);
			btn.setTextColor(getResources().getColor(R.color.purple));
			btn.setPadding(paddingOrMargin4, paddingOrMargin4,
					paddingOrMargin4, paddingOrMargin4);
		} else {// Set padding（requestLayout after set padding）.
			if (side == MenuSide.LEFT)
				menulayout.setPadding(paddingOrMargin4, paddingOrMargin4,
						paddingOrMargin4 * 3, paddingOrMargin4);
			else if (side == MenuSide.RIGHT)
				menulayout.setPadding(paddingOrMargin4 * 3, paddingOrMargin4,
						paddingOrMargin4, paddingOrMargin4);
		}
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The list size is checked before this menu is added, so only the first menu on a side
		// gets the 12dp outer margin. That is the left margin on the left side and the right
		// margin on the right side; later menus get 4dp on each side.
		if (side == MenuSide.LEFT && leftMenus.size() == 0) {
			Params.leftMargin = paddingOrMargin4 * 3;
			Params.rightMargin = paddingOrMargin4;
		} else if (side == MenuSide.RIGHT && rightMenus.size() == 0) {
			Params.leftMargin = paddingOrMargin4;
			Params.rightMargin = paddingOrMargin4 * 3;
		} else {
			Params.leftMargin = paddingOrMargin4;
			Params.rightMargin = paddingOrMargin4;
		}

		menulayout.setLayoutParams(Params);

		// INVISIBLE hides the menu but keeps its space in the row.
		menulayout.setVisibility(visibility ? VISIBLE : INVISIBLE);
		menulayout.setClickable(true);
		// Every menu shares this bar as its click listener, so onClick handles them all.
		menulayout.setOnClickListener(this);
		return menulayout;
	}

	/**
	 * Only records the menu; it is not shown until showTitleBar adds it.
	 */
	public void addLeftMenu(int id, int bg, String menu, boolean visibility) {
		leftMenus.add(createMenu(id, bg, menu, visibility, MenuSide.LEFT));
	}

	public void addRightMenu(int id, int bg, String menu, boolean visibility) {
		rightMenus.add(createMenu(id, bg, menu, visibility, MenuSide.RIGHT));
	}

	/**
	 * Positive when the left side has more menus, and negative when the right side has more.
	 */
	private int getCount() {
		return leftMenus.size() - rightMenus.size();
	}

	/** 当左右设置不等的时候让两边相等. */
	private void setBeingEqual() {
		// Pads the shorter side with invisible placeholders so both counts match. For example, 1
		// left and 3 right gives -2, which adds two left menus with ids 0 and 1. A count of 0 adds
		// nothing.
		int count = getCount();
		if (count < 0) {
			for (int i = 0; i < -count; i++) {
				addLeftMenu(i, R.drawable.icon_home, "", false);
			}
		} else {
			for (int i = 0; i < count; i++) {
				addRightMenu(i, R.drawable.icon_home, "", false);
			}
		}
	}

	public void showTitleBar() {
		for (LinearLayout menulayout : leftMenus) {
			leftLayout.addView(menulayout);
		}
		// This reverses rightMenus in place, so the first right menu added becomes the last child
		// of the right layout.
		Collections.reverse(rightMenus);
		for (LinearLayout menulayout : rightMenus) {
			rightLayout.addView(menulayout);
		}

	}

	@Override
	public void onClick(View v) {
		// Taps that arrive before a listener is set are ignored.
		if (null != onTitleBarMenuClickListener)
			onTitleBarMenuClickListener.onTitleBarMenuClick(v);
	}

	public void setOnTitleBarMenuClickListener(
			OnTitleBarMenuClickListener onTitleBarMenuClickListener) {
		this.onTitleBarMenuClickListener = onTitleBarMenuClickListener;
	}
}
