/*
 * Shows a clear icon at the right end of an edit field while the field has focus and holds text,
 * and empties the field when a touch is released over that icon. The constructor chain ends in
 * init, which fixes the icon once and registers the view as its own focus listener and text
 * watcher. Both of those paths call setClearIconVisible. onTouchEvent then treats a non-null right
 * compound drawable as the sign that the icon is showing.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.d.BooleanCallback;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * 功能：自定义EditText显示【清除】图标
 */

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Taken from the XML right drawable if one is set, otherwise from the default resource; sized
     * once in init and reused on every show.
     */
    private Drawable              clearDrawable; //右侧的【清除】图标，当输入框中有字符时出现
    private BooleanCallback clearTextListener; //清除文字事件的回调

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps normal EditText styling when the view
        // is built with no explicit style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearTextListener = null;
        init(context);
    }

    public BooleanCallback getOnClearTextListener() {
        return clearTextListener;
    }

    //输入框获得焦点 & 非焦点两种情况
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            boolean hasText = getText().length() > 0;
            setClearIconVisible(hasText);
        } else {
            setClearIconVisible(false);
        }
    }

    //重写TextWatcher的三个方法
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every edit, including the setText("") in onTouchEvent, so clearing the text
        // also hides the icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //设置【清除】图标的可见性
    public void setClearIconVisible(final boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Only the right slot changes; the left, top and bottom drawables are read back and passed
        // through unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //注意： 即使是使用了上面的设置setCompoundDrawables方法，Drawable的监听还是需要自己实现
        if (getCompoundDrawables()[2] != null) { //右侧的[清除]图标
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone is the icon's intrinsic width ending at the right padding, e.g.
                // width 300, paddingRight 10, intrinsic width 40 gives 250 < x < 290.
                boolean touchedCancelIcon = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchedCancelIcon) this.setText(""); //成功监听到点击右侧【清除】图标，并且已经清空文字
                // The callback fires on every release while the icon is shown, with true only when
                // the icon was hit.
                if (clearTextListener != null) clearTextListener.onToggle(touchedCancelIcon);
            }
        }
        return super.onTouchEvent(event);
    }

    private void init(Context context) {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) clearDrawable = getResources().getDrawable(R.drawable.bt_edittext_clear); //右侧删除的图标
        // setCompoundDrawables draws nothing without bounds, so a 20dp square is set before first
        // use.
        clearDrawable.setBounds(0, 0, DeviceUtil.dp2px(context, 20), DeviceUtil.dp2px(context, 20)); //设置clearDrawable的边界区域
        //设置没有文字时则隐藏
        setClearIconVisible(false); //默认设置隐藏图标
        setOnFocusChangeListener(this); //设置焦点变化的监听
        addTextChangedListener(this); //设置文本改变的监听
    }

    public void setOnClearTextListener(BooleanCallback clearTextListener) {
        this.clearTextListener = clearTextListener;
    }

}
