/*
 * Turns typing in a search box into debounced search callbacks. Each text change cancels any
 * pending message and posts the trimmed text with a 300 ms delay; when the delay passes, the
 * handler hands that text to the OnSearchListener. Typing a, b and c within 300 ms therefore
 * produces a single onSearch call with abc. The background colour is read once at construction,
 * and the edit box is wired in onCreateView.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.helper.AppHelper;

public class BaseSearchFragment extends BaseFragment {
    private int backgroundColor;
    private ClearEditText searchEdit;
    private OnSearchListener searchListener;

    protected Handler handler;

    {
        // Runs in an instance initializer, so the colour comes from the application context and is
        // ready before the fragment is attached.
        backgroundColor = ContextCompat.getColor(AppHelper.getAppContext(), R.color.empty_and_search_background);

        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // so onSearch is delivered on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message code 1 carries the delayed search; its obj is the trimmed text,
                    // which may be empty.
                    case 1: {
                        String text = (String) msg.obj;
                        dispatchSearchText(text);
                        break;
                    }

                    default: {
                        super.handleMessage(msg);
                        break;
                    }
                }
            }
        };
    }

    private void initSearchEdit(View view) {
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.search_container);

        searchEdit = (ClearEditText) view.findViewById(R.id.et_search_word);
        /**
         * Watch the search word for change.
         */
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * Use handler to delay searching, to make UI not so laggy.
                 */
                handler.removeMessages(1);
                Message msg = handler.obtainMessage();
                // Trimmed, so typing abc followed by a space searches for abc again rather than
                // for a different string.
                msg.obj = searchEdit.getText().toString().trim();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 300);
            }
        });
    }

    protected void dispatchSearchText(String msg) {
        // Without a listener, the text is dropped.
        if (null != searchListener) {
            searchListener.onSearch(msg);
        }
    }

    public BaseSearchFragment setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_search_fragment_layout, container, false);
        initSearchEdit(view);
        view.setBackgroundColor(backgroundColor);
        return view;
    }

    public interface OnSearchListener {
        void onSearch(String text);
    }
}
