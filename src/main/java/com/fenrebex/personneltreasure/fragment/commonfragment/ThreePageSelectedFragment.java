/*
 * Draws a three-tab selector in which each tab is a layout holding a label and a badge. Tapping a
 * tab stores its page number, 1 to 3, through the base class, then restyles every tab so the
 * chosen one has white text and a filled background. Labels may be set before the view exists;
 * initViews, run from onCreateView, finds the views, applies the stored labels and counts, wires
 * the click listeners and calls notifyPageSelected once to paint the starting page. A badge is
 * shown only when its count is above zero.
 */
package com.fenrebex.personneltreasure.fragment.commonfragment;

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

public class ThreePageSelectedFragment extends BasePageSelectedFragment {
    
    /**
     * Each layout is both a tab's background and a click target.
     */
    protected RelativeLayout pageOneLayout;
    protected RelativeLayout pageTwoLayout;
    protected RelativeLayout pageThreeLayout;
    
    protected TextView pageOneBadge;
    protected TextView pageTwoBadge;
    protected TextView pageThreeBadge;
    
    protected TextView pageOneText;
    protected TextView pageTwoText;
    protected TextView pageThreeText;
    /**
     * Labels are stored so they can be applied when the view is later created.
     */
    private String pageOneLabel;
    private String pageTwoLabel;
    private String pageThreeLabel;
    /**
     * Counts start at zero, so every badge starts hidden.
     */
    private int pageOneCount = 0;
    private int pageTwoCount = 0;
    private int pageThreeCount;
    
    /**
     * Chainable; sets the text at once if the view exists, otherwise initViews applies the stored
     * label later.
     */
    public ThreePageSelectedFragment setPageOneLabel(String pageOneLabel) {
        this.pageOneLabel = pageOneLabel;
        if(this.pageOneText != null) {
            this.pageOneText.setText(pageOneLabel);
        }
        return this;
    }
    
    public ThreePageSelectedFragment setPageTwoLabel(String pageTwoLabel) {
        this.pageTwoLabel = pageTwoLabel;
        if(this.pageTwoText != null) {
            this.pageTwoText.setText(pageTwoLabel);
        }
        return this;
    }
    
    public ThreePageSelectedFragment setPageThreeLabel(String pageThreeLabel) {
        this.pageThreeLabel = pageThreeLabel;
        if(this.pageThreeText != null) {
            this.pageThreeText.setText(pageThreeLabel);
        }
        return this;
    }
    
    /**
     * The badge is used without a null check, so this can run only after initViews; for example a
     * count of 3 shows the badge, while 0 or a negative count hides it.
     */
    private ThreePageSelectedFragment setPageOneCount(int pageOneCount) {
        this.pageOneCount = pageOneCount;
        this.pageOneBadge.setVisibility(this.pageOneCount > 0 ? View.VISIBLE : View
                .GONE);
        return this;
    }
    
    private ThreePageSelectedFragment setPageTwoCount(int pageTwoCount) {
        this.pageTwoCount = pageTwoCount;
        this.pageTwoBadge.setVisibility(this.pageTwoCount > 0 ? View.VISIBLE : View.GONE);
        return this;
    }
    
    private ThreePageSelectedFragment setPageThreeCount(int pageThreeCount) {
        this.pageThreeCount = pageThreeCount;
        this.pageThreeBadge.setVisibility(this.pageThreeCount > 0 ? View.VISIBLE : View
                .GONE);
        return this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found inside onCreateView, so the fields are set before the fragment's view is
        // returned.
        View view = inflater.inflate(R.layout.view_selected_three, container, false);
        this.initViews(view);
        
        return view;
    }
    
    private void initViews(View view) {
        this.pageOneLayout = (RelativeLayout) view.findViewById(R.id.label_one);
        this.pageTwoLayout = (RelativeLayout) view.findViewById(R.id.label_two);
        this.pageThreeLayout = (RelativeLayout) view.findViewById(R.id.label_three);
        
        this.pageOneText = (TextView) view.findViewById(R.id.label_one_text);
        this.pageTwoText = (TextView) view.findViewById(R.id.label_two_text);
        this.pageThreeText = (TextView) view.findViewById(R.id.label_three_text);
        
        this.pageOneBadge = (TextView) view.findViewById(R.id.label_one_badge);
        this.pageTwoBadge = (TextView) view.findViewById(R.id.label_two_badge);
        this.pageThreeBadge = (TextView) view.findViewById(R.id.label_three_badge);
        
        this.setPageOneLabel(this.pageOneLabel);
        this.setPageTwoLabel(this.pageTwoLabel);
        this.setPageThreeLabel(this.pageThreeLabel);
        
        // Reapplies stored counts so the badges match them from the first frame.
        this.setPageOneCount(this.pageOneCount);
        this.setPageTwoCount(this.pageTwoCount);
        this.setPageThreeCount(this.pageThreeCount);
        
        View.OnClickListener pageOneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tab that is already selected does nothing, so the listener is not
                // notified twice for the same page.
                if(getPage() != 1) {
                    setPage(1);
                    notifyPageSelected();
                }
            }
        };
        
        View.OnClickListener pageTwoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getPage() != 2) {
                    setPage(2);
                    notifyPageSelected();
                }
            }
        };
        
        View.OnClickListener pageThreeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getPage() != 3) {
                    setPage(3);
                    notifyPageSelected();
                }
            }
        };
        
        // Both the layout and its text get the listener, so a tap on either selects the tab.
        this.pageThreeLayout.setOnClickListener(pageThreeClickListener);
        this.pageThreeText.setOnClickListener(pageThreeClickListener);
        
        this.pageTwoLayout.setOnClickListener(pageTwoClickListener);
        this.pageTwoText.setOnClickListener(pageTwoClickListener);
        
        this.pageOneLayout.setOnClickListener(pageOneClickListener);
        this.pageOneText.setOnClickListener(pageOneClickListener);
        
        // Paints the starting page; if getPage() is not 1, 2 or 3 no case matches and the tabs
        // keep the layout's own styling.
        this.notifyPageSelected();
    }
    
    @Override
    protected void notifyPageSelected() {
        // Colors are resolved through the application context returned by AppHelper.
        Context context = AppHelper.getAppContext();
        
        // The chosen tab gets white text; the other two get app_nav_bg text and the unselected
        // drawables, with left and right variants for the end tabs and a plain one for the middle
        // tab.
        switch(getPage()) {
            case 1:
                this.pageOneText.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
                this.pageOneLayout.setBackgroundResource(R.drawable.selected_shape_left);
                
                this.pageTwoText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageTwoLayout.setBackgroundResource(R.drawable.disselected_shape);
                
                this.pageThreeText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageThreeLayout.setBackgroundResource(R.drawable.disselected_shape_right);
                break;
            case 2:
                this.pageTwoText.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
                // The selected middle tab uses the app_nav_bg color as its background rather than
                // a drawable.
                this.pageTwoLayout.setBackgroundResource(R.color.app_nav_bg);
                
                this.pageOneText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageOneLayout.setBackgroundResource(R.drawable.disselected_shape_left);
                
                this.pageThreeText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageThreeLayout.setBackgroundResource(R.drawable.disselected_shape_right);
                break;
            case 3:
                this.pageThreeText.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
                this.pageThreeLayout.setBackgroundResource(R.drawable.selected_shape_right);
                
                this.pageTwoText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageTwoLayout.setBackgroundResource(R.drawable.disselected_shape);
                
                this.pageOneText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageOneLayout.setBackgroundResource(R.drawable.disselected_shape_left);
                break;
        }
        
        // The base notification runs only after the tabs have been restyled.
        super.notifyPageSelected();
    }
    
    
}
