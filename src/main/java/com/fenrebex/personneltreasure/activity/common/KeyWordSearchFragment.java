/*
 * Shows a search box whose hint comes from the arguments, and passes the trimmed text to the
 * listener after every edit, including edits made by setSearchText. The keyboard's search action
 * stores a non-blank word through AppPreferences and hides the keyboard. The cancel control hides
 * the keyboard and hands the tap to the clear listener, leaving the text as it is. Both listeners
 * are read when an event happens, so they may be set before or after the view exists.
 */
package com.fenrebex.personneltreasure.activity.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;

/**
 * A search box with a cancel control. Every change of the trimmed text goes to the listener; the
 * keyboard's search action also keeps the word in the local search history.
 */
public class KeyWordSearchFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the hint that onCreateView reads back.
     */
    private static final String ARG_HINT = "hint";

    private EditText searchEdit;
    private OnSearchTextChangeListener textChangeListener;
    private View.OnClickListener clearClickListener;

    public static KeyWordSearchFragment newInstance(String hint) {
        KeyWordSearchFragment fragment = new KeyWordSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HINT, hint);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTextChangeListener(OnSearchTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setClearClickListener(View.OnClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    /**
     * Puts the word in the box, which runs the search through the listener.
     */
    public void setSearchText(String text) {
        // Before onCreateView has run there is no box, so the word is dropped rather than kept for
        // later.
        if (searchEdit == null) {
            return;
        }
        searchEdit.setText(text);
        // Moves the cursor to the end of the new word, so further typing appends to it.
        searchEdit.setSelection(searchEdit.getText().length());
        KeyBoardUtil.hideKeyBoard(searchEdit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_key_word_search_layout, container, false);
        searchEdit = (EditText) view.findViewById(R.id.et_key_word);
        // Without arguments the hint from the layout stays.
        if (getArguments() != null) {
            searchEdit.setHint(getArguments().getString(ARG_HINT));
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    // Trimming means "ab " and "ab" reach the listener as the same word, and a box
                    // holding only spaces reaches it as an empty string.
                    textChangeListener.onSearchTextChanged(s.toString().trim());
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // that action to the box's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String word = searchEdit.getText().toString().trim();
                    // A blank word is not written to the history, but the keyboard is still hidden
                    // and the action still counts as handled.
                    if (!word.isEmpty()) {
                        AppPreferences.getInstance().addSearchHistory(word);
                    }
                    KeyBoardUtil.hideKeyBoard(searchEdit);
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyBoard(searchEdit);
                if (clearClickListener != null) {
                    clearClickListener.onClick(v);
                }
            }
        });
        return view;
    }

    public interface OnSearchTextChangeListener {
        void onSearchTextChanged(String text);
    }
}
