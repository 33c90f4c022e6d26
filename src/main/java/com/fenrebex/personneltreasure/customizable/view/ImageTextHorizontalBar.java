/*
 * Builds a tappable row from an inflated layout: left icon, title, description, tip badge, right
 * arrow, top and bottom divider lines. init inflates the layout, fills the annotated fields with
 * xUtils view injection, adds the layout as this bar's child, reads XML attributes and then
 * re-runs a few setters from cached fields. Most setters write straight to the injected child
 * views. The left icon, description, tip visibility and bottom line also keep their value in
 * fields so applyDefaults can apply them again.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageTextHorizontalBar extends LinearLayout {

    @ViewInject(R.id.bitmapText)
    private TextView titleText;

    @ViewInject(R.id.bottom_line)
    private View bottomLine;

    @ViewInject(R.id.contentLayout)
    private RelativeLayout contentLayout;

    @ViewInject(R.id.top_line)
    private View topLine;

    @ViewInject(R.id.left_img)
    private ImageView leftIcon;

    @ViewInject(R.id.click_layout)
    private RelativeLayout clickLayout;

    @ViewInject(R.id.right_img)
    private ImageView rightIcon;

    @ViewInject(R.id.tip_text)
    private TextView tipText;
    
    @ViewInject(R.id.descriptionText_big)
    private TextView descriptionText;

    /**
     * Any negative id means no left icon; applyDefaults passes this value to setLeftIcon after the
     * attributes are read.
     */
    private int leftIconResId = -1;   // -1表示没有

    private LayoutInflater inflater;
    private Context context;

    /**
     * Unless attribute 4 sets it, applyDefaults writes this empty string and clears the
     * description text.
     */
    private String description = "";


    /**
     * Read by applyDefaults after setLeftIcon, so the final tip visibility always follows this
     * flag, even if setLeftIcon hid the tip.
     */
    private boolean tipVisible = false;
    private boolean bottomLineVisible = false;

    public ImageTextHorizontalBar(Context context) {
        super(context);
        init(context, null);
    }

    public ImageTextHorizontalBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    /**
     * Loops only over the attributes present in the XML and switches on their styleable index.
     * Each case reads that same index, so its default applies only when the value cannot be
     * resolved. Sizes are applied in pixels with COMPLEX_UNIT_PX, whereas the public font-size
     * setters pass plain setTextSize values, which are in sp.
     */
    private void applyAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ImageTextHorizontalBar);
        if (typedArray == null) {
            return;
        }

        for (int i = 0; i < typedArray.getIndexCount(); i++) {
                switch (typedArray.getIndex(i)) {
                    case 1:
                        setDescriptionBackground(typedArray.getResourceId(1, 2131231064));
                        break;
                    case 2:
                        setDescriptionFontColor(typedArray.getColor(2, Color.GRAY));
                        break;
                    case 3:
                        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(3, 13));
                        break;
                    case 4:
                        setDescription(typedArray.getString(4));
                        break;

                    case 5:
                        setBackgroudResourceId(typedArray.getResourceId(5, 2131231575));
                        break;
                    case 6:
                        setLeftIcon(typedArray.getResourceId(6, -1));
                        break;
                    case 7:
                        setRightGoIcon(typedArray.getResourceId(7, -1));
                        break;
                    case 8:
                        // The tip background takes effect only if the left icon is not GONE when
                        // this index is handled, so it depends on whether the left icon attribute
                        // ran before it.
                        setTipIcon(typedArray.getResourceId(8, 2131231064));
                        break;
                    case 9:
                        setTipFontColor(typedArray.getColor(9, Color.WHITE));
                        break;
                    case 10:
                        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(10, 5));
                        break;
                    case 11:
                        setTipText(typedArray.getString(11));
                        break;
                    case 12:
                        setTipVisility(typedArray.getBoolean(12, false));
                        break;
                    case 13:
                        setTitleFontColor(typedArray.getColor(13, Color.BLACK));
                        break;
                    case 14:
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(14, 15));
                        break;
                    case 15:
                        setTitleName(typedArray.getString(15));
                        break;
                    case 16:
                        setTopLineVisibility(typedArray.getBoolean(16, false));
                        break;
                    case 0:
                        setBottomLineVisibility(typedArray.getBoolean(0, false));
                        break;
                }
            
        }
        // The TypedArray goes back to the framework's pool after recycle and must not be read
        // afterwards.
        typedArray.recycle();
    }

    /**
     * The order is required: the attribute setters dereference the injected views, so inflate and
     * inject must run before applyAttributes. applyDefaults runs last so the cached fields
     * override anything the attributes changed.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's own root layout params are not applied;
        // addView then gives it this LinearLayout's default params.
        contentLayout = (RelativeLayout) inflater.inflate(2131427647, null);
        // Assigns each @ViewInject field by looking up its id inside contentLayout; the setters
        // fail with null views if this step is skipped.
        x.view().inject(this, contentLayout);

        this.addView(contentLayout);

        applyAttributes(attrs);
        applyDefaults();
    }

    /**
     * With no attributes set, this sequence runs as follows: setLeftIcon(-1) makes the icon and
     * tip GONE, setDescription("") clears the description, setTipVisility(false) keeps the tip
     * GONE, and setBottomLineVisibility(false) leaves the line INVISIBLE.
     */
    private void applyDefaults() {
        this.setLeftIcon(leftIconResId);
        this.setDescription(description);
        this.setTipVisility(tipVisible);
        this.setBottomLineVisibility(bottomLineVisible);
    }

    /*-----------------------------------------------以下为自定义View属性的设置方法--------------------------------------------*/

    private void setBackgroudResourceId(int resId) {
        // Sets the background on the inner click area, not on this bar.
        clickLayout.setBackgroundResource(resId);
    }

    public void setBottomLineVisibility(boolean visibile) {
        this.bottomLineVisible = visibile;
        // 设置为不可见的话只是占位，但是不显示
        bottomLine.setVisibility(visibile ? VISIBLE : INVISIBLE);
    }

    public void setDescription(int resid) {
        setDescription(context.getString(resid));
    }

    public void setDescription(String description) {
        this.description = description;
        descriptionText.setText(description);
    }

    public void setDescriptionBackground(int resourceId) {
        descriptionText.setBackgroundResource(resourceId);
    }

    public void setDescriptionFontColor(int textColor) {
        descriptionText.setTextColor(textColor);
    }

    public void setDescriptionFontSize(float descriptionFontSize) {
        descriptionText.setTextSize(descriptionFontSize);
    }

    public void setDescriptionVisibility(int visibility) {
        descriptionText.setVisibility(visibility);
    }

    /**
     * A negative id hides both the icon and the tip text. A non-negative id shows the icon but
     * does not show the tip again, so the caller must call setTipVisility(true) afterwards.
     */
    public void setLeftIcon(int resId) {
        this.leftIconResId = resId;
        // 设置为左边图片资源id为 -1无效
        if (resId < 0) {
            leftIcon.setVisibility(GONE);
            // 默认需要隐藏提示图标
            tipText.setVisibility(GONE);
        } else {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageResource(resId);
        }
    }

    /**
     * Clicks are handled by the inner click layout, so the listener is passed that view, not this
     * bar.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        clickLayout.setOnClickListener(onClickListener);
    }

    /**
     * Unlike the left icon, which becomes GONE, a missing right icon is only made INVISIBLE.
     */
    public void setRightGoIcon(int resid) {
        if (resid < 0) {
            // 不显示，但位置还在
            rightIcon.setVisibility(View.INVISIBLE);
        } else {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(resid);
        }
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setTipFontColor(int tipfontColor) {
        tipText.setTextColor(tipfontColor);
    }

    /**
     * Unlike the pixel sizes from XML, this value is in sp.
     */
    public void setTipFontSize(float fontSize) {
        tipText.setTextSize(fontSize);
    }

    public void setTipIcon(int resid) {
        if (leftIcon.getVisibility() != GONE) {
            tipText.setBackgroundResource(resid);
        }
    }

    public void setTipText(String tipText) {
        this.tipText.setText(tipText);
    }

    public void setTipVisility(boolean visibility) {
        this.tipVisible = visibility;
        // GONE rather than INVISIBLE, so a hidden tip takes no space.
        this.tipText.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setTitleFontColor(int titleFontColor) {
        titleText.setTextColor(titleFontColor);
    }

    public void setTitleFontSize(float titleFontSize) {
        this.titleText.setTextSize(titleFontSize);
    }

    public void setTitleName(int resid) {
        this.setTitleName(context.getString(resid));
    }

    public void setTitleName(String title) {
        this.titleText.setText(title);
    }

    /**
     * Unlike the bottom line, this state is not cached, so applyDefaults does not touch it.
     */
    public void setTopLineVisibility(boolean visibility) {
        // 设置为不可见的话只是占位，但是不显示
        topLine.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

}
