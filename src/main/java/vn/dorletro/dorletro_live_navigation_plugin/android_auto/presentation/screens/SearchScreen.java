/*
 * Runs an Android Auto search screen whose results arrive later through static state. The screen
 * asks CarBridge to search, and results are pushed in through Companion.publishResults or
 * publishPendingResults, which reach whichever instance is stored in currentScreen. Lifecycle
 * callbacks register and unregister that instance. Every change to the displayed list goes through
 * setItemList, which also ends the searching state. onGetTemplate shows either a searching view
 * with the keyboard or the built list, and picking a result hands it to CarBridge, opens a route
 * preview and closes the screen.
 */
package vn.dorletro.dorletro_live_navigation_plugin.android_auto.presentation.screens;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.SearchTemplate;
import androidx.car.app.model.Template;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import bridge.CarBridge;

import mapper.RowMapper;

import ui.EmptyStates;
import ui.SearchHost;

import vn.dorletro.dorletro_live_navigation_plugin.android_auto.MainCarSession;
import vn.dorletro.dorletro_live_navigation_plugin.android_auto.domain.CarSearchItem;

public final class SearchScreen extends Screen implements DefaultLifecycleObserver {
    public static final Companion companion = new Companion();

    /**
     * Instance that Companion publishes to; it is set on create and resume and cleared on destroy,
     * so results that arrive while it is null are only stored in the static lists.
     */
    public static SearchScreen currentScreen;
    /**
     * Results held for when the search box is empty; they are drawn only by showPendingResults,
     * not when they are published.
     */
    public static List<CarSearchItem> pendingResults = new ArrayList<>();
    /**
     * Latest published results; within this class they are read only by onGetTemplate to decide
     * the loading spinner.
     */
    public static List<CarSearchItem> results = new ArrayList<>();

    /**
     * Text the screen was opened with; a non-empty value is searched on create and pre-filled into
     * the search box.
     */
    public String query;

    public ItemList.Builder itemList;
    /**
     * While true, onGetTemplate hides the list and shows the keyboard instead.
     */
    public boolean searchActive;

    public SearchScreen(CarContext carContext, String query, SearchHost host) {
        super(carContext);
        setQuery(query);
        getLifecycle().addObserver(this);
        this.itemList = new ItemList.Builder();
        // A non-null query starts in the searching state, but onCreate's reset clears the flag
        // again before the query is checked; for example, an empty query "" ends up not searching.
        this.searchActive = query != null;
    }

    public final void setItemList(ItemList.Builder builder) {
        this.itemList = builder;
        // Installing any new list ends the searching state, so showResults, clearResults and
        // Companion.reset all leave the screen showing a list.
        this.searchActive = false;
        invalidate();
    }

    /**
     * Each collaborator is skipped when its singleton is null, but the screen is finished in every
     * case, which pops it off the screen stack.
     */
    public static final void onResultClicked(CarSearchItem item, SearchScreen screen) {
        CarBridge bridge = CarBridge.Companion.getInstance();
        if (bridge != null) {
            bridge.selectItem(item);
        }

        MainCarSession session = MainCarSession.Companion.getInstance();
        if (session != null) {
            session.showRoutePreview(null, Boolean.TRUE);
        }

        screen.finish();
    }

    public static final void onSearchCleared(SearchScreen searchScreen) {
        searchScreen.showPendingResults();
    }

    public final void showPendingResults() {
        // Pending results replace the current list only when the query is null or "" and there is
        // something to show; otherwise the current list stays.
        if (!(this.query != null && this.query.length() > 0) && !pendingResults.isEmpty()) {
            showResults(pendingResults);
        }
    }

    public static final void setPendingResults(List list) {
        pendingResults = list;
    }

    public static final void setResults(List list) {
        results = list;
    }

    public final void clearResults() {
        setItemList(new ItemList.Builder());
        invalidate();
    }

    /**
     * Nothing is returned here; the list changes only when a later showResults or publish call
     * arrives, and until then searchActive keeps it hidden.
     */
    public final void search(String searchText) {
        searchActive = true;
        CarBridge bridge = CarBridge.Companion.getInstance();
        if (bridge != null) {
            bridge.search(searchText);
        }
        invalidate();
    }

    public final void setQuery(String str) {
        this.query = str;
        invalidate();
    }

    public final void showResults(List<CarSearchItem> results) {
        ItemList.Builder builder = new ItemList.Builder();
        // An empty result list still gets an empty-state entry, so the template never renders a
        // blank list.
        if (results.isEmpty()) {
            EmptyStates.addEmpty(builder);
        } else {
            for (final CarSearchItem item : results) {
                Row.Builder rowBuilder = RowMapper.toRow(item);
                // Rows whose placeId is "search_failed" get no click listener, so that placeholder
                // cannot start a route preview.
                if (!Objects.equals(item.getPlaceId(), "search_failed")) {
                    rowBuilder.setOnClickListener(() -> onResultClicked(item, this));
                }
                builder.addItem(rowBuilder.build());
            }
        }
        setItemList(builder);
        searchActive = false;
        invalidate();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        String str;
        DefaultLifecycleObserver.super.onCreate(owner);
        // Registering first matters: reset then clears this screen's list through currentScreen,
        // which sets searchActive to false before the query is checked.
        currentScreen = this;
        companion.reset();
        showPendingResults();
        // A non-empty opening query starts a fresh search; pending results were shown above only
        // if the query was null or empty.
        str = this.query;
        if (str != null) {
            if (str.isEmpty()) {
                return;
            }
            search(str);
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // reset runs while currentScreen still points here, so this screen's list is cleared
        // before the reference is dropped; later publishes then only update the static lists.
        companion.reset();
        currentScreen = null;
        getLifecycle().removeObserver(this);
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // Registers this screen again when it returns to the foreground, for example after another
        // SearchScreen's onDestroy has nulled the shared reference.
        currentScreen = this;
    }

    @Override
    public Template onGetTemplate() {
        SearchTemplate.Builder builder = new SearchTemplate.Builder(new SearchTemplate.SearchCallback() {
            @Override
            public void onSearchTextChanged(String searchTerm) {
                // Typing any non-empty text starts a search; clearing the box restores pending
                // results instead of leaving the old list.
                if (searchTerm.length() > 0) {
                    SearchScreen.checkScreen(SearchScreen.this, null);
                    SearchScreen.this.search(searchTerm);
                } else {
                    SearchScreen.onSearchCleared(SearchScreen.this);
                }
            }

            @Override
            public void onSearchSubmitted(String searchText) {
                // Submitting follows the same rule as typing, so an empty submit only restores
                // pending results.
                if (searchText.length() > 0) {
                    SearchScreen.checkScreen(SearchScreen.this, null);
                    SearchScreen.this.search(searchText);
                } else {
                    SearchScreen.onSearchCleared(SearchScreen.this);
                }
            }
        });
        builder.setHeaderAction(Action.BACK);
        boolean hasQuery = true;
        // The spinner shows only while searching with no results and no query.
        builder.setLoading(this.searchActive && results.isEmpty() && !(this.query != null && this.query.length() > 0));
        boolean searching = this.searchActive;
        // While searching no item list is set, so only the box and keyboard show; otherwise the
        // last built list is displayed.
        if (searching) {
            builder.setShowKeyboardByDefault(searching);
        } else {
            builder.setItemList(this.itemList.build());
        }
        // Only a non-empty query is pre-filled; for example, null and "" both leave the box blank.
        String str = this.query;
        if (str != null) {
            if (str.length() <= 0) {
                hasQuery = false;
            }
            if (hasQuery) {
                builder.setInitialSearchText(str);
            }
        }
        SearchTemplate build = builder.build();
        return build;
    }

    public static final class Companion {
        public Companion() {
        }

        public final void reset() {
            SearchScreen.setResults(new ArrayList<>());
            SearchScreen currentScreen = getCurrentScreen();
            if (currentScreen != null) {
                currentScreen.clearResults();
            }
        }

        /**
         * Stores the items and draws them at once on the live screen, which also ends its
         * searching state.
         */
        public final void publishResults(List<CarSearchItem> items) {
            SearchScreen.setResults(items);
            SearchScreen currentScreen = getCurrentScreen();
            if (currentScreen != null) {
                currentScreen.showResults(items);
            }
        }

        /**
         * Only stores the list and requests a redraw; the items appear once showPendingResults
         * runs, for example when the box is cleared or a screen is created.
         */
        public final void publishPendingResults(List<CarSearchItem> value) {
            SearchScreen.setPendingResults(value);
            SearchScreen currentScreen = getCurrentScreen();
            if (currentScreen != null) {
                currentScreen.invalidate();
            }
        }

        public final SearchScreen getCurrentScreen() {
            return SearchScreen.getInstance();
        }
    }

    // Only validates the screen reference; the host is not used.
    public static final void checkScreen(SearchScreen searchScreen, SearchHost searchHost) {
        Objects.requireNonNull(searchScreen);
    }

    public static final SearchScreen getInstance() {
        return currentScreen;
    }
}
