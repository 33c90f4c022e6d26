/*
 * Keeps a de-duplicated list of words behind an ArrayAdapter and shows either that list with its
 * header or an empty message. The words come from AppPreferences when no mode type was given, and
 * otherwise from a server request that posts the mode type. Clearing follows the same split: it
 * wipes the preferences at once or waits for the server's answer. Every change goes through
 * setHistoryWords, which refills the list, redraws it and tells the listener whether any word is
 * left. The view is built in onCreateView and filled in onViewCreated, and the host may call
 * loadHistory again to refresh.
 */
package com.fenrebex.personneltreasure.activity.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The words searched before, newest first. Without a mode type they are the local history of
 * AppPreferences; with one (such as "APP_BACKLOG") they are kept by the server for that mode.
 * A tap on a word goes to the listener, which also hears whether any word is left.
 */
public class SearchHistoryFragment extends BaseFragment {

    /**
     * Serves both as the argument key and as the request field that carries the mode type to the
     * server.
     */
    private static final String ARG_MODE_TYPE = "messageModeType";

    private String modeType;
    /**
     * The adapter shows this list directly, so it is changed in place and never replaced.
     */
    private final ArrayList<String> words = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View headerView;
    private View emptyView;
    private HistoryListener historyListener;

    public static SearchHistoryFragment newInstance(String modeType) {
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE_TYPE, modeType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setHistoryListener(HistoryListener historyListener) {
        this.historyListener = historyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null mode type selects the local history in both loadHistory and clearHistory.
        modeType = getArguments() == null ? null : getArguments().getString(ARG_MODE_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);
        headerView = view.findViewById(R.id.layout_history_header);
        emptyView = view.findViewById(R.id.tv_history_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_search_history);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.item_search_history_layout,
                R.id.tv_history_word, words);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (historyListener != null) {
                    // No header rows are added to this list, so the position indexes words
                    // directly.
                    historyListener.onHistoryClick(words.get(position));
                }
            }
        });
        view.findViewById(R.id.tv_clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        // Shows the words already held, for example when the view is re-created, until loadHistory
        // replaces them.
        showWords();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadHistory();
    }

    /**
     * Shows the given words in place of the current ones.
     */
    public void setHistoryWords(List<String> history) {
        // Null, blank and repeated entries are skipped, and the first occurrence keeps its place:
        // ["a", " ", null, "a", "b"] becomes ["a", "b"] and the listener hears true. The duplicate
        // test compares untrimmed text, so "a" and "a " both stay.
        words.clear();
        if (history != null) {
            for (String word : history) {
                if (word != null && !word.trim().isEmpty() && !words.contains(word)) {
                    words.add(word);
                }
            }
        }
        showWords();
        // The listener is told even when the list was already empty, for example after clearing an
        // empty history.
        if (historyListener != null) {
            historyListener.onHistoryUpdated(!words.isEmpty());
        }
    }

    /**
     * Reads the history again, from the preferences or from the server.
     */
    public void loadHistory() {
        if (modeType == null) {
            setHistoryWords(AppPreferences.getInstance().getSearchHistory());
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(ARG_MODE_TYPE, modeType);
        H5ApiClient.createInstance().postJsonMap(ConstantUtil.HTTP_BACKLOG_SEARCH, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // An answer that arrives after the fragment has left its host does not touch the
                // views.
                if (isAdded()) {
                    // The words sit in the answer's "data" array and pass through the same
                    // filtering as local ones.
                    setHistoryWords(HttpParseUtil.parseArray(response, "data", String.class));
                }
            }
        });
    }

    private void clearHistory() {
        if (modeType == null) {
            AppPreferences.getInstance().clearSearchHistory();
            setHistoryWords(null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(ARG_MODE_TYPE, modeType);
        // The shown list is emptied only once the server has answered; until then the old words
        // stay visible.
        H5ApiClient.createInstance().postJsonMap(ConstantUtil.HTTP_BACKLOG_SEARCH_DEL, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (isAdded()) {
                    setHistoryWords(null);
                }
            }
        });
    }

    private void showWords() {
        // Before onCreateView there are no views; the words are still stored and appear once
        // onCreateView calls this again.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        headerView.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public interface HistoryListener {
        void onHistoryClick(String keyword);

        /**
         * The history was shown again; hasRecord tells whether it holds any word.
         */
        default void onHistoryUpdated(boolean hasRecord) {
        }
    }
}
