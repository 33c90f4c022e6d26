/*
 * Collects a code split over four EditTexts and reports it once all four are filled. Every text
 * change in any box runs submitIfComplete. That method moves focus to the first empty box, so
 * focus advances as the user types; when no box is empty, it joins the four boxes and passes the
 * result to codeListener. A shared key listener handles delete in an empty box by clearing the
 * last filled box. That box's text change then lets submitIfComplete set focus.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.util.CheckUtils;

/**
 * 验证码输入组件
 */
public class DynamicCodeView extends LinearLayout {

    private EditText codeBox1;
    private EditText codeBox2;
    private EditText codeBox3;
    private EditText codeBox4;

    public DynamicCodeView(Context context) {
        super(context);
        initView(context);
    }

    public DynamicCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DynamicCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * 当四个验证码都填满时，自动提交；否则聚焦第一个空单元格
     */
    private void submitIfComplete() {
        // Boxes are checked in order and trimmed, so whitespace counts as empty; e.g.
        // "1","2","","" sends focus to the third box.
        if (CheckUtils.isEmpty(codeBox1.getText().toString().trim())) {
            codeBox1.requestFocus();
        } else if (CheckUtils.isEmpty(codeBox2.getText().toString().trim())) {
            codeBox2.requestFocus();
        } else if (CheckUtils.isEmpty(codeBox3.getText().toString().trim())) {
            codeBox3.requestFocus();
        } else if (CheckUtils.isEmpty(codeBox4.getText().toString().trim())) {
            codeBox4.requestFocus();
        } else {
            String code1 = codeBox1.getText().toString().trim();
            String code2 = codeBox2.getText().toString().trim();
            String code3 = codeBox3.getText().toString().trim();
            String code4 = codeBox4.getText().toString().trim();
            if (codeListener != null) {
                // Any edit that leaves all four boxes filled reports the joined code again.
                codeListener.onCodeComplete(code1 + code2 + code3 + code4);
            }
        }
    }

    /**
     * Scans from the fourth box back to the first and clears only the last non-empty one; with
     * nothing filled it does nothing.
     */
    private void deleteLastDigit() {
        if (CheckUtils.isNotEmpty(codeBox4.getText().toString().trim())) {
            codeBox4.setText("");
            codeBox4.requestFocus();
        } else if (CheckUtils.isNotEmpty(codeBox3.getText().toString().trim())) {
            codeBox3.setText("");
            codeBox3.requestFocus();
        } else if (CheckUtils.isNotEmpty(codeBox2.getText().toString().trim())) {
            codeBox2.setText("");
            codeBox2.requestFocus();
        } else if (CheckUtils.isNotEmpty(codeBox1.getText().toString().trim())) {
            codeBox1.setText("");
            codeBox1.requestFocus();
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_dynamiccode, this);
        codeBox1 = findViewById(R.id.codeBox1);
        codeBox2 = findViewById(R.id.codeBox2);
        codeBox3 = findViewById(R.id.codeBox3);
        codeBox4 = findViewById(R.id.codeBox4);
        // One watcher serves all four boxes, since submitIfComplete rechecks every box whichever
        // one changed.
        final SimpleTextWatcher codeWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextEdited(Editable editable) {
                submitIfComplete();
            }
        };


        // 在空单元格按删除键时，清除最后一个已填写的单元格
        final OnKeyListener keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                EditText editText = (EditText) v;
                // Only key-down is handled, so one press deletes once. Returning true consumes the
                // event, while a delete in a non-empty box returns false and falls through to
                // normal editing.
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && CheckUtils.isEmpty(editText.getText())){
                    deleteLastDigit();
                    return true;
                }
                return false;
            }
        };

        codeBox1.setOnKeyListener(keyListener);
        codeBox2.setOnKeyListener(keyListener);
        codeBox3.setOnKeyListener(keyListener);
        codeBox4.setOnKeyListener(keyListener);

        codeBox1.addTextChangedListener(codeWatcher);
        codeBox2.addTextChangedListener(codeWatcher);
        codeBox3.addTextChangedListener(codeWatcher);
        codeBox4.addTextChangedListener(codeWatcher);


    }


    /**
     * 清空验证码单元格
     */
    public void clearCode(){
        // Each setText fires the watcher, so focus ends on the first box and no code is reported.
        codeBox1.setText("");
        codeBox2.setText("");
        codeBox3.setText("");
        codeBox4.setText("");
    }





    public interface OnDynamicCodeListener {
        void onCodeComplete(String code);
    }

    /**
     * Optional; submitIfComplete skips notifying when it is null.
     */
    private OnDynamicCodeListener codeListener;

    public void setOnDynamicCodeListener(OnDynamicCodeListener codeListener) {
        this.codeListener = codeListener;
    }
}
