/*
 * Places child views left to right and starts a new row when the next child would run past the
 * right padding. onMeasure applies the same wrap rule to work out the content size, and onLayout
 * then places the children using their measured sizes. Children marked GONE are skipped by both
 * passes. setAllFlowTab replaces all children with one inflated tab per string, and a click on a
 * tab reports that tab's index through OnFlowClickListener.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

import java.util.ArrayList;

public class SearchFlowLayout extends ViewGroup {
    private Context context;

    /**
     * Optional; while it is null, clicks are dropped. It is read when a click happens, so setting
     * it after setAllFlowTab still works.
     */
    private OnFlowClickListener flowClickListener;

    public SearchFlowLayout(Context context){
        super(context);
        this.context = context;
    }

    public SearchFlowLayout(Context context,
                            AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The cursor starts at the left padding. Each row's height is the tallest child placed in it
     * so far, and a wrap moves the top down by that height before the new row begins.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childReightPlaceHolder = getPaddingLeft();
        int childTopPlaceHolder     = getPaddingTop();
        int rightSpace = getPaddingRight();

        int childCount = getChildCount();
        int subChildHeightPlaceHolder = 0;

        for(int i = 0; i < childCount; i++) {
            View subChild = getChildAt(i);
            if(subChild.getVisibility() == View.GONE) {
                continue;
            }
            int subChildWidth = subChild.getMeasuredWidth();
            int subChildHeight = subChild.getMeasuredHeight();

            // The cursor already includes the left padding, so only the right padding is added
            // here. A child wider than the whole row is still placed, alone on its own row; if it
            // is the first visible child, the wrap adds no height.
            if(childReightPlaceHolder + subChildWidth + rightSpace > width){
                childReightPlaceHolder = getPaddingLeft();
                childTopPlaceHolder += subChildHeightPlaceHolder;
                subChildHeightPlaceHolder = subChildHeight;
            }

            subChildHeightPlaceHolder = Math.max(subChildHeight, subChildHeightPlaceHolder);

            subChild.layout(childReightPlaceHolder, childTopPlaceHolder,
                    childReightPlaceHolder + subChildWidth, childTopPlaceHolder + subChildHeight);
            childReightPlaceHolder += subChildWidth;

        }

    }

    /**
     * Example with a width of 300, padding of 10 on each side and children 120, 120 and 100 wide:
     * the room per row is 280, the first two children share row one at 240, and 340 would
     * overflow, so the third child starts row two. That gives flexWidth 240 and flexHeight equal
     * to the two row heights added together.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        int childCount = this.getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;

        int flexWidth = 0;
        int flexHeight = 0;
        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE) {
                // A trailing GONE child must still close the open row, because the closing step
                // further down is only reached for visible children.
                if(i == childCount - 1) {
                    flexWidth = Math.max(lineWidth, flexWidth);
                    flexHeight += lineHeight;
                }
                continue;
            }


            // The child's measurement follows its own layout params; children added by
            // setAllFlowTab get the default params from addView.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if((lineWidth + childWidth) > (widthSize - getPaddingLeft() - getPaddingRight())){
                flexWidth = Math.max(flexWidth, lineWidth);
                flexHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child's row never triggers a wrap, so its width and height are added here.
            if(i == childCount - 1) {
                flexWidth = Math.max(lineWidth, flexWidth);
                flexHeight += lineHeight;
            }


        }

        // When the parent does not give an exact size, the wrapped content plus padding is used as
        // is, under both AT_MOST and UNSPECIFIED.
        if(widthMode != MeasureSpec.EXACTLY){
            width = flexWidth + getPaddingLeft() + getPaddingRight();
        }
        if(heightMode != MeasureSpec.EXACTLY){
            height = flexHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);

    }

    /**
     * A null list keeps the current tabs, while an empty list clears them all.
     */
    public void setAllFlowTab(ArrayList<String> flowList){
        if(flowList == null) {
            return;
        }
        removeAllViews();

        for(int i = 0; i < flowList.size(); i++) {
            // Each listener keeps its own copy of the index, so a click reports that tab's
            // position in the list.
            final int position = i;
            // Inflating with no parent means the root attributes of the layout are not turned into
            // layout params, so addView supplies default ones.
            View subViewTab = LayoutInflater.from(context).inflate(R.layout.layout_sub_search_flow_tab, null);
            TextView subTabText = (TextView)subViewTab.findViewById(R.id.tv_search_text);
            subTabText.setText(flowList.get(i));

            subViewTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(flowClickListener != null) {
                        flowClickListener.onItemClick(position);
                    }
                }
            });
            addView(subViewTab);

        }

    }

    public void setOnFlowClickListener(OnFlowClickListener onFlowClickListener) {
        flowClickListener = onFlowClickListener;
    }


    /**
     * Receives the zero-based index of the clicked tab within the list passed to setAllFlowTab.
     */
    public interface OnFlowClickListener {
        void onItemClick(int position);
    }

}
