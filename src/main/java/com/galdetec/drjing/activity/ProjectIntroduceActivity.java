/*
 * Hosts ProjectIntroduceFragment for a project's introduction and adds swipe and back hooks to it.
 * An upward swipe on the activity asks the fragment to show its HTML details. Back notifies the
 * fragment before the normal back handling runs.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import android.util.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.index.ProjectIntroduceFragment;

/**
 * ProjectIntroduceActivity
 * 项目介绍
 */
public class ProjectIntroduceActivity extends SingleFragmentActivity {

    /**
     * Coordinates of the last touch-down. On release, upX and upY are reused to hold the
     * horizontal and vertical distances.
     */
    private float downX;// 坐标
    private float downY;
    private float upX;
    private float upY;

    @Override
    protected Fragment createFragment() {
        new TempEntity();
        Log.i("xyz","" + TempEntity.getStaffId());
        return new ProjectIntroduceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getString(R.string.title_project_introduce));
        addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
        showTitleBar();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                // For example, down at (100, 400) and up at (120, 300) give a horizontal distance
                // of 20 and an upward distance of 100, which passes both checks.
                upX = Math.abs(upX - downX);
                // The value is positive when the finger moved up. The swipe must be more vertical
                // than horizontal and cover more than 50 pixels.
                upY = downY - upY;
                // 向上滑动时显示详情
                if (upY > upX && upY > 50) {
                    // The cast relies on the container holding the ProjectIntroduceFragment that
                    // createFragment supplies.
                    ProjectIntroduceFragment fragment = (ProjectIntroduceFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                    fragment.showHtml();
                }
                break;
        }
        // The event still goes to the superclass, so default handling is unchanged.
        return super.onTouchEvent(event);
    }

    /**
     * 返回时通知Fragment
     */
    @Override
    public void onBackPressed() {
        ProjectIntroduceFragment fragment = (ProjectIntroduceFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment is told first, and then the default back behaviour runs.
        fragment.onBackPressed();
        super.onBackPressed();
    }
}
