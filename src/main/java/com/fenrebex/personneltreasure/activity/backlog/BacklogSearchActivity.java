/*
 * Runs a keyword search over the backlog. The search bar fragment has its own container. A hidden
 * BacklogFragment and a visible SearchHistoryFragment share the result container. Empty text shows
 * the stored history. Any other text shows the results and reloads them with the keyword plus the
 * type and date filters from the launch intent. Tapping a history word puts it into the search
 * bar, and the clear button closes the screen.
 */
package com.fenrebex.personneltreasure.activity.backlog;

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

public class BacklogSearchActivity extends BaseActivity {
    private SearchHistoryFragment searchHistoryFragment;
    private BacklogFragment backlogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog_search);
        // Filters come from the launch intent under these literal keys; missing dates read as 0
        // and a missing type list as null.
        long startTime = getIntent().getLongExtra("startTime", 0);
        long endTime = getIntent().getLongExtra("endTime", 0);
        ArrayList<MapEntity> selectedTypes = getIntent().getParcelableArrayListExtra("select");
        KeyWordSearchFragment fragment = KeyWordSearchFragment.newInstance(getString(R.string.search));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.search_bar_container, fragment);
        transaction.commit();
        // The results fragment is added hidden, so only the history list shows until text is
        // typed.
        backlogFragment = BacklogFragment.newInstance(false);
        FragmentTransaction resultsTransaction = getSupportFragmentManager().beginTransaction();
        resultsTransaction.add(R.id.search_container, backlogFragment);
        resultsTransaction.hide(backlogFragment);
        resultsTransaction.commit();


        searchHistoryFragment = SearchHistoryFragment.newInstance(null);
        FragmentTransaction historyTransaction = getSupportFragmentManager().beginTransaction();
        historyTransaction.add(R.id.search_container, searchHistoryFragment);
        historyTransaction.show(searchHistoryFragment);
        historyTransaction.commit();

        fragment.setTextChangeListener(new KeyWordSearchFragment.OnSearchTextChangeListener() {
            @Override
            public void onSearchTextChanged(String text) {
                if (TextUtils.isEmpty(text)) {
                    FragmentTransaction showTransaction = getSupportFragmentManager().beginTransaction();
                    showTransaction.show(searchHistoryFragment);
                    showTransaction.commit();
                    FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
                    hideTransaction.hide(backlogFragment);
                    hideTransaction.commit();
                    // History is re-read from preferences each time the box empties, so words
                    // saved in the meantime appear.
                    ArrayList<String> words = AppPreferences.getInstance().getSearchHistory();
                    searchHistoryFragment.setHistoryWords(words);
                } else {
                    FragmentTransaction showTransaction = getSupportFragmentManager().beginTransaction();
                    showTransaction.show(backlogFragment);
                    showTransaction.commit();
                    FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
                    hideTransaction.hide(searchHistoryFragment);
                    hideTransaction.commit();
                    // The keyword and the filters captured in onCreate are assigned directly to
                    // the fragment on every non-empty change, right before loadData is called.
                    backlogFragment.searchText = text;
                    backlogFragment.selectedTypes = selectedTypes;
                    backlogFragment.startDate = startTime;
                    backlogFragment.endDate= endTime;
                    backlogFragment.loadData();
                }
            }
        });
        // Clearing the search bar closes the whole screen rather than resetting the results.
        fragment.setClearClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchHistoryFragment.setHistoryListener(new SearchHistoryFragment.HistoryListener() {
            @Override
            public void onHistoryClick(String text) {
                // Copies the tapped history word into the search bar.
                fragment.setSearchText(text);
            }
        });
    }
}
