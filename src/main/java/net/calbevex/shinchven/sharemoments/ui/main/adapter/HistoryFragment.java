/*
 * Shows the saved webpages from WebpageDatabase as a searchable list that loads 20 rows per page
 * and adds a floating-button menu and a few prompts. Each load runs the database search on a
 * background thread and then appends the rows on the UI thread. The fields page, query and
 * webpages hold the load state; scrolling to the bottom moves it forward, and pull-to-refresh,
 * typing in search or clearing all start it again from page 1. The binding must come from
 * onCreateView before onActivityCreated sets up the adapter and listeners, and only after that may
 * any load run. A broadcast or the return from a share screen is acted on in onResume.
 */
package net.calbevex.shinchven.sharemoments.ui.main.adapter;

import android.animation.Animator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.OnScrollListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.calbevex.shinchven.sharemoments.AppContext;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.binding.MainActivityBinding;
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase;
import net.calbevex.shinchven.sharemoments.entity.RemoteConfig;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.youtube.RemoteConfigFetcher;
import net.calbevex.shinchven.sharemoments.appbar.listener.AppBarStateListener;
import net.calbevex.shinchven.sharemoments.ui.main.AppBarCollapseListener;
import net.calbevex.shinchven.sharemoments.ui.main.NavigationActions;
import net.calbevex.shinchven.sharemoments.ui.scan.CodeScanActivity;
import net.calbevex.shinchven.sharemoments.ui.share.InputAddressToShareActivity;
import net.calbevex.shinchven.sharemoments.ui.share.ShareFeedActivity;
import net.calbevex.shinchven.sharemoments.util.Logger;
import net.calbevex.shinchven.sharemoments.util.ScreenUtil;
import net.calbevex.shinchven.sharemoments.util.UrlUtils;

/**
 * Acts as the adapter's item-action listener and as the swipe layout's refresh listener, so both
 * report back into the same paging state.
 */
public class HistoryFragment extends Fragment implements WebpageAdapter.ItemActionListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Derived from the class name. A broadcast with this action only marks a reload, which is done
     * at the next onResume.
     */
    public static final String FEED_CHANGED_ACTION = HistoryFragment.class.getName() + ".FEED_CHANGED_ACTION";
    private MainActivityBinding binding;
    private WebpageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set by FeedChangedReceiver and cleared by onResume, which then reloads from page 1.
     */
    private boolean refreshPending = false;
    private View.OnClickListener navigationClickListener;
    private FirebaseAnalytics analytics;
    private AppBarCollapseListener collapseListener;
    private FeedChangedReceiver feedChangedReceiver;
    /**
     * The current search text, or null for no filter; loadNextPage wraps it in % on both sides
     * before calling search.
     */
    private String query = null;
    /**
     * A 1-based number for the next page to fetch. It goes up only when a result is kept, and it
     * is set back to 1 by onRefresh, by a search text change and by collapseSearch.
     */
    private int page = 1;
    /**
     * Tells whether the two extra floating buttons are open; hideFabMenu's end-of-animation check
     * reads it.
     */
    private boolean fabExpanded = false;

    /**
     * Handed to the adapter when it is built; rows are added and cleared here, and each change is
     * followed by a notify call on the adapter.
     */
    private List<Webpage> webpages = new ArrayList<>();
    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // load the next page once the list comes to rest on its last item
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // While the refresh spinner shows, a load is already in progress, so a scroll that
                // stops at the bottom does not start a second one.
                if (!binding.refresh.isRefreshing()) {
                    // The last adapter position includes the footer row. For example, 20 rows plus
                    // the footer give a count of 21, so the next page loads when position 20 is
                    // visible.
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        loadNextPage();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * The id of the webpage last handed to the share screen; onResume passes it to refreshItem
     * every time, and it is 0 until an item is clicked.
     */
    private int pendingWebpageId = 0;

    /**
     * The listeners are kept only in fields and the arguments bundle stays empty, so they exist
     * only on the instance created here.
     */
    public static HistoryFragment newInstance(View.OnClickListener listener, AppBarCollapseListener callback) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setNavigationListener(listener);
        fragment.setCollapseListener(callback);
        return fragment;
    }

    /**
     * Stores a time in milliseconds that onActivityCreated turns into a date to compare with
     * today; storing 0 gives a date that is never today, so the prompt returns on the next start.
     */
    private void saveLuckMoneyDate(long time) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.Companion.getInstance()).edit().putLong("luck_money_date", time).apply();
    }

    private void setNavigationListener(View.OnClickListener listener) {
        this.navigationClickListener = listener;
    }

    private void setCollapseListener(AppBarCollapseListener listener) {
        this.collapseListener = listener;
    }

    /**
     * getPackageInfo throws when the package is not present. Any exception is logged and the
     * result is false.
     */
    private boolean isAppInstalled(String packageName) {
        boolean installed;
        try {
            Objects.requireNonNull(AppContext.Companion.getInstance()).getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            Logger.logException(e);
            installed = false;
        }
        return installed;
    }

    /**
     * Reads one webpage from the database again and brings the matching list row in line with it.
     * If it is gone, the row is removed; if it is still there, the row is replaced only when the
     * stored copy is newer. Only the first row with the id is handled, and the list is changed at
     * once while the adapter notice is posted to the UI thread.
     */
    private void refreshItem(int webpageId) {
        Webpage webpage = WebpageDatabase.get(webpageId);
        try {
            if (webpage == null) {
                List<Webpage> feeds = adapter.getWebpages();
                for (int i = 0; i < feeds.size(); i++) {
                    if (feeds.get(i).get_id() == webpageId) {
                        int finalI = i;
                        feeds.remove(i);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    // Once the last row is removed, the whole list is rebound
                                    // instead of a single removal being reported.
                                    if (adapter.getWebpages().size() > 0) {
                                        adapter.notifyItemRemoved(finalI);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                        break;
                    }
                }
            } else {
                List<Webpage> feeds = adapter.getWebpages();
                for (int i = 0; i < feeds.size(); i++) {
                    Webpage feed = feeds.get(i);
                    // For example, a row with updatedAt 1000 ms and a stored copy at 2000 ms is
                    // replaced, but equal times leave the row as it is.
                    if (feed.get_id() == webpageId && feed.getUpdatedAt().getTime() < webpage.getUpdatedAt().getTime()) {
                        int finalI = i;
                        feeds.remove(i);
                        // A remove followed by an add at the same index keeps the position, so a
                        // change at i is reported instead of a move.
                        feeds.add(i, webpage);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                try {
                                    adapter.notifyItemChanged(finalI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the theme's actionBarSize attribute into pixels. The result is 0 when the fragment has
     * no activity or the attribute does not resolve.
     */
    private int getToolbarHeight() {
        final TypedValue tv = new TypedValue();
        if (getActivity() != null && getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * fabExpanded is cleared before the animation starts, and the end listener hides the buttons
     * only if it is still false. If showFabMenu runs during the slide-back, the buttons stay
     * shown.
     */
    private void hideFabMenu() {
        fabExpanded = false;
        binding.fabClipboard.animate().rotation(0);
        binding.fabQrScan.animate().translationY(0);
        binding.fab.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!fabExpanded) {
                    binding.fabQrScan.hide();
                    binding.fab.hide();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void loadNextPage() {
        // A result is kept only while its page and query are still the ones to load next, so an
        // overlapping load for the same page or an older query is dropped.
        int requestPage = page;
        String requestQuery = this.query;
        new Thread(() -> {
            // Builds an "offset,count" limit. For example, page 3 gives "40,20".
            String limit = (requestPage - 1) * 20 + ",20";
            // A null query stays null, so all webpages are searched.
            String query = requestQuery == null ? null : "%" + requestQuery + "%";
            List<Webpage> webpages = WebpageDatabase.search(query, limit);
            // If the fragment is detached when the query returns, the rows are dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                if (webpages == null || requestPage != page || !TextUtils.equals(requestQuery, this.query)) {
                    return;
                }
                // The old row count is where the new rows start.
                int start = HistoryFragment.this.webpages.size();
                HistoryFragment.this.webpages.addAll(webpages);
                // The first rows also bring in the footer row.
                this.adapter.notifyItemRangeInserted(start, start == 0 && !webpages.isEmpty() ? webpages.size() + 1 : webpages.size());
                binding.refresh.setRefreshing(false);
                page++;
                // A full page of 20 means more rows may exist, so the loading footer stays. A
                // shorter page switches the footer to no-more-data after 300 ms.
                if (webpages.size() >= 20) {
                    this.adapter.showLoading();
                } else {
                    binding.recycler.postDelayed(() -> {
                        this.adapter.showNoMoreData();
                    }, 300);
                }
                updateEmptyView();
            });
        }).start();
    }

    /**
     * Fetches the remote config and, only when its luck money entry exists, has text and is
     * enabled, shows a snackbar that stays until dismissed. Its action opens a dialog whose
     * positive button copies the text to the clipboard, opens the app by its package name and
     * saves the current time. The negative button saves 0, so the prompt comes back on the next
     * start.
     */
    private void showLuckMoneyPrompt() {
        RemoteConfigFetcher.INSTANCE.fetch(new RemoteConfigFetcher.RemoteConfigListener() {
            @Override
            public void onError(Exception e) {
                Logger.logException(e);
            }

            @Override
            public void onSuccess(@NonNull RemoteConfig config) {
                RemoteConfig.AlipayluckmoneyBean luckMoney = config.getAlipayluckmoney();
                if (luckMoney != null && luckMoney.getText() != null) {
                    if (luckMoney.isEnabled()) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The snackbar and dialog are created inside runOnUiThread.
                        getActivity().runOnUiThread(() -> {
                            Snackbar snackbar = Snackbar.make(binding.refresh, "开发者分享了一个支付宝红包！🎉", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("领取", (action) -> {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("领取红包");
                                builder.setMessage(luckMoney.getText());
                                builder.setPositiveButton("复制并领取", (dialog, which) -> {
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (clipboard != null) {
                                        try {
                                            clipboard.setPrimaryClip(ClipData.newPlainText(luckMoney.getText(), luckMoney.getText()));
                                            Toast.makeText(getActivity(), "正在打开支付宝", Toast.LENGTH_SHORT).show();
                                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
                                            // Any failure to copy or to launch is caught and
                                            // printed, and the date below is still saved as long
                                            // as a clipboard service was found.
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        saveLuckMoneyDate(System.currentTimeMillis());
                                    }
                                });
                                builder.setNegativeButton("下次再说", (dialog, which) -> saveLuckMoneyDate(0));
                                builder.show();
                            });
                            snackbar.show();
                        });
                    }
                }
            }
        });
    }

    /**
     * Opens the share screen with the link as the sent text and request code 666, the same code
     * openClipboardShare uses. It also remembers the webpage id so the row can be refreshed when
     * this fragment resumes.
     */
    @Override
    public void onItemClick(String link, Webpage webpage) {
        Intent shareFeed = new Intent(getActivity(), ShareFeedActivity.class);
        shareFeed.setAction(Intent.ACTION_SEND);
        shareFeed.setType("text/plain");
        shareFeed.putExtra(Intent.EXTRA_TEXT, link);
        startActivityForResult(shareFeed, 666);
        pendingWebpageId = webpage.get_id();
    }

    /**
     * Posted to the hint view so it runs after work already queued. The hint shows only while no
     * rows are held.
     */
    private void updateEmptyView() {
        binding.noContentHint.post(() -> {
            binding.noContentHint.setVisibility(webpages.size() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Returns true only when the search action view is expanded and gets collapsed here. In that
     * case page is set back to 1, but the list and query fields are left as they are.
     */
    public boolean collapseSearch() {
        Menu menu = binding.toolbar.getMenu();
        MenuItem menuItem = menu.findItem(R.id.action_search);
        if (menuItem != null) {
            View actionView = menuItem.getActionView();
            if (actionView instanceof SearchView) {
                if (binding.toolbar.hasExpandedActionView()) {
                    binding.toolbar.collapseActionView();
                    page = 1;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Opens the share screen in a mode named by the shortcut_action extra instead of with a link.
     */
    private void openClipboardShare() {
        Intent share = new Intent(getActivity(), ShareFeedActivity.class);
        share.setAction(Intent.ACTION_VIEW);
        share.putExtra("shortcut_action", "shortcut_action_clipboard");
        startActivityForResult(share, 666);
    }

    private void openQrScanner() {
        Intent scanIntent = new Intent(getActivity(), CodeScanActivity.class);
        startActivity(scanIntent);
    }

    /**
     * Sets fabExpanded first, shows both extra buttons, turns the main button by 135 degrees and
     * lifts each extra button by its own dimension resource.
     */
    private void showFabMenu() {
        fabExpanded = true;
        binding.fabQrScan.show();
        binding.fab.show();
        binding.fabClipboard.animate().rotation(135);
        binding.fabQrScan.animate().translationY(-getResources().getDimension(R.dimen.position_y_clipboard));
        binding.fab.animate().translationY(-getResources().getDimension(R.dimen.position_y_qr_scan));
    }

    /**
     * Sets up the views, listeners and first load. It needs the binding made in onCreateView, and
     * the adapter is created here, so no load or scroll callback may run before this method.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            analytics = FirebaseAnalytics.getInstance(getActivity());
            binding.refresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorAccent));

            // Moves the toolbar down by the status bar height.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.toolbar.getLayoutParams();
            params.topMargin = ScreenUtil.getStatusBarHeight(getActivity());
            binding.toolbar.setLayoutParams(params);
        }
        binding.toolbar.setNavigationOnClickListener(navigationClickListener);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        binding.recycler.setLayoutManager(layoutManager);
        adapter = new WebpageAdapter(getActivity(), webpages);
        binding.recycler.setAdapter(adapter);
        adapter.setItemListener(this);
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.addOnScrollListener(scrollListener);

        binding.toolbar.inflateMenu(R.menu.main);

        binding.noContentHint.setOnClickListener((view) -> {
            try {
                NavigationActions.openReadme(getActivity());
            } catch (Exception e) {
                Logger.logException(e);
            }
        });

        // Tapping the toolbar scrolls to the top. It scrolls smoothly when the first fully shown
        // row is before 20; from row 150 it jumps straight there.
        binding.toolbar.setOnClickListener((view) -> {
            try {
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisiblePosition < 20) {
                    binding.recycler.smoothScrollToPosition(0);
                } else {
                    binding.recycler.scrollToPosition(0);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        });

        // Every branch returns false. Search only closes the floating menu. The view mode choice
        // sets the mode on the adapter and rebinds all rows. Clear-all deletes on a background
        // thread and then reloads on the UI thread.
        binding.toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_search) {
                hideFabMenu();
                return false;
            } else if (id == R.id.action_view_mode) {
                if (getActivity() == null) {
                    return false;
                }
                ViewModeDialog viewModeDialog = new ViewModeDialog(getActivity());
                Dialog dialog = viewModeDialog.showViewModeDialog((mode) -> {
                    adapter.setViewMode(mode);
                    adapter.notifyDataSetChanged();
                });
                if (dialog != null) {
                    dialog.show();
                }
                return false;
            } else if (id == R.id.action_input_url_to_share) {
                Intent intent = new Intent(getActivity(), InputAddressToShareActivity.class);
                startActivity(intent);
            } else if (id == R.id.action_clear_all) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.clear_all)
                        .setMessage(R.string.remove_all_feeds_message)
                        .setPositiveButton("yes", (dialog, which) -> {
                            new Thread(() -> {
                                WebpageDatabase.deleteAll();
                                getActivity().runOnUiThread(this::onRefresh);
                            }).start();
                        })
                        .setNegativeButton("cancel", (dialog, which) -> {
                        })
                        .show();
            }
            return false;
        });

        MenuItem menuItem = binding.toolbar.getMenu().findItem(R.id.action_search);
        if (menuItem != null) {
            SearchView searchView = (SearchView) menuItem.getActionView();
            // Each text change discards the current rows and loads page 1 for the new text;
            // submitting the text adds nothing more.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    HistoryFragment.this.query = query;
                    page = 1;
                    webpages.clear();
                    adapter.notifyDataSetChanged();
                    loadNextPage();

                    // Typing exactly this text shows the luck money prompt again, whatever date
                    // was saved.
                    if (query.equals("红包")) {
                        showLuckMoneyPrompt();
                    }

                    return false;
                }
            });
        }
        // Waits 100 ms so the toolbar has its window position. The first row's top gap is the
        // toolbar height plus the toolbar's y; for example, 147 px at y 63 gives 210 px.
        binding.recycler.postDelayed(() -> {
            int[] outLocation = new int[2];
            binding.toolbar.getLocationInWindow(outLocation);
            binding.recycler.addItemDecoration(new TopSpacingDecoration(getToolbarHeight() + outLocation[1]));
            Logger.logJson("outLocation", outLocation);
        }, 100);
        // The last adapter item gets a bottom gap of one toolbar height.
        binding.recycler.addItemDecoration(new BottomSpacingDecoration(getToolbarHeight()));
        // Any scroll state change hides the extra buttons at once and resets their transforms,
        // without waiting for an animation.
        binding.recycler.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                fabExpanded = false;
                binding.fabClipboard.animate().rotation(0);
                binding.fab.hide();
                binding.fabQrScan.hide();
                binding.fabQrScan.animate().translationY(0);
                binding.fab.animate().translationY(0);
            }
        });
        binding.fabClipboard.setOnClickListener((view) -> {
            if (fabExpanded) {
                hideFabMenu();
            } else {
                showFabMenu();
            }
        });
        // Hiding after 299 ms leaves the share screen time to start before the menu slides back.
        binding.fabQrScan.setOnClickListener((view) -> {
            openClipboardShare();
            binding.fabQrScan.postDelayed(this::hideFabMenu, 299);
        });
        binding.fab.setOnClickListener((view) -> {
            openQrScanner();
            hideFabMenu();

        });
        // Passes only the collapsed and expanded states to collapseListener and ignores the
        // others.
        binding.appBar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    if (collapseListener != null) {
                        collapseListener.onCollapsed();
                    }
                } else if (state == State.EXPANDED) {
                    if (collapseListener != null) {
                        collapseListener.onExpanded();
                    }
                }
            }
        });
        // The first load is posted 200 ms after setup.
        binding.refresh.postDelayed(this::onRefresh, 200);

        if (analytics != null) {
            Bundle bundle = new Bundle();
            analytics.logEvent("app_open", bundle);
        }

        // offer the luck money prompt at most once per day
        if (isAppInstalled("com.eg.android.AlipayGphone")) {
            // A missing value reads as 0. Both times are formatted with the default locale's date
            // format, so only the calendar day counts; a value saved earlier today gives the same
            // text and no prompt.
            long time = PreferenceManager.getDefaultSharedPreferences(AppContext.Companion.getInstance()).getLong("luck_money_date", 0);
            Date date = new Date(time);
            Date today = new Date();
            DateFormat simpleDateFormat = SimpleDateFormat.getDateInstance();
            String todayText = simpleDateFormat.format(today);
            String savedDayText = simpleDateFormat.format(date);
            if (!todayText.equals(savedDayText)) {
                showLuckMoneyPrompt();
            }
        }
        // Registered only while an activity is present and unregistered in onDestroy.
        if (getActivity() != null) {
            feedChangedReceiver = new FeedChangedReceiver();
            getActivity().registerReceiver(feedChangedReceiver, new IntentFilter(FEED_CHANGED_ACTION));
        }

        // suggest sharing when the clipboard holds a URL
        binding.appBar.postDelayed(() -> {
            if (getActivity() != null) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        if (clipboard.getPrimaryClip() != null) {
                            String clipboardText;
                            try {
                                // Any failure to read the first clip item as text is logged and
                                // ends the check.
                                clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                            } catch (Exception e) {
                                Logger.logException(e);
                                return;
                            }
                            try {
                                // A snackbar offers sharing only when at least one URL is found in
                                // the clipboard text.
                                if (UrlUtils.INSTANCE.extractUrls(clipboardText).size() > 0) {
                                    getActivity().runOnUiThread(() -> {
                                        Snackbar snackbar = Snackbar.make(binding.coordinator, R.string.found_url_in_clipboard, Snackbar.LENGTH_LONG);
                                        snackbar.setAction(R.string.share, (view) -> {
                                            openClipboardShare();
                                        });
                                        snackbar.show();
                                    });
                                }
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }, 1000);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the inflated layout; every later step reads views through this binding.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        binding = DataBindingUtil.bind(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(feedChangedReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets page back to 1, clears the rows, switches the footer to loading, rebinds everything and
     * loads page 1. It is called by a swipe, by the startup post, by clear-all and by onResume.
     */
    @Override
    public void onRefresh() {
        page = 1;
        webpages.clear();
        adapter.showLoading();
        adapter.notifyDataSetChanged();
        loadNextPage();
    }

    /**
     * A reload flagged by a broadcast runs first, and then the last webpage handed to the share
     * screen is read again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            // The spinner turns off in loadNextPage once the new rows are kept.
            binding.refresh.setRefreshing(true);
            refreshPending = false;
            onRefresh();
        }
        refreshItem(pendingWebpageId);
    }

    /**
     * Not static, because it reads the fragment's adapter to find the last position. Only the last
     * item gets the bottom gap.
     */
    class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

        private int bottomSpacing;

        private BottomSpacingDecoration(int bottomSpacing) {
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int totalSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (totalSize > 0 && position == adapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, bottomSpacing);
            } else {
                outRect.set(0, 0, 0, 0);
            }

        }
    }

    /**
     * Adds the top gap only to position 0, and only when the list has items.
     */
    static class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        private int topSpacing;

        private TopSpacingDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int totalSize = state.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (totalSize > 0 && position == 0) {
                outRect.set(0, topSpacing, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }

        }
    }

    /**
     * Only sets refreshPending, so a broadcast received while in the background causes a single
     * reload at the next onResume.
     */
    class FeedChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPending = true;
        }
    }
}
