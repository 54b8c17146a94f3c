/*
 * SlideBottomPanel: a stand-in for the slide-up panel widget of the old project screen (not served
 * by any registry here). A small working replacement with the members the app calls: a FrameLayout
 * whose content lies over the bottom of the screen. Collapsed, only its top strip shows above the
 * bottom edge; a tap or a swipe on it slides the whole panel up; hide() lets it down again.
 */
package me.next.slidebottompanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlideBottomPanel extends FrameLayout {

    /** What shows of the collapsed panel, in dp. */
    private static final int STRIP_DP = 48;

    private boolean panelShowing;

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    public void hide() {
        panelShowing = false;
        place();
    }

    /** Collapsed, the panel takes the touch itself: any tap or swipe on it shows it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !panelShowing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (panelShowing) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            panelShowing = true;
            place();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        int strip = (int) (STRIP_DP * getResources().getDisplayMetrics().density);
        animate().translationY(panelShowing ? 0 : Math.max(0, getHeight() - strip)).setDuration(200);
    }
}
