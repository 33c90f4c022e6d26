/*
 * Hosts a ContactFragment for the department tree in one container, with a grid of search results
 * laid over it. Typing in the search box schedules a search through a Handler. The search posts
 * the word and query type to the server, and a fitting answer hides the tree and shows the grid; a
 * blank word brings the tree back. In department-picker mode the search bar is hidden and the
 * screen ends when the tree reports a selected department. Tapping a result opens the roster page
 * or ContactDetailActivity, depending on the query type.
 */
package com.fenrebex.personneltreasure.activity.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.ContactAdapter;
import com.fenrebex.personneltreasure.bean.ContactEntity;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.customizable.section.DepartmentSingleSection;
import com.fenrebex.personneltreasure.fragment.contact.ContactFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.ContactListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The address book: the department tree, and a search over the people in it.
 * <p>
 * Extras: "queryType" ("addressBook" for the address book, "staff" for the roster, whose people
 * open on the roster page) and "tag". With tag "Department" the screen picks a department: the
 * tree comes from the organization service and a tap on a department's mark sends it as event
 * code 3 and closes the screen.
 */
public class ContactActivity extends NativeBaseFenrebexActivity implements DepartmentSingleSection.DepartmentSelectListener {

    /**
     * The what of the Handler's messages; pending ones are removed before each new one is sent and
     * again in onDestroy.
     */
    private static final int MSG_SEARCH = 1;

    private String queryType;
    private String scopeType;
    private View contactContainer;
    private View searchResultLayout;
    private GridView searchGrid;
    private TextView searchEmptyView;
    private EditText searchEdit;
    private ContactAdapter searchAdapter;
    private final List<ContactEntity> searchResults = new ArrayList<>();
    /**
     * The latest word handed to search, blank included; answers for any other word are ignored.
     */
    private String searchedWord;

    /**
     * Runs the delayed search on the thread that created the activity, so search can change views
     * directly.
     */
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                search((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        queryType = getIntent().getStringExtra("queryType");
        // Without the extra the screen behaves as the address book.
        if (queryType == null) {
            queryType = "addressBook";
        }
        scopeType = getIntent().getStringExtra("tag");

        setupBackNavigation();
        setToolbarMiddleText(AppHelper.getString2(isDepartmentPicker() ? R.string.select_department_title
                : R.string.contact_title));
        initViews();

        // A fragment restored on re-creation is kept; it gets back the scope and query type.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.contact_container);
        // Adding a fragment only when none was restored keeps a single one in the container after
        // re-creation.
        if (restored instanceof ContactFragment) {
            ((ContactFragment) restored).setScopeType(scopeType).setQueryType(queryType);
        } else {
            ContactFragment fragment = new ContactFragment().setScopeType(scopeType).setQueryType(queryType);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contact_container, fragment);
            transaction.commit();
        }
    }

    private boolean isDepartmentPicker() {
        return "Department".equals(scopeType);
    }

    private void initViews() {
        contactContainer = findViewById(R.id.contact_container);
        searchResultLayout = findViewById(R.id.search_result_layout);
        searchGrid = (GridView) findViewById(R.id.search_result_grid);
        searchEmptyView = (TextView) findViewById(R.id.tv_search_empty);
        searchEdit = (EditText) findViewById(R.id.et_contact_search);
        searchAdapter = new ContactAdapter(context, searchResults);
        searchGrid.setAdapter(searchAdapter);
        searchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A result without a staff id does nothing; see openContact.
                openContact(searchAdapter.getStaffIdAt(position));
            }
        });
        // The tree shows first; the result grid appears only after a search answer.
        setViewsVisibility(View.GONE, searchResultLayout);

        // Departments are picked from the tree only.
        if (isDepartmentPicker()) {
            // Returning here also skips attaching the text watcher, so no search can start in this
            // mode.
            setViewsVisibility(View.GONE, findViewById(R.id.search_bar));
            return;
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
                // Searches once typing has paused.
                searchHandler.removeMessages(MSG_SEARCH);
                // Each edit cancels the pending search and schedules a new one 300 ms later;
                // typing "a" and then "ab" within that time searches only "ab".
                Message msg = searchHandler.obtainMessage(MSG_SEARCH, s.toString().trim());
                searchHandler.sendMessageDelayed(msg, 300);
            }
        });
    }

    /**
     * Same rule as the tree's grid: roster people open on the roster page, others natively.
     */
    private void openContact(String staffId) {
        if (StringMoneyUtils.isBlank(staffId)) {
            return;
        }
        if ("staff".equals(queryType)) {
            // The person's id goes into the roster page address as userId, and the title is passed
            // empty.
            WebViewActivity.startWithTitle(context, AppHelper.getBaseUrl() + "api/roster/detail/v1?userId=" + staffId, "");
        } else {
            ContactDetailActivity.start(context, staffId);
        }
    }

    private void search(final String word) {
        searchedWord = word;
        // Clearing the box restores the tree without a request; because searchedWord is now blank,
        // a late answer for the earlier word is dropped.
        if (StringMoneyUtils.isBlank(word)) {
            setViewsVisibility(View.GONE, searchResultLayout);
            setViewsVisibility(View.VISIBLE, contactContainer);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyWord", word);
        // The query type is sent with the word; it is the same value handed to the tree fragment.
        params.put("queryType", queryType);
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_CONTACT_SEARCH_TREE, context, params,
                new ContactListParser());
        executeRequest(request, false, new ResultCallback<List<ContactEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<ContactEntity> result, boolean isCache) {
                // An answer to a word that is no longer in the box is dropped.
                if (!word.equals(searchedWord)) {
                    return;
                }
                showSearchResults(word, result);
            }
        });
    }

    private void showSearchResults(String word, List<ContactEntity> result) {
        searchResults.clear();
        // A null or empty answer still switches to the result area, where the empty message
        // replaces the grid.
        if (!isListEmpty(result)) {
            searchResults.addAll(result);
        }
        // The adapter gets the word the results belong to along with the new list.
        searchAdapter.setKeyword(word);
        searchAdapter.notifyDataSetChanged();
        setViewsVisibility(View.GONE, contactContainer);
        setViewsVisibility(View.VISIBLE, searchResultLayout);
        setViewsVisibility(searchResults.isEmpty() ? View.VISIBLE : View.GONE, searchEmptyView);
        setViewsVisibility(searchResults.isEmpty() ? View.GONE : View.VISIBLE, searchGrid);
    }

    @Override
    public void onDepartmentSelect(DepartmentEntity entity, boolean selected) {
        // Only a selection in picker mode counts; a deselection or a null department leaves the
        // screen open.
        if (!isDepartmentPicker() || entity == null || !selected) {
            return;
        }
        // The department goes out on the event bus with code 3 before the screen closes, so a
        // subscriber receives it after this screen is gone.
        EventBusUtil.sendEvent(new Event<DepartmentEntity>(3, entity));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a search still waiting, so it does not run against a destroyed screen.
        searchHandler.removeMessages(MSG_SEARCH);
        super.onDestroy();
    }
}
