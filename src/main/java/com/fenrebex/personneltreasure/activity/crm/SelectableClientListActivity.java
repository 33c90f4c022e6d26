/*
 * Lets the user pick a client. onCreate places a full list fragment and a search fragment in two
 * containers and gives both one callback. A search action on the keyboard runs search, which shows
 * the search container and passes the key to the search fragment. Clearing the box brings back the
 * full list. A picked client goes to onClientPicked, which returns it and finishes.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.d.ClientCallback;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.fragment.crm.SearchSelectedClientListFragment;
import com.fenrebex.personneltreasure.fragment.crm.SelectableClientListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

/**
 * Client picker: the paged client list, with a search box that swaps in the search results. The
 * tapped client goes back to the caller as the ClientEntity extra with RESULT_OK.
 */
public class SelectableClientListActivity extends NativeBaseFenrebexActivity {

    /**
     * Exactly one of the two containers is visible at a time; showSearch switches them.
     */
    private View listContainer;
    private View searchContainer;
    /**
     * Kept as a field because search must pass new keys to it.
     */
    private SearchSelectedClientListFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectable_client_list);
        setToolbarMiddleText(getScreenTitle());
        setupBackNavigation();

        listContainer = findViewById(R.id.list_container);
        searchContainer = findViewById(R.id.search_container);

        // Shared by both fragments, so a pick from the list or from the results is handled the
        // same way.
        ClientCallback callback = new ClientCallback() {
            @Override
            public void onClientSelected(ClientEntity clientEntity) {
                // A tap on a row without data gives null, which is ignored.
                if (clientEntity != null) {
                    onClientPicked(clientEntity);
                }
            }
        };
        SelectableClientListFragment listFragment = new SelectableClientListFragment();
        listFragment.setOnClientSelectedListener(callback);
        searchFragment = new SearchSelectedClientListFragment();
        searchFragment.setOnClientSelectedListener(callback);

        // Both fragments are added at once, so switching between them only changes container
        // visibility.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.list_container, listFragment);
        transaction.replace(R.id.search_container, searchFragment);
        transaction.commit();

        // Final so the listener below can read it.
        final EditText searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false and
                // keep their usual behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(readText(searchEdit));
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box brings the full list back.
                if (StringMoneyUtils.isBlank(s.toString())) {
                    showSearch(false);
                }
            }
        });
        // Starts on the full list.
        showSearch(false);
    }

    /**
     * A blank key keeps the full list; any other key shows the results for it.
     */
    private void search(String key) {
        if (StringMoneyUtils.isBlank(key)) {
            showSearch(false);
            return;
        }
        showSearch(true);
        searchFragment.applySearch(key);
    }

    private void showSearch(boolean searching) {
        listContainer.setVisibility(searching ? View.GONE : View.VISIBLE);
        searchContainer.setVisibility(searching ? View.VISIBLE : View.GONE);
    }

    /**
     * Protected so a subclass can show another title.
     */
    protected String getScreenTitle() {
        return AppHelper.getString2(R.string.crm_select_client);
    }

    /**
     * Hands the client back to the screen that asked for it.
     */
    protected void onClientPicked(ClientEntity client) {
        // The ClientEntity class name is the key, which NewEstimateDealActivity reads in
        // onActivityResult.
        Intent data = new Intent();
        data.putExtra(ClientEntity.class.getName(), client);
        setResult(RESULT_OK, data);
        finish();
    }
}
