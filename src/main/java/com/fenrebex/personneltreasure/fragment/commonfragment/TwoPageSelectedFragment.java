/*
 * Draws a two-tab selector in which each tab is a layout holding a label and a badge. Tapping a
 * tab stores page 1 or 2 through the base class and restyles both tabs, giving the chosen one
 * white text and a filled background. Labels may be set before the view exists; initViews, run
 * from onCreateView, applies the stored labels and counts, wires the clicks and paints the
 * starting page. setCounts is the public way to update the badges.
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

public class TwoPageSelectedFragment extends BasePageSelectedFragment {
    
    protected RelativeLayout pageOneLayout;
    protected RelativeLayout pageTwoLayout;
    
    protected TextView pageOneText;
    protected TextView pageOneBadge;
    protected TextView pageTwoText;
    protected TextView pageTwoBadge;
    
    /**
     * Labels are stored so they can be applied when the view is later created.
     */
    private String pageOneLabel;
    private String pageTwoLabel;
    private int pageOneCount = 0;
    private int pageTwoCount = 0;
    
    /**
     * Chainable; sets the text at once if the view exists, otherwise initViews applies it later.
     */
    public TwoPageSelectedFragment setPageOneLabel(String pageOneLabel) {
        this.pageOneLabel = pageOneLabel;
        if(this.pageOneText != null) {
            this.pageOneText.setText(pageOneLabel);
        }
        return this;
    }
    
    public TwoPageSelectedFragment setPageTwoLabel(String pageTwoLabel) {
        this.pageTwoLabel = pageTwoLabel;
        if(this.pageTwoText != null) {
            this.pageTwoText.setText(pageTwoLabel);
        }
        return this;
    }
    
    /**
     * Maps counts by position: index 0 goes to page one, index 1 to page two, and any further
     * values are ignored. For example setCounts(5) updates only page one, and setCounts(0, 2)
     * hides the first badge and shows the second. The view must already exist, because the badges
     * are used without a null check.
     */
    public void setCounts(int... counts) {
        for(int i = 0; i < counts.length; i++) {
            if(i == 0) {
                this.setPageOneCount(counts[i]);
            }
            
            if(i == 1) {
                this.setPageTwoCount(counts[i]);
            }
        }
    }
    
    /**
     * Shows the badge only for a count above zero; a count of 0 or below hides it.
     */
    private TwoPageSelectedFragment setPageOneCount(int pageOneCount) {
        this.pageOneCount = pageOneCount;
        this.pageOneBadge.setVisibility(this.pageOneCount > 0 ? View.VISIBLE : View
                .GONE);
        return this;
    }
    
    private TwoPageSelectedFragment setPageTwoCount(int pageTwoCount) {
        this.pageTwoCount = pageTwoCount;
        this.pageTwoBadge.setVisibility(this.pageTwoCount > 0 ? View.VISIBLE : View.GONE);
        return this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found inside onCreateView, so the fields are set before the view is returned.
        View view = inflater.inflate(R.layout.view_selected_two, container, false);
        this.initViews(view);
        
        return view;
    }
    
    private void initViews(View view) {
        this.pageOneLayout = (RelativeLayout) view.findViewById(R.id.label_one);
        this.pageTwoLayout = (RelativeLayout) view.findViewById(R.id.label_two);
        
        this.pageOneText = (TextView) view.findViewById(R.id.label_one_text);
        this.pageTwoText = (TextView) view.findViewById(R.id.label_two_text);
        
        this.pageOneBadge = (TextView) view.findViewById(R.id.label_one_badge);
        this.pageTwoBadge = (TextView) view.findViewById(R.id.label_two_badge);
        
        this.setPageOneLabel(this.pageOneLabel);
        this.setPageTwoLabel(this.pageTwoLabel);
        this.setPageOneCount(this.pageOneCount);
        this.setPageTwoCount(this.pageTwoCount);
        
        View.OnClickListener pageOneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tab that is already selected does nothing, so the listener is not
                // notified again.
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
        
        // Both the layout and its text get the listener, so a tap on either selects the tab.
        this.pageTwoLayout.setOnClickListener(pageTwoClickListener);
        this.pageTwoText.setOnClickListener(pageTwoClickListener);
        
        this.pageOneLayout.setOnClickListener(pageOneClickListener);
        this.pageOneText.setOnClickListener(pageOneClickListener);
        
        // Paints the starting page; for a page other than 1 or 2 no case matches and the tabs keep
        // the layout's own styling.
        this.notifyPageSelected();
    }
    
    @Override
    protected void notifyPageSelected() {
        Context context = AppHelper.getAppContext();
        
        // The chosen tab gets white text and a selected drawable; the other tab gets app_nav_bg
        // text and an unselected drawable, with the left variant for tab one and the right variant
        // for tab two.
        switch(getPage()) {
            case 1:
                setPage(1);
                this.pageOneText.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
                this.pageOneLayout.setBackgroundResource(R.drawable.selected_shape_left);
                
                this.pageTwoText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageTwoLayout.setBackgroundResource(R.drawable.disselected_shape_right);
                break;
            case 2:
                setPage(2);
                
                this.pageTwoText.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
                this.pageTwoLayout.setBackgroundResource(R.drawable.selected_shape_right);
                
                this.pageOneText.setTextColor(ContextCompat.getColor(context, R.color.app_nav_bg));
                this.pageOneLayout.setBackgroundResource(R.drawable.disselected_shape_left);
                break;
        }
        
        // The base notification runs only after both tabs have been restyled.
        super.notifyPageSelected();
    }
    
    
}
