/*
 * Runs a keyword search over messages. A keyword input sits on top, and below it a search-history
 * list and a MessageFragment without its filter bar share one container. Empty text shows the
 * history and hides the results. Any other text shows the results, copies the filters passed to
 * startSearch into the fragment and reloads from page 1. Each fragment is looked up by tag first,
 * so a recreated activity reuses restored instances instead of adding duplicates.
 */
package com.fenrebex.personneltreasure.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.common.KeyWordSearchFragment;
import com.fenrebex.personneltreasure.activity.common.SearchHistoryFragment;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.MapEntity;

import java.util.ArrayList;

public class MessageSearchActivity extends BaseActivity {

    private MessageFragment messageFragment;
    private SearchHistoryFragment historyFragment;

    /**
     * Filters are carried over from the caller, so the results are narrowed the same way as the
     * list the search was opened from.
     */
    public static void startSearch(Context context, long startTime, long endTime, ArrayList<MapEntity> readTypes, ArrayList<MapEntity> messageTypes) {
        Intent intent = new Intent(context, MessageSearchActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("readTypeList", readTypes);
        intent.putExtra("messageTypeList", messageTypes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_search);
        long startTime = getIntent().getLongExtra("startTime", 0);
        long endTime = getIntent().getLongExtra("endTime", 0);
        ArrayList<MapEntity> readTypes = getIntent().getParcelableArrayListExtra("readTypeList");
        ArrayList<MapEntity> messageTypes = getIntent().getParcelableArrayListExtra("messageTypeList");

        KeyWordSearchFragment restoredSearch = (KeyWordSearchFragment) getSupportFragmentManager().findFragmentByTag("keywordSearch");
        // A restored fragment is already attached, so it is added only when new, and the commit
        // still runs on the otherwise empty transaction.
        final KeyWordSearchFragment fragment = restoredSearch != null ? restoredSearch
                : KeyWordSearchFragment.newInstance(getString(R.string.hint_enter_keyword));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (restoredSearch == null) {
            transaction.add(R.id.top_search_container, fragment, "keywordSearch");
        }
        transaction.commit();

        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag("messageResult");
        boolean messageRestored = messageFragment != null;
        if (!messageRestored) {
            // Passing false hides the search and filter bar inside the results fragment.
            messageFragment = MessageFragment.newInstance(false);
        }
        transaction = getSupportFragmentManager().beginTransaction();
        if (!messageRestored) {
            transaction.add(R.id.search_content, messageFragment, "messageResult");
            // Results start hidden, although the fragment's own onViewCreated still makes its
            // first load.
            transaction.hide(messageFragment);
        }
        transaction.commit();

        historyFragment = (SearchHistoryFragment) getSupportFragmentManager().findFragmentByTag("searchHistory");
        boolean historyRestored = historyFragment != null;
        if (!historyRestored) {
            // The history words are filled in later, whenever the input becomes empty.
            historyFragment = SearchHistoryFragment.newInstance(null);
        }
        transaction = getSupportFragmentManager().beginTransaction();
        if (!historyRestored) {
            transaction.add(R.id.search_content, historyFragment, "searchHistory");
            // History is the visible panel before any text is typed.
            transaction.show(historyFragment);
        }
        transaction.commit();

        fragment.setTextChangeListener(new KeyWordSearchFragment.OnSearchTextChangeListener() {
            @Override
            public void onSearchTextChanged(String keyWord) {
                // An empty or null keyword returns to the history view and reloads the words from
                // AppPreferences, so entries saved since the last display appear.
                if (TextUtils.isEmpty(keyWord)) {
                    // show history fragment
                    FragmentTransaction showTransaction = getSupportFragmentManager().beginTransaction();
                    showTransaction.show(historyFragment);
                    showTransaction.commit();

                    FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
                    hideTransaction.hide(messageFragment);
                    hideTransaction.commit();

                    ArrayList<String> searchWords = AppPreferences.getInstance().getSearchHistory();
                    historyFragment.setHistoryWords(searchWords);
                } else {
                    // show message fragment
                    FragmentTransaction showTransaction = getSupportFragmentManager().beginTransaction();
                    showTransaction.show(messageFragment);
                    showTransaction.commit();

                    FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
                    hideTransaction.hide(historyFragment);
                    hideTransaction.commit();

                    // pageNo is reset first because loadList clears old results only on page 1;
                    // otherwise a new keyword's results would pile above the previous ones.
                    messageFragment.pageNo = 1;
                    messageFragment.searchText = keyWord;
                    // The filters captured at creation are written on every change, so each search
                    // uses the caller's filters.
                    messageFragment.startTime = startTime;
                    messageFragment.endTime = endTime;
                    messageFragment.setReadTypes(readTypes);
                    messageFragment.setMessageTypes(messageTypes);
                    messageFragment.loadList();
                }
            }
        });

        // The clear control closes the search screen rather than just emptying the text.
        fragment.setClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        historyFragment.setHistoryListener(new SearchHistoryFragment.HistoryListener() {
            @Override
            public void onHistoryClick(String keyword) {
                // Copies the chosen history keyword into the search input.
                fragment.setSearchText(keyword);
            }
        });
    }
}
