/*
 * Vertical wheel picker that draws five entries centred on the selected one, shrinking and fading
 * them with distance, and wraps around the list in both directions. Dragging adds the finger's
 * movement to mMoveLen. Each time the offset passes half an item height, mCurrentSelected moves by
 * one and the offset is pulled back by a full item, so the text follows the finger. On release the
 * offset resets, which snaps to the current entry, and the select listener gets its text. The date
 * listener is called on every move.
 */
package com.dordelia.idream.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动的选择器：拖动时循环滚动，松手停在最近的一项
 */
public class PickerView extends View {
    /** 每一项的高度（dp） */
    private static final float ITEM_HEIGHT_DP = 48;
    /** 中间一项上下各显示的项数 */
    private static final int VISIBLE_AROUND = 2;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public interface onDateChangedListener {
        boolean onDateChanged(boolean change);
    }

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private final float mItemHeight;
    private float mMoveLen;
    private float mLastDownY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;
    private onDateChangedListener mDateChangedListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 2 each item is 96 px.
        mItemHeight = ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);
    }

    public void setData(List<String> data) {
        mDataList = data;
        // Starts in the middle: 7 entries select index 3. An empty list selects 0, and getSelected
        // then throws IndexOutOfBoundsException.
        mCurrentSelected = data.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        // No range check; the index must lie inside the data, or drawing and getSelected fail.
        mCurrentSelected = selected;
        invalidate();
    }

    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            setSelected(index);
        }
    }

    public String getSelected() {
        return mDataList.get(mCurrentSelected);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnDateChangedListener(onDateChangedListener listener) {
        mDateChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five item heights, e.g. 480 px for 96 px items; resolveSize then caps this at
        // the parent's limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * (VISIBLE_AROUND * 2 + 1)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        // mMoveLen shifts the whole column, so dragged text moves with the finger before the
        // selection changes.
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = -VISIBLE_AROUND; i <= VISIBLE_AROUND; i++) {
            // Scale is 1, 0.75 and 0.5 at distance 0, 1 and 2; it sets both text size and alpha.
            float scale = 1f - Math.abs(i) * 0.25f;
            mPaint.setTextSize(mItemHeight * 0.6f * scale);
            mPaint.setAlpha((int) (255 * scale));
            // The double modulo keeps the index non-negative: with size 5, selected 0 and i = -2,
            // (-2 % 5 + 5) % 5 = 3.
            String text = mDataList.get(((mCurrentSelected + i) % size + size) % size);
            // Subtracting half of ascent plus descent centres the glyphs on each row's line
            // instead of sitting them on the baseline.
            canvas.drawText(text, getWidth() / 2f, centerY + i * mItemHeight - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = mDataList.size();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastDownY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            mMoveLen += event.getY() - mLastDownY;
            mLastDownY = event.getY();
            // 向下拖动显示前一项，向上拖动显示后一项
            while (size > 0 && mMoveLen > mItemHeight / 2) {
                mMoveLen -= mItemHeight;
                mCurrentSelected = (mCurrentSelected - 1 + size) % size;
            }
            while (size > 0 && mMoveLen < -mItemHeight / 2) {
                mMoveLen += mItemHeight;
                mCurrentSelected = (mCurrentSelected + 1) % size;
            }
            if (mDateChangedListener != null) {
                // The boolean this returns is ignored.
                mDateChangedListener.onDateChanged(true);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Dropping the leftover offset snaps the column onto the selected entry.
            mMoveLen = 0;
            invalidate();
            if (mSelectListener != null && size > 0) {
                mSelectListener.onSelect(getSelected());
            }
            break;
        default:
            break;
        }
        // Returning true for every event, including DOWN, keeps the MOVE and UP events of a
        // gesture coming to this view.
        return true;
    }
}
