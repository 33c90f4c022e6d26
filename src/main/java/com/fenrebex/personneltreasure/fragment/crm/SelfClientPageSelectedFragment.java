/*
 * Draws a three-tab selector header and keeps the highlighted tab in step with the page number
 * held by the base class. onCreateView inflates the layout, and bindViews looks up each tab's
 * layout, title and subtitle, applies any titles set earlier, wires the clicks and paints the
 * initial state. A tap on a tab's layout or title switches to that page only if it differs from
 * the current one. notifyPageSelected then recolors all three tabs before handing on to the base
 * class. The title setters store their text, so they work both before and after the views exist.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

public class SelfClientPageSelectedFragment extends BasePageSelectedFragment {

    protected TextView tabOneTitle, tabTwoTitle, tabThreeTitle;
    protected TextView tabOneSubtitle, tabTwoSubtitle, tabThreeSubtitle;
    /**
     * Assigned only in bindViews, so they are null until onCreateView runs and notifyPageSelected
     * must not be called before then.
     */
    protected RelativeLayout tabOneLayout, tabTwoLayout, tabThreeLayout;

    // 保存标题
    private String tabOneText, tabTwoText, tabThreeText;

    /**
     * findViewById
     */
    private void bindViews(View v) {
        tabOneLayout = (RelativeLayout) v.findViewById(R.id.tab_one_layout);
        tabTwoLayout = (RelativeLayout) v.findViewById(R.id.tab_two_layout);
        tabThreeLayout = (RelativeLayout) v.findViewById(R.id.tab_three_layout);

        tabOneTitle = (TextView) v.findViewById(R.id.txt_tab_one);
        tabTwoTitle = (TextView) v.findViewById(R.id.txt_tab_two);
        tabThreeTitle = (TextView) v.findViewById(R.id.txt_tab_three);

        tabOneSubtitle = (TextView) v.findViewById(R.id.txt_tab_one_subtitle);
        tabTwoSubtitle = (TextView) v.findViewById(R.id.txt_tab_two_subtitle);
        tabThreeSubtitle = (TextView) v.findViewById(R.id.txt_tab_three_subtitle);
        
        // 设置字段
        setTabOneTitle(tabOneText);
        setTabTwoTitle(tabTwoText);
        setTabThreeTitle(tabThreeText);

        View.OnClickListener oneClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected changes nothing and sends no
                // notification.
                if (getPage() != 1) {
                    setPage(1);
                    notifyPageSelected();
                }
            }
        };

        View.OnClickListener twoClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getPage() != 2) {
                    setPage(2);
                    notifyPageSelected();
                }
            }
        };

        View.OnClickListener threeClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getPage() != 3) {
                    setPage(3);
                    notifyPageSelected();
                }
            }
        };

        // The layout and its title share one listener, so a tap on the title text also selects the
        // tab; subtitles get no listener.
        tabThreeLayout.setOnClickListener(threeClick);
        tabThreeTitle.setOnClickListener(threeClick);
        tabTwoLayout.setOnClickListener(twoClick);
        tabTwoTitle.setOnClickListener(twoClick);
        tabOneLayout.setOnClickListener(oneClick);
        tabOneTitle.setOnClickListener(oneClick);
        // Paints the tabs for whatever page is current when the view is built.
        notifyPageSelected();
    }

    @Override
    protected void notifyPageSelected() {

        // Colors are resolved against the application context rather than the fragment's.
        Context context = AppHelper.getAppContext();

        // The selected tab gets white text and a dark blue background, the others gray text on
        // gray or white backgrounds. For page 2 the middle tab's background is a color resource,
        // not a drawable. A page outside 1 to 3 matches no case and leaves the colors as they
        // were.
        switch (getPage()) {
        case 1:
            tabOneTitle.setTextColor(ContextCompat.getColor(context, R.color.common_white));
            tabOneSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_white));
            tabOneLayout.setBackgroundResource(R.drawable.a_circle_left_dark_blue);
            tabTwoTitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabTwoSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabTwoLayout.setBackgroundResource(R.drawable.circle_center_white);
            tabThreeTitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabThreeLayout.setBackgroundResource(R.drawable.a_right_gray);
            tabThreeSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));

            break;
        case 2:
            tabOneTitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabOneSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabOneLayout.setBackgroundResource(R.drawable.a_circle_left_gray);
            tabTwoTitle.setTextColor(ContextCompat.getColor(context, R.color.common_white));
            tabTwoSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_white));
            tabTwoLayout.setBackgroundResource(R.color.activity_bg);
            tabThreeTitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabThreeLayout.setBackgroundResource(R.drawable.a_right_gray);
            tabThreeSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            break;
        case 3:
            tabOneTitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabOneSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabOneLayout.setBackgroundResource(R.drawable.a_circle_left_gray);
            tabTwoTitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabTwoSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_gray_dark));
            tabTwoLayout.setBackgroundResource(R.drawable.circle_center_white);
            tabThreeTitle.setTextColor(ContextCompat.getColor(context, R.color.common_white));
            tabThreeLayout.setBackgroundResource(R.drawable.a_right_dark_blue);
            tabThreeSubtitle.setTextColor(ContextCompat.getColor(context, R.color.common_white));

            break;
        }
        // The base class is notified after the recolor, including when no case matched.
        super.notifyPageSelected();
    }

    /**
     * Stores the text and updates the view if it is bound; returns this so that calls can be
     * chained.
     */
    public SelfClientPageSelectedFragment setTabOneTitle(String s) {
        tabOneText = s;

        if (tabOneTitle != null) {
            tabOneTitle.setText(s);
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, as a fragment's root view requires, and
        // bound before it is returned.
        View rootView = inflater.inflate(R.layout.base_collection_top_view, container, false);
        bindViews(rootView);
        return rootView;
    }

    public SelfClientPageSelectedFragment setTabTwoTitle(String s) {
        tabTwoText = s;
        if (tabTwoTitle != null) {
            tabTwoTitle.setText(s);
        }
        return this;
    }

    public SelfClientPageSelectedFragment setTabThreeTitle(String s) {
        tabThreeText = s;
        if (tabThreeTitle != null) {
            tabThreeTitle.setText(s);
        }
        return this;
    }

    /**
     * Each number becomes the title of the tab at the same position. Extra numbers are ignored and
     * missing ones leave titles unchanged, so setTabTitles(5, 12) shows "5" and "12" and keeps the
     * third title. Subtitles are never set here.
     */
    public void setTabTitles(int... nums) {
        if (nums.length > 0) {
            setTabOneTitle(String.valueOf(nums[0]));
        }
        if (nums.length > 1) {
            setTabTwoTitle(String.valueOf(nums[1]));
        }
        if (nums.length > 2) {
            setTabThreeTitle(String.valueOf(nums[2]));
        }
    }
}
