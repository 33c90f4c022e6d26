/*
 * Binds a shared toolbar after each setContentView overload and offers setters for its title,
 * right-side text and image, click handlers, background and visibility. The views are found by id
 * in whichever layout was set, so a layout without them leaves the fields null and every setter
 * does nothing. Setters called before setContentView are ignored for the same reason.
 */
package com.fenrebex.personneltreasure.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

public abstract class ToolbarActivity extends BaseActivity {

    private RelativeLayout mToolbar;
    private FrameLayout mToolbarLeft;
    private TextView mToolbarMiddle;
    private FrameLayout mToolbarRight;
    private TextView mToolbarRightText;
    private ImageView mToolbarRightImage;

    /**
     * Runs again after every setContentView, so a new layout rebinds all fields. The left area
     * defaults to onBackPressed; setToolbarLeftClick replaces that listener.
     */
    private void initToolbarView() {
        mToolbarLeft = (FrameLayout) findViewById(R.id.toolbar_left);
        mToolbarMiddle = (TextView) findViewById(R.id.toolbar_middle);
        mToolbarRight = (FrameLayout) findViewById(R.id.toolbar_right);
        mToolbarRightText = (TextView) findViewById(R.id.toolbar_right_text);
        mToolbarRightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        mToolbar = (RelativeLayout) findViewById(R.id.common_toolbar);
        if (mToolbarLeft != null) {
            mToolbarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void hideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbarView();
    }

    /**
     * Takes a resource id for setBackgroundResource, so pass a drawable or color resource, not a
     * color int.
     */
    public void setToolbarBack(int resColor) {
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(resColor);
        }
    }

    public void setToolbarLeftClick(View.OnClickListener listener) {
        if (mToolbarLeft != null) {
            mToolbarLeft.setOnClickListener(listener);
        }
    }

    public void setToolbarMiddleText(String text) {
        if (mToolbarMiddle != null) {
            mToolbarMiddle.setText(text);
        }
    }

    public void setToolbarRightClick(View.OnClickListener listener) {
        if (mToolbarRight != null) {
            mToolbarRight.setOnClickListener(listener);
        }
    }

    public void setToolbarRightImage(int resImage) {
        if (mToolbarRightImage != null) {
            mToolbarRightImage.setImageResource(resImage);
        }
    }

    public void setToolbarRightText(String text) {
        if (mToolbarRightText != null) {
            mToolbarRightText.setText(text);
        }
    }

    public void showToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each overload calls super before looking up the views, because findViewById only finds views
     * once the layout is installed.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbarView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbarView();
    }
}
