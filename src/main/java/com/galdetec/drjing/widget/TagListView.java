/*
 * Builds one TagView per Tag and places the tags left to right, starting a new row when the next
 * tag would pass the inner width, with an 8 dp gap between tags and between rows. setTags replaces
 * the children and gives each tag a check handler that writes the new state back into its Tag
 * before the optional listener hears of it. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the measured height follows the rows that layout places. Both skip GONE
 * children.
 */
package com.galdetec.drjing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.List;

/**
 * Lays out one TagView per Tag in rows that wrap to the width. Tapping a tag toggles it, stores
 * the new state in the Tag and tells the listener.
 */
public class TagListView extends ViewGroup {

    /**
     * Gap in pixels: 8 dp converted once with the screen density and truncated to int. It is used
     * both between tags in a row and between rows.
     */
    private final int spacing;
    /**
     * Null until set. Each toggle handler reads this field at toggle time, so the listener can be
     * set before or after setTags.
     */
    private OnTagCheckedChangedListener onTagCheckedChangedListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener onTagCheckedChangedListener) {
        this.onTagCheckedChangedListener = onTagCheckedChangedListener;
    }

    /** Replaces the shown tags; each starts in its Tag's checked state. */
    public void setTags(List<Tag> tags) {
        // Clearing first makes setTags replace the list rather than append to it. An empty list
        // leaves no children and a content height of zero.
        removeAllViews();
        for (final Tag tag : tags) {
            final TagView tagView = new TagView(getContext());
            tagView.setText(tag.getTitle());
            // The state is set before the handler is attached, so the initial state neither fires
            // the listener nor writes back to the Tag.
            tagView.setChecked(tag.isChecked());
            tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The Tag is updated before the listener runs, so the listener sees the new
                    // state through tag.isChecked().
                    tag.setChecked(isChecked);
                    if (onTagCheckedChangedListener != null) {
                        onTagCheckedChangedListener.onTagCheckedChanged(tagView, tag);
                    }
                }
            });
            // WRAP_CONTENT lets measureChild size each tag to its text and padding.
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag goes on one row; otherwise the room is the given size less
        // the horizontal padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row breaks only when it already holds a tag, so a tag wider than the room still
            // gets a row to itself. Example: room 300, spacing 16, row at 200, next tag 100: 200 +
            // 16 + 100 = 316 > 300, so the tag starts a new row and height grows by the old row's
            // height plus 16.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The gap is added only between tags, never before the first tag of a row.
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            // Content width is the widest row rather than the room, so under AT_MOST the view
            // shrinks to its tags.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is added without a trailing gap; with no visible children this adds zero.
        height += lineHeight;
        // resolveSize keeps the content size under UNSPECIFIED, caps it at the given size under
        // AT_MOST and takes the given size under EXACTLY.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the room in this view's own coordinates, so rows wrap against the width
        // actually assigned.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same break rule as onMeasure: x past the left padding means the row already holds a
            // tag.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // x ends one gap past the tag just placed, which is why the break check uses x + w and
            // not x + spacing + w.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Called after the Tag's checked state has been updated, with the tapped view and its Tag.
     */
    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }
}
