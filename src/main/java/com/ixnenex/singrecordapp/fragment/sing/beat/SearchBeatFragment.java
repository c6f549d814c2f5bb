/*
 * Runs a beat search screen with three parts: an overview of the user's past search keywords and
 * suggested keywords, a delayed live suggestion list under the input, and a paged result list with
 * native ads mixed in. Typing schedules searchRunnable through handler. Submitting, or tapping a
 * history row, a suggestion or the show-all row, clears beatResults and goes through
 * loadAdsThenSearch, which waits for the first ad outcome before calling searchBeats. searchBeats
 * saves a search ActionLog, queries Beat by title or singer, and appends pages whose offset
 * ignores ads; insertAdItems then places the ads. A running suggestion query is cancelled by newer
 * activity, and a stale result page is dropped by comparing it with resultQuery.
 */
package com.ixnenex.singrecordapp.fragment.sing.beat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.BeatAdapter;
import com.ixnenex.singrecordapp.adapter.HeaderRecyclerViewAdapter;
import com.ixnenex.singrecordapp.adapter.SearchHistoryAdapter;
import com.ixnenex.singrecordapp.adapter.SearchSuggestionAdapter;
import com.ixnenex.singrecordapp.base.BaseBackFragment;
import com.ixnenex.singrecordapp.entity.ActionLog;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.SearchSuggestion;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.event.Counter;
import com.ixnenex.singrecordapp.util.AdUnitIds;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.CountryCodePrefs;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SearchBeatFragment extends BaseBackFragment {

    private final String TAG = SearchBeatFragment.class.getSimpleName();

    @BindView(R.id.etSearch)
    EditText etSearch;

    @BindView(R.id.llOverviewSearch)
    LinearLayout llOverviewSearch;
    @BindView(R.id.rvSearchHistory)
    RecyclerView rvSearchHistory;

    @BindView(R.id.rvBeatResult)
    RecyclerView rvBeatResult;
    private BeatAdapter beatAdapter;
    /**
     * Mixed list of Beat and UnifiedNativeAd objects shared with beatAdapter; its size minus the
     * ads is the next page's offset, and a size of 0 means a fresh search.
     */
    private List<Object> beatResults = new ArrayList<>();

    private SearchHistoryAdapter historyAdapter;
    /**
     * Deduplicated ActionLog rows shared with historyAdapter; once loaded, it ends with one empty
     * ActionLog that the click listener treats as the clear-all row.
     */
    private List<Object> historyItems = new ArrayList<>();

    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;
    /**
     * Every fetched history log, duplicates included, so hiding a keyword or clearing all updates
     * each server row, not only the one shown.
     */
    private List<ActionLog> actionLogs = new ArrayList<>();

    /**
     * Keyword of the search in progress; load-more pages reuse it, and the IME search action
     * compares against it to avoid repeating a search already on screen.
     */
    private String currentKeyword;

    private CountryCodePrefs countryProvider;
    /**
     * Filter for suggested keywords, set from CountryCodePrefs in onCreate and switched to "ALL"
     * when the local country has none.
     */
    private String country = "";
    @BindView(R.id.ivCloseSearch)
    AppCompatImageView ivCloseSearch;
    @BindView(R.id.no_result_textView)
    TextView noResultTextView;

    /**
     * Native ads loaded for this fragment; once it is non-empty, later searches skip ad loading
     * and reuse these ads.
     */
    private ArrayList<UnifiedNativeAd> adList = new ArrayList<>();
    /**
     * Text set by code rather than typed; afterTextChanged skips scheduling suggestions while the
     * field equals it, so filling the box from history or a search does not open the suggestion
     * list.
     */
    private String suppressedText = "";

    /**
     * Suggested keywords shown in the history list, filled by loadSuggestionKeywords.
     */
    private List<SearchSuggestion> suggestions = new ArrayList<>();

    public static SearchBeatFragment newInstance() {
        Bundle args = new Bundle();
        SearchBeatFragment fragment = new SearchBeatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so closeFragment receives Counter events
        // for the whole life of the fragment, not only while its view exists.
        EventBus.getDefault().register(this);
        countryProvider = new CountryCodePrefs(_mActivity);
        country = countryProvider.getCountryCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_beat, container, false);
        // Binding must come before setupViews and loadSearchHistory, which both use the bound
        // views.
        ButterKnife.bind(this, view);
        setupViews();
        loadSearchHistory();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending suggestion run so it cannot fire after the fragment is destroyed.
        handler.removeCallbacks(searchRunnable);
    }

    /**
     * Wires both adapters and every input listener and builds searchRunnable; it must run before
     * any text change, because the watcher and scheduleSuggestionSearch use suggestionAdapter and
     * searchRunnable.
     */
    private void setupViews() {
        showOverview();
        etSearch.requestFocus();
        InputMethodManager manager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        AppUtils.setSoftInputMode(_mActivity, 1);

        beatAdapter = new BeatAdapter(_mActivity);
        beatAdapter.setLoadMoreListener(new HeaderRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more only continues a search already started; with an empty list there is
                // no page to continue.
                if (beatResults.size() != 0) {
                    searchBeats(currentKeyword);
                }
            }
        });
        beatAdapter.setItems(beatResults);
        rvBeatResult.setAdapter(beatAdapter);
        rvBeatResult.setLayoutManager(new LinearLayoutManager(_mActivity));

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Pressing search again on the keyword whose results are already shown only
                    // hides the keyboard instead of restarting from the first page.
                    if (etSearch.getText().toString().equals(currentKeyword) && rvBeatResult.getVisibility() == View.VISIBLE) {
                        hideSoftInput();
                    } else {
                        // Clearing first makes the new search start at offset 0 and show the
                        // full-screen loader.
                        beatResults.clear();
                        beatAdapter.notifyDataSetChanged();
                        loadAdsThenSearch(etSearch.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only input hides the suggestions and the clear button
                // without scheduling a query.
                if (etSearch.getText().toString().trim().length() == 0) {
                    suggestionLayout.setVisibility(View.GONE);
                    ivCloseSearch.setVisibility(View.GONE);
                } else {
                    ivCloseSearch.setVisibility(View.VISIBLE);
                    // Text equal to suppressedText came from setSearchText, so no suggestion
                    // lookup runs; any other text schedules one and ends the suppression.
                    if (!etSearch.getText().toString().equals(suppressedText)) {
                        scheduleSuggestionSearch(etSearch.getText().toString());
                        suppressedText = "";
                    }
                }
            }
        });

        historyAdapter = new SearchHistoryAdapter(_mActivity, historyItems, suggestions);
        historyAdapter.setHistoryRemoveListener(new SearchHistoryAdapter.HistoryRemoveListener() {
            @Override
            public void onHistoryRemove(List<Object> items, int position) {
                // The shown row stands for all logs sharing its keyword, so every matching log in
                // actionLogs is hidden and saved separately, and each confirmed save removes that
                // log from items.
                Object item = items.get(position);
                if (item instanceof ActionLog) {
                    ActionLog eachLog = (ActionLog) item;
                    //looking for the item in actionlogs that needs to be deleted
                    for (ActionLog each : actionLogs) {
                        if (each.getKeyword().equals(eachLog.getKeyword())) {
                            each.setShowOnSearchHistory(false);
                            // The row is removed only once the server confirms the save; on
                            // failure it stays and a toast says so.
                            each.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        items.remove(each);
                                        historyAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(_mActivity, "error", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });

        historyAdapter.setHistoryClickListener(new SearchHistoryAdapter.HistoryClickListener() {
            @Override
            public void onHistoryClick(List<Object> items, int position) {
                Object item = items.get(position);
                // Every row except the last opens that keyword's search; the last row is the empty
                // ActionLog appended by loadSearchHistory and acts as clear-all.
                if (position < items.size() - 1) {
                    if (item instanceof ActionLog) {
                        ActionLog log = (ActionLog) item;
                        setSearchText(log.getKeyword());
                        beatResults.clear();
                        beatAdapter.notifyDataSetChanged();
                        loadAdsThenSearch(log.getKeyword());
                    }
                } else {
                    // Hides every fetched log, duplicates included, and saves them in one batch;
                    // both lists are emptied only after the save succeeds.
                    for(Object eachItem : actionLogs){
                        if(eachItem instanceof ActionLog){
                            ActionLog eachAction = (ActionLog)eachItem;
                            eachAction.setShowOnSearchHistory(false);
                        }
                    }
                    try{
                        ParseObject.saveAllInBackground(actionLogs, new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e == null){
                                    items.clear();
                                    actionLogs.clear();
                                    historyAdapter.notifyDataSetChanged();
                                }else{
                                    Toast.makeText(_mActivity, "error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }catch (Exception e){
                        Toast.makeText(_mActivity, "error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        historyAdapter.setSuggestionClickListener(new SearchHistoryAdapter.SuggestionClickListener() {
            @Override
            public void onSuggestionClick(String keyword) {
                // The input field is filled later by searchBeats, which sets the text when it
                // differs from the keyword.
                beatResults.clear();
                beatAdapter.notifyDataSetChanged();
                loadAdsThenSearch(keyword);
            }
        });

        rvSearchHistory.setAdapter(historyAdapter);
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(_mActivity));

        suggestionAdapter = new SearchSuggestionAdapter();
        suggestionSearchRecycleView.setAdapter(suggestionAdapter);
        suggestionSearchRecycleView.setLayoutManager(new LinearLayoutManager(_mActivity));

        // Runs one second after the last edit and reads the field when it runs, so the latest text
        // is used.
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                if (etSearch.getText().toString().trim().length() == 0) {
                    suggestionLayout.setVisibility(View.GONE);
                } else {
                    suggestionLayout.setVisibility(View.VISIBLE);
                    // The typed text is wrapped in a red font tag and rendered with Html.fromHtml
                    // as the title of the show-all row.
                    String htmlRender = String.format(Locale.US,
                            "%s '<font color='red'>%s</font>'",
                            getString(R.string.view_all_search),
                            etSearch.getText().toString());
                    suggestionBeatTitle.setText(Html.fromHtml(htmlRender));
                    suggestionAdapter.setQuery(etSearch.getText().toString());
                    aviLoadingSuggestion.setVisibility(View.VISIBLE);
                    // The keyword is normalized and lower-cased before the contains match on
                    // titleSearch and singerSearch.
                    String keyword = AppUtils.normalizeForSearch(etSearch.getText().toString())
                            .toLowerCase();
                    ParseQuery<Beat> titleQuery = ParseQuery.getQuery("Beat");
                    titleQuery.whereContains("titleSearch", keyword);

                    ParseQuery<Beat> singerQuery = ParseQuery.getQuery("Beat");
                    singerQuery.whereContains("singerSearch", keyword);

                    List<ParseQuery<Beat>> queries = new ArrayList<>();
                    queries.add(titleQuery);
                    queries.add(singerQuery);

                    // A beat matches when either field contains the keyword; only status 1 rows
                    // are kept, at most 6 are returned, and searchQuery is kept so a newer edit or
                    // a full search can cancel it.
                    searchQuery = ParseQuery.or(queries);
                    searchQuery.whereEqualTo("status", 1);
                    searchQuery.setLimit(6);
                    searchQuery.findInBackground(new FindCallback<Beat>() {
                        @Override
                        public void done(List<Beat> objects, ParseException e) {
                            aviLoadingSuggestion.hide();
                            aviLoadingSuggestion.setVisibility(View.GONE);
                            if (e == null) {
                                // Results are appended to the list that scheduleSuggestionSearch
                                // cleared when this lookup was scheduled.
                                suggestionAdapter.getBeats().addAll(objects);
                                suggestionAdapter.setQuery(etSearch.getText().toString());
                                suggestionAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Fetches up to 100 of the current user's visible search logs (action type 1), most recently
     * updated first, and shows each keyword once.
     */
    private void loadSearchHistory() {
        loadSuggestionKeywords();

        ParseQuery<ActionLog> query = ParseQuery.getQuery(ActionLog.class);
        query.whereEqualTo("user_id", ParseUser.getCurrentUser());
        query.whereEqualTo("action_type", 1);
        query.orderByDescending("updatedAt");
        query.setLimit(100);
        query.whereEqualTo("show_on_search_history", true);
        query.findInBackground(new FindCallback<ActionLog>() {
            @Override
            public void done(List<ActionLog> objects, ParseException e) {
                if (e == null) {
                    Map<String, Integer> keywords = new HashMap<>();
                    actionLogs = objects;
                    for (ActionLog log : objects) {
                        // Deduplication keeps the first, most recently updated log of each
                        // keyword; for example, logs for "a", "b", "a" give the rows "a", "b".
                        if (!keywords.containsKey(log.getKeyword())) {
                            keywords.put(log.getKeyword(), 1);
                            historyItems.add(log);
                        }
                    }
                    // The trailing empty ActionLog is the clear-all row used by the history click
                    // listener; it is added even when no logs come back.
                    historyItems.add(new ActionLog());
                    historyAdapter.notifyDataSetChanged();
                } else {
                    // Other failures leave the history empty without any message.
                    if (e.getCode() == ParseException.CONNECTION_FAILED) {
                        AppUtils.showConnectionError(_mActivity);
                    }
                }
            }
        });

    }


    /**
     * suppressedText is set before setText because setText fires afterTextChanged straight away,
     * and the watcher must already see the match.
     */
    private void setSearchText(String keyword) {
        suppressedText = keyword;
        etSearch.setText(keyword);
    }


    /**
     * Skipped entirely when offline, which leaves the suggestions empty.
     */
    private void loadSuggestionKeywords() {
        if (AppUtils.isNetworkUnavailable(_mActivity)) {
            return;
        }

        ParseQuery<SearchSuggestion> suggestionQuery = ParseQuery.getQuery(SearchSuggestion.class);
        suggestionQuery.orderByAscending("order");
        suggestionQuery.whereEqualTo("country", country);
        suggestionQuery.setLimit(6);
        suggestionQuery.findInBackground(new FindCallback<SearchSuggestion>() {
            @Override
            public void done(List<SearchSuggestion> objects, ParseException e) {
                if (e == null) {
                    try {
                        // With no rows for the local country it retries once with "ALL"; once
                        // country is "ALL" an empty result is accepted, which ends the recursion,
                        // and the switch stays in the field.
                        if (objects.size() == 0 && !country.equals("ALL")) {
                            country = "ALL";
                            loadSuggestionKeywords();
                        } else {
                            suggestions.addAll(objects);
                            historyAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
            }

        });
    }


    @BindView(R.id.aviSuggestion)
    AVLoadingIndicatorView aviLoadingSuggestion;
    @BindView(R.id.suggestion_layout)
    View suggestionLayout;
    @BindView(R.id.recycle_view_suggestion_search)
    RecyclerView suggestionSearchRecycleView;
    /**
     * Latest suggestion query; scheduleSuggestionSearch and searchBeats cancel it while it is
     * running.
     */
    private ParseQuery<Beat> searchQuery;
    private SearchSuggestionAdapter suggestionAdapter;
    @BindView(R.id.textView_suggestion_title)
    TextView suggestionBeatTitle;
    private Runnable searchRunnable;
    /**
     * Created with the fragment and used only to delay searchRunnable.
     */
    private Handler handler = new Handler();

    /**
     * Cancels a running suggestion query and clears the shown suggestions at once, then restarts
     * the 1000 ms delay, so fast typing leads to one query after the pause.
     */
    private void scheduleSuggestionSearch(String query) {
        Log.e("AAA", query);
        if (searchQuery != null && searchQuery.isRunning()) {
            searchQuery.cancel();
        }
        suggestionAdapter.getBeats()
                .clear();
        suggestionAdapter.notifyDataSetChanged();

        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 1000);
    }


    /**
     * Fetches the next page of 20 beats for keyword; it serves both new searches (beatResults
     * already cleared) and load-more calls.
     */
    private void searchBeats(String keyword) {
        currentKeyword = keyword;
        // The full-screen loader shows only for the first page.
        if (beatResults.size() == 0) {
            aviLoading.show();
            aviLoading.setVisibility(View.VISIBLE);
        }
        // Stops any suggestion query or pending suggestion run so the list cannot reappear over
        // the results.
        if (searchQuery != null && searchQuery.isRunning()) {
            searchQuery.cancel();
        }
        handler.removeCallbacks(searchRunnable);
        suggestionLayout.setVisibility(View.GONE);

        AppUtils.setSoftInputMode(_mActivity, 0);
        noResultTextView.setVisibility(View.GONE);

        // The keyword is written into the field through setSearchText so it does not schedule
        // suggestions.
        if (!etSearch.getText().toString().equals(keyword)) {
            setSearchText(keyword);
        }

        // Both early exits reset load-more so the adapter can request again later.
        if (AppUtils.isNetworkUnavailable(_mActivity)) {
            aviLoading.hide();
            aviLoading.setVisibility(View.GONE);
            beatAdapter.resetLoadingMore();
            return;
        }

        if (etSearch.getText().toString().trim().isEmpty()) {
            Toast.makeText(_mActivity, R.string.empty_search_input_warning, Toast.LENGTH_SHORT).show();
            aviLoading.hide();
            aviLoading.setVisibility(View.GONE);
            beatAdapter.resetLoadingMore();
            return;
        }

        showResults();

        // This runs for every page, load-more included, so each page saves a new visible history
        // log and sends both analytics events.
        ActionLog searchLog = new ActionLog();
        searchLog.setUser((User)ParseUser.getCurrentUser());
        searchLog.setKeyword(keyword);
        searchLog.setActionTime(new Date());
        searchLog.setActionType(1);
        searchLog.setShowOnSearchHistory(true);
        searchLog.saveInBackground();


        Answers.getInstance().logCustom(
                new CustomEvent("search beat")
                        .putCustomAttribute("user id", ParseUser.getCurrentUser().getObjectId())
                        .putCustomAttribute("keyword", keyword));

        // If a put fails, extraData stays partial, and the event is sent anyway.
        JSONObject extraData = new JSONObject();
        try{
            extraData.put("user_id", ParseUser.getCurrentUser().getObjectId());
            extraData.put("keyword", keyword);
        }catch (Exception e){

        }
        AppUtils.logEvent("search beat", extraData, _mActivity);


        String searchKeyword = AppUtils.normalizeForSearch(keyword).toLowerCase();

        ParseQuery<Beat> titleQuery = ParseQuery.getQuery("Beat");
        titleQuery.whereContains("titleSearch", searchKeyword);

        ParseQuery<Beat> singerQuery = ParseQuery.getQuery("Beat");
        singerQuery.whereContains("singerSearch", searchKeyword);

        List<ParseQuery<Beat>> queries = new ArrayList<>();
        queries.add(titleQuery);
        queries.add(singerQuery);

        ParseQuery<Beat> query = ParseQuery.or(queries);
        query.whereEqualTo("status", 1);
        query.setLimit(20);
        // Offset is the number of beats in the list, ads left out; the first page always starts at
        // 0 because callers clear the list.
        int skip = beatResults.size();
        // Ads already in the list are taken out of the offset; for example, 21 rows that include
        // one ad give a skip of 20.
        for (UnifiedNativeAd ad : adList) {
            if (beatResults.contains(ad)) {
                skip--;
            }
        }
        query.setSkip(skip);
        // Recording the query lets the callback tell whether a newer search has replaced it.
        resultQuery = query;
        query.findInBackground(new FindCallback<Beat>() {
            @Override
            public void done(List<Beat> objects, ParseException e) {
                // A page of a search that a newer search replaced is dropped.
                if (query != resultQuery) {
                    return;
                }
                aviLoading.hide();
                aviLoading.setVisibility(View.GONE);
                if (e == null) {
                    beatResults.addAll(objects);
                    beatAdapter.notifyDataSetChanged();
                    // Ads are placed after the page is appended, so their positions count the new
                    // beats.
                    insertAdItems();
                    beatAdapter.resetLoadingMore();
                    // An empty page ends paging, and a failed page also stops it below.
                    if (objects.size() == 0) {
                        beatAdapter.setLoadMoreAllowed(false);
                    } else {
                        beatAdapter.setLoadMoreAllowed(true);
                    }
                } else {
                    beatAdapter.resetLoadingMore();
                    beatAdapter.setLoadMoreAllowed(false);
                }

                // The no-result text appears only while the results screen is showing, not after
                // back has returned to the overview.
                if (beatResults.size() == 0 && rvBeatResult.getVisibility() == View.VISIBLE) {
                    noResultTextView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void showOverview() {
        llOverviewSearch.setVisibility(View.VISIBLE);
        rvBeatResult.setVisibility(View.GONE);
        noResultTextView.setVisibility(View.GONE);
    }

    private void showResults() {
        llOverviewSearch.setVisibility(View.GONE);
        rvBeatResult.setVisibility(View.VISIBLE);
    }

    /**
     * Pops the fragment and resets the soft input mode that setupViews changed.
     */
    @OnClick(R.id.ivBack)
    public void clickBack(View view) {
        pop();
        AppUtils.setSoftInputMode(_mActivity, 0);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back from the results returns to the overview first; only from the overview does it
        // leave the fragment.
        if (rvBeatResult.getVisibility() == View.VISIBLE) {
            showOverview();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @OnClick(R.id.ivCloseSearch)
    public void clickCloseSearch(View view) {
        // Clearing through setSearchText leaves suppressedText empty, and the empty text then
        // hides the suggestions and this button.
        setSearchText("");
        AppUtils.setSoftInputMode(_mActivity, 0);
    }

    @OnClick(R.id.show_all_result_view)
    public void showAllSearch(View view) {
        // Searches the full text currently in the field, not only the six suggestions shown.
        suggestionLayout.setVisibility(View.GONE);
        beatResults.clear();
        beatAdapter.notifyDataSetChanged();
        loadAdsThenSearch(etSearch.getText().toString());
    }

    @Subscribe
    public void closeFragment(Counter counter) {
        // Only a count of 1 closes this screen; other Counter values are ignored.
        if (counter.count == 1) {
            pop();
        }
    }

    // Places loaded native ads into the result list, one every six items starting at position 5.
    private void insertAdItems() {
        // Walks adList from last to first: an ad already in the list moves the next slot to six
        // past it, and a new ad is inserted at position only if the list reaches beyond that slot.
        // With one ad and 20 beats, the ad goes to index 5; on the next page it is found at 5 and
        // nothing more is inserted.
        int adIndex = adList.size() - 1;
        int position = 5;

        while (adIndex > -1) {
            if (beatResults.contains(adList.get(adIndex))) {
                position = beatResults.indexOf(adList.get(adIndex)) + 6;
            } else {
                if (beatResults.size() > position) {
                    beatResults.add(position, adList.get(adIndex));
                    beatAdapter.notifyItemInserted(position);

                    position += 6;
                }
            }
            adIndex--;
        }
    }

    /**
     * Counts ad outcomes, loaded or failed, for the current loadAdsThenSearch call; the search
     * starts on the first outcome only.
     */
    int adLoadCount = 0;
    /**
     * The results query whose page the list is waiting for; a new search clears it, so a page
     * still running for the old search is not added to the new list.
     */
    private ParseQuery<Beat> resultQuery;

    /**
     * Starts a new search. It clears resultQuery so any page still running for the old search is
     * dropped, then either searches at once when ads are already loaded, or requests one native ad
     * and searches when it loads or fails.
     */
    private void loadAdsThenSearch(final String keyword) {
        adLoadCount = 0;
        resultQuery = null;

        if (adList.size() != 0) {
            searchBeats(keyword);
            return;
        }
        // Shows the loader while waiting for the ad outcome.
        if (beatResults.size() == 0) {
            aviLoading.setVisibility(View.VISIBLE);
        }
        AdLoader.Builder builder = new AdLoader.Builder(_mActivity, AdUnitIds.searchBeatAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                adList.add(unifiedNativeAd);
                adLoadCount++;
                if (adLoadCount == 1) {
                    searchBeats(keyword);
                }
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoadCount++;
                if (adLoadCount == 1) {
                    searchBeats(keyword);
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        // Requests a single ad; either its load or its failure triggers searchBeats through
        // adLoadCount.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);

    }
}
