/*
 * A CheckBox with its check mark removed, styled as a padded, centred, rounded label. Its
 * background and text colour follow the checked state through a StateListDrawable and a
 * ColorStateList. shape() builds the fill-and-stroke drawable for each state, and dp() converts
 * sizes with the screen density.
 */
package com.galdetec.drjing.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;

/**
 * One selectable tag of a TagListView: a rounded label that toggles on tap. Checked tags are
 * filled purple with white text, unchecked ones are outlined grey.
 */
public class TagView extends CheckBox {

    /**
     * Used as both the fill and the stroke of the checked shape, so a checked tag shows no
     * separate border colour.
     */
    private static final int CHECKED = Color.parseColor("#9B59B6");
    private static final int UNCHECKED = Color.parseColor("#999999");

    public TagView(Context context) {
        super(context);
        // Null removes the check mark, leaving the text and background as the whole look; a click
        // still toggles the checked state.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int horizontal = dp(12);
        int vertical = dp(5);
        setPadding(horizontal, vertical, horizontal, vertical);

        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match. The checked entry must
        // therefore come before the empty set, which matches every state.
        background.addState(new int[]{android.R.attr.state_checked}, shape(CHECKED, CHECKED));
        background.addState(new int[]{}, shape(Color.WHITE, UNCHECKED));
        setBackground(background);
        // As with the background, the checked entry is listed first because the empty state set
        // matches anything.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{Color.WHITE, UNCHECKED}));
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setStroke(dp(1), stroke);
        shape.setCornerRadius(dp(14));
        return shape;
    }

    /**
     * Truncates to whole pixels; at density 1.5, dp(5) gives 7.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
