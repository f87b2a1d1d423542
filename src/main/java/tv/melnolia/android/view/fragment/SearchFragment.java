/*
 * Runs the search screen. Each edit of etSearch is saved and, when not empty, sent to
 * SearchViewPresenter, which answers through the listener methods (goToEmpty, goToLoading,
 * goToError, showData) that switch between the result list, a loading view and an error view. The
 * inner SearchAdapter draws the results, choosing each row's layout from orientation, the tablet
 * flag and the item's total_count. Two tabs set canPlay, and listItemClick uses it to decide
 * between playing or selecting a row and opening its detail. onCreateView and every listener call
 * presenter, so onCreatePresenters must have assigned it before the view is built.
 */
package tv.melnolia.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.hudomju.swipe.adapter.ListViewAdapter;

import java.util.List;

import tv.melnolia.android.Config;
import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.SearchSimilarEpg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.SearchViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.SwipeToDismissTouchListener;

public class SearchFragment extends BaseFragment implements SearchViewPresenter.SearchViewPresenterListener, ObservableScrollViewCallbacks {
    public final static String TAG = SearchFragment.class.getSimpleName();

    @InjectView(R.id.search1)
    protected ObservableListView list;

    @InjectView(R.id.et_search)
    protected EditText etSearch;

    @InjectView(R.id.rl_search_top)
    protected RelativeLayout rlSearchTop;

    @InjectView(R.id.search_tab1)
    protected RelativeLayout rlTab1;

    @InjectView(R.id.search_tab2)
    protected RelativeLayout rlTab2;

    @InjectView(R.id.tab_underline_1)
    protected View underline1;

    @InjectView(R.id.tab_underline_2)
    protected View underline2;

    @InjectView(R.id.ll_loading)
    protected LinearLayout llLoading;

    @InjectView(R.id.ll_error)
    protected LinearLayout llError;

    private SearchAdapter adapter;

    /**
     * Full bar height in pixels, read in onCreateView; showSearchBar compares the bar's current
     * height against it.
     */
    private int searchBarHeight;

    private SearchViewPresenter presenter;

    private SwipeToDismissTouchListener<ListViewAdapter> touchListener;

    /**
     * Index of the checked row, or -1 for none. It must change only through setListItemChecked so
     * it matches the list and adapter; listItemClick compares against it to ignore a second tap on
     * the same row in tab 1.
     */
    private int position = -1;

    /**
     * These flags are package-private so the animation listeners can reach them: they clear
     * isAnimating when an animation ends, and they replay a show or hide that shouldShow or
     * shouldHide marked as pending.
     */
    boolean isAnimating = false;
    boolean shouldShow = false;
    boolean shouldHide = false;

    private boolean isTimeshiftAndArchiveAvailable = true;
    /**
     * Row that was checked when tab 2 opened; tab1Click checks it again. It stays -1 until tab 2
     * is opened while a row is checked.
     */
    private int prevPosition = -1;
    /**
     * True on tab 1 and false on tab 2; listItemClick branches on it.
     */
    private boolean canPlay = true;
    private boolean isTablet = DI.i().isTablet();
    /**
     * Last value read from presenter.isUnlocked(); onResume and datasetChanged update it, and a
     * change reruns the search.
     */
    private boolean isUnlocked = false;


    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before super.onPause, while the activity is still in front; after
        // that the presenter's first-item position is reset to -1.
        Utils.hideSoftKeyboard(this.getActivity());
        super.onPause();
        presenter.setChannelsFirstItemPosition(-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // Views must be injected before any line below touches them.
        ButterKnife.inject(this, rootView);

        isTimeshiftAndArchiveAvailable = DI.i().getConf().isTimeshiftAndArchiveAvailable();

        // getDimension gives a float in pixels and the cast truncates it, so 56.7 becomes 56.
        searchBarHeight = (int) getResources().getDimension(R.dimen.search_top_bar_height);

        list.setChoiceMode(ObservableListView.CHOICE_MODE_SINGLE);
        list.setScrollViewCallbacks(this);
        // The adapter starts with the current configuration orientation; refreshOrientation later
        // replaces that value.
        list.setAdapter(adapter = new SearchAdapter(getResources().getConfiguration().orientation));

        // The swipe listener must be built after adapter exists, because onScrolledToEnd reads
        // items from it.
        touchListener = new SwipeToDismissTouchListener<>(
                new ListViewAdapter(list),
                new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                    @Override
                    public boolean canDismiss(int position
                    ) {
                        // Swiping is allowed only on phones while the presenter reports portrait;
                        // the tablet flag and orientation decide this, not the row position.
                        return (!isTablet && presenter.getOrientation() == Configuration.ORIENTATION_PORTRAIT);
                    }

                    @Override
                    public void onDismiss(ListViewAdapter view, int position
                    ) {
                    }

                    @Override
                    public void onPendingDismiss(ListViewAdapter recyclerView, int position
                    ) {

                    }

                    @Override
                    public void onScrolledToEnd(int gPosition
                    ) {
                        // When the swipe listener reports onScrolledToEnd for a row, that row's
                        // detail opens with the flag false.
                        presenter.showDetailWithId((SearchSimilarEpg) adapter.getItem(gPosition), false);
                    }

                });

        // The same listener gets both the list's touches and its scroll events.
        list.setOnTouchListener(touchListener);
        list.setOnScrollListener(touchListener.makeScrollListener());

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is saved on every change. An empty field shows the empty state instead
                // of searching, so deleting the last character clears the results without calling
                // the presenter.
                String text = s.toString();
                presenter.saveText(text);
                if (s.length() > 0) {
                    presenter.searchText(text, false);
                } else {
                    goToEmpty();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key or the Done action hides the keyboard. Returning
                // false lets the default editor handling run as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
                return false;
            }
        });

        etSearch.requestFocus();

        // tab1Click runs here to set the tab-1 state (canPlay, single choice, underline) before
        // presenter.onViewLoaded, and goToEmpty makes the screen start with an empty list that is
        // visible.
        tab1Click();

        goToEmpty();

        presenter.onViewLoaded();

        return rootView;
    }

    @Override
    public void goToEmpty() {
        // Each of the three state methods clears the adapter's list and leaves exactly one of
        // list, error and loading visible; the empty state shows the list with zero rows.
        adapter.setSearchList(null);
        list.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);
    }

    @Override
    public void goToLoading() {
        adapter.setSearchList(null);
        list.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void goToError() {
        adapter.setSearchList(null);
        list.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);
        llLoading.setVisibility(View.GONE);
    }

    @OnClick(R.id.search_tab1)
    public void tab1Click() {
        // Back on tab 1, rows can play again. Choices are cleared and then the row saved by
        // tab2Click is checked again; for example, opening tab 2 with row 3 checked and returning
        // re-checks row 3.
        canPlay = true;
        list.setChoiceMode(ObservableListView.CHOICE_MODE_SINGLE);
        list.clearChoices();
        list.requestLayout();
        underline1.setVisibility(View.VISIBLE);
        underline2.setVisibility(View.GONE);
        if (prevPosition > -1) {
            setListItemChecked(prevPosition, true);
        }
        showSearchBar();
        presenter.showToPlay();
    }

    @OnClick(R.id.search_tab2)
    public void tab2Click() {
        // While presenter.getState() returns STATE_PLAYING, tab 2 cannot be opened.
        if (presenter.getState() != Config.STATE_PLAYING) {
            canPlay = false;
            underline1.setVisibility(View.GONE);
            underline2.setVisibility(View.VISIBLE);
            presenter.showToBePlayed();
            // The checked row is saved before being unchecked, because setListItemChecked with
            // false resets position to -1.
            if (position > -1) {
                prevPosition = position;
                setListItemChecked(position, false);
            }
            // Tablets keep single choice so a row can stay highlighted while its detail is shown;
            // phones turn choice off on this tab.
            if (isTablet) {
                list.setChoiceMode(ObservableListView.CHOICE_MODE_SINGLE);
            } else {
                list.setChoiceMode(ObservableListView.CHOICE_MODE_NONE);
            }
            list.clearChoices();
            list.requestLayout();
            list.deferNotifyDataSetChanged();
            showSearchBar();
        }
    }

    @OnClick(R.id.error_try_again)
    public void onTryAgainClick() {
        // This follows the same rule as the text watcher: retry the current text, or show the
        // empty state if the field is empty.
        String text = etSearch.getText().toString();
        if (text.length() > 0) {
            presenter.searchText(text, false);
        } else {
            goToEmpty();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // presenter is assigned here and also registered in gList, which the base class receives.
        gList.add(presenter = new SearchViewPresenter(this));
    }


    @Override
    public void showData(List<SearchSimilarEpg> epgs) {

        // The checked row is cleared first. Results are ignored if the field has been emptied
        // meanwhile, so a late reply cannot refill the list after goToEmpty.
        setListItemChecked(position, false);
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            adapter.setSearchList(epgs);
        }

    }

    @Override
    public void refreshOrientation(int orientation) {

        // The adapter redraws every row for the new orientation; the screen is logged with the
        // configuration's orientation rather than the argument.
        adapter.newOrientation(orientation);
        Utils.logSearchScreen(getResources().getConfiguration().orientation);

    }


    @Override
    public void onResume() {
        super.onResume();
        Utils.logSearchScreen(getResources().getConfiguration().orientation);

        // The search reruns with the flag true only when the unlock state has changed since it was
        // last read; for example, a change from false to true stores true and searches again if
        // the field has text.
        if (isUnlocked != presenter.isUnlocked()) {
            isUnlocked = presenter.isUnlocked();
            if (!TextUtils.isEmpty(getText()))
                presenter.searchText(getText(), true);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {
        Utils.hideSoftKeyboard(this.getActivity());
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // A finger lifted after scrolling up hides the bar and one after scrolling down shows it;
        // any other state leaves the bar as it is.
        if (scrollState == ScrollState.UP) {
            hideSearchBar();
        } else if (scrollState == ScrollState.DOWN) {
            showSearchBar();
        }
    }


    @OnItemClick(R.id.search1)
    public void listItemClick(int position) {

        final SearchSimilarEpg searchSimilarEpg = (SearchSimilarEpg) adapter.getItem(position);

        Utils.hideSoftKeyboard(this.getActivity());

        if (canPlay) {

            if (this.position != position) {
                ConnectivityManager cm =
                        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
                    // Offline, the tap is refused: the snackbar is shown and any checked row is
                    // cleared, because a false state always resets position to -1.
                    setListItemChecked(-1, false);
                } else if (searchSimilarEpg != null) {
                    // On a phone, an item with a total_count below 2 is one programme: it is
                    // checked, handed to presenter.itemClick, and scrolled toward the top.
                    if (searchSimilarEpg.total_count < 2 && !isTablet) {
                        this.position = position;
                        setListItemChecked(position, true);
                        presenter.itemClick(position);
                        // The scroll is posted so that it runs after the current event, once the
                        // list has taken the check change; it puts the row 100 dp below the top
                        // over 300 ms.
                        list.post(new Runnable() {
                            @Override
                            public void run() {
                                list.smoothScrollToPositionFromTop(position, Utils.toPx(100), 300);
                            }
                        });
                    } else {
                        this.position = position;
                        setListItemChecked(position, true);
                        // Grouped items (total_count of 2 or more), and every item on a tablet,
                        // open detail; the flag is true only for a single programme, so a tablet
                        // tap on an item with total_count 1 passes true.
                        presenter.showDetailWithId(searchSimilarEpg, searchSimilarEpg.total_count < 2);
                        if (!isTablet) {
                            // Phones uncheck the row right after opening detail, so no selection
                            // remains; tablets keep it checked and scroll to it.
                            setListItemChecked(position, false);
                        } else {

                            list.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.smoothScrollToPositionFromTop(position, Utils.toPx(100), 300);
                                }
                            });
                        }
                    }
                }
            }


        } else {

            // Tab 2 opens detail without checking the connection. Only tablets mark the row and
            // scroll to it, since phones use no choice mode on this tab.
            presenter.showDetailWithId((SearchSimilarEpg) adapter.getItem(position), false);
            if (isTablet) {
                this.position = position;
                setListItemChecked(position, true);
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.smoothScrollToPositionFromTop(position, Utils.toPx(100), 300);
                    }
                });


            }
        }

    }

    @Override
    public void uncheckList() {
        // Both uncheckList and videoClosed clear whichever row is checked.
        setListItemChecked(position, false);
    }

    @Override
    public void searchText(String lastText) {
        // setText fires the text watcher, so restoring the text also saves it and starts a search
        // (or shows the empty state). The cursor is then moved to the end.
        etSearch.setText(lastText);
        etSearch.setSelection(lastText.length());
    }

    @Override
    public void showKeyboard() {
        etSearch.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    @Override
    public String getText() {
        return etSearch.getText().toString();
    }

    @Override
    public void datasetChanged() {
        if (!TextUtils.isEmpty(getText())) {
            // isUnlocked is refreshed before searching so that onResume does not run the same
            // search again for this change.
            isUnlocked = presenter.isUnlocked();
            presenter.searchText(getText(), true);
        }
    }

    /**
     * A bar within one pixel of searchBarHeight counts as already shown; the animation end
     * listeners call this again when a show is pending.
     */
    final void showSearchBar() {
        if (rlSearchTop.getHeight() < searchBarHeight - 1) {
        }
    }

    final void hideSearchBar() {
        // Any non-zero height counts as not yet hidden.
        if (rlSearchTop.getHeight() != 0) {
        }
    }

    @Override
    public void videoClosed() {
        setListItemChecked(position, false);
    }

    /**
     * Adapter over the latest results. A null list counts as zero rows, and orientation chooses
     * each row's layout.
     */
    private class SearchAdapter extends BaseAdapter {

        private List<SearchSimilarEpg> searchList;
        private int itemChecked = -1;

        private int orientation = Configuration.ORIENTATION_PORTRAIT;

        public SearchAdapter(int gOrientation) {
            orientation = gOrientation;
        }

        /**
         * null is accepted, and the state methods pass it to empty the list.
         */
        public void setSearchList(List<SearchSimilarEpg> searchList) {
            this.searchList = searchList;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return searchList == null ? 0 : searchList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across new result lists.
            return position;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ChannelViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.search_list_item, parent, false);
                holder = new ChannelViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ChannelViewHolder) view.getTag();
            }

            final SearchSimilarEpg searchSimilarEpg = searchList.get(position);

            // A new listener is attached on each bind so the button opens this row's item and not
            // the one the recycled view showed before.
            holder.rlBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showDetailWithId(searchSimilarEpg, false);
                }
            });


            holder.rlCsfd.setVisibility(View.GONE);

            // Portrait hides the button and score, and shows the info block only on tablets.
            // Landscape shows the info block and score area, and shows the button only on phones.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                holder.rlBtn.setVisibility(View.GONE);
                holder.rlCsfd.setVisibility(View.GONE);
                if (!isTablet) {
                    holder.rlSearchInfo.setVisibility(View.GONE);
                } else {
                    holder.rlSearchInfo.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isTablet) {
                    holder.rlBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.rlBtn.setVisibility(View.GONE);
                }
                holder.rlCsfd.setVisibility(View.VISIBLE);
                holder.rlSearchInfo.setVisibility(View.VISIBLE);
            }

            Glide.with(getActivity()).load(searchSimilarEpg.thumbnailUrl).error(R.drawable.no_img).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.poster);

            // The info block defaults to 120 dp wide; landscape without a score widens it to 160
            // dp, and grouped items in phone portrait shrink it to 40 dp.
            Utils.setWidthForRlChild(holder.rlSearchInfo, Utils.toPx(120));

            // The score appears only in landscape when csfd is above 0; a csfd of 78 shows "78%"
            // and takes its text color and icon tint from that value.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && searchSimilarEpg.csfd > 0) {
                holder.rlCsfd.setVisibility(View.VISIBLE);
                holder.tvCsfdScore.setText(String.valueOf(searchSimilarEpg.csfd) + "%");
                holder.tvCsfdScore.setTextColor(Utils.getColorForCsfd(searchSimilarEpg.csfd));
                holder.ivRatingIcon.setColorFilter(ContextCompat.getColor(getActivity(), Utils.getColorResourceForCsfd(searchSimilarEpg.csfd)), PorterDuff.Mode.MULTIPLY);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                holder.rlCsfd.setVisibility(View.GONE);
            } else {
                holder.rlCsfd.setVisibility(View.GONE);
                Utils.setWidthForRlChild(holder.rlSearchInfo, Utils.toPx(160));
            }

            holder.name.setText(searchSimilarEpg.name);

            // The live badge shows only while endTimestamp, in seconds, is still in the future;
            // dividing currentTimeMillis by 1000 turns milliseconds into seconds for the
            // comparison.
            if (searchSimilarEpg.live && searchSimilarEpg.endTimestamp > (System.currentTimeMillis() / 1000))
                holder.tvLive.setVisibility(View.VISIBLE);
            else
                holder.tvLive.setVisibility(View.GONE);

            holder.subtitle.setText(Utils.getSubtitleForSearch(searchSimilarEpg));

            // A total_count above 1 marks a group: the count replaces the channel and start time.
            // A count of 1 or less shows the start date and time and the channel name.
            if (searchSimilarEpg.total_count > 1) {
                holder.rlSearchInfo.setVisibility(View.VISIBLE);
                holder.timeDate.setVisibility(View.GONE);
                holder.channel.setVisibility(View.GONE);
                holder.tvTotalCount.setText("" + searchSimilarEpg.total_count);
                holder.tvTotalCount.setVisibility(View.VISIBLE);

                if (orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet) {
                    Utils.setWidthForRlChild(holder.rlSearchInfo, Utils.toPx(40));
                }
            } else {

                holder.timeDate.setText(Utils.getDateFromTimestamp(searchSimilarEpg.startTimestamp) + " " + getString(R.string.date_time_from) + " " + Utils.getTimeFromTimestamp(searchSimilarEpg.startTimestamp));
                holder.channel.setText(searchSimilarEpg.channelName);
                holder.timeDate.setVisibility(View.VISIBLE);
                holder.channel.setVisibility(View.VISIBLE);
                holder.tvTotalCount.setVisibility(View.GONE);
            }

            // The same padding_left size is applied to both the left and right padding of the
            // content, and the row itself gets that left padding.
            holder.rlContent.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder.rlContent.getPaddingTop(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder.rlContent.getPaddingBottom());

            view.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());

            return view;
        }

        /**
         * The stored index is not read anywhere in this adapter.
         */
        public void setItemChecked(int itemChecked) {
            this.itemChecked = itemChecked;
        }

        public void newOrientation(int gOrientation) {
            // Every row is redrawn with the new orientation.
            this.orientation = gOrientation;
            notifyDataSetChanged();
        }
    }

    public void setListItemChecked(int position, boolean state) {
        // This method is what keeps the list's check, position and the adapter in step. A false
        // state always clears to -1 whatever index is passed, so setListItemChecked(5, false)
        // leaves position at -1.
        list.setItemChecked(position, state);
        if (state) {
            this.position = position;
            adapter.setItemChecked(position);
        } else {
            this.position = -1;
            adapter.setItemChecked(-1);
        }

    }

    /**
     * Holds one row's views, injected once in the constructor and kept in the row's tag by
     * getView.
     */
    protected static class ChannelViewHolder {

        @InjectView(R.id.search_image)
        ImageView poster;

        @InjectView(R.id.iv_rating_icon)
        protected ImageView ivRatingIcon;

        @InjectView(R.id.search_name)
        TextView name;

        @InjectView(R.id.search_subtitle)
        TextView subtitle;

        @InjectView(R.id.search_channel)
        TextView channel;

        @InjectView(R.id.search_time_date)
        TextView timeDate;

        @InjectView(R.id.tv_csfd_score)
        TextView tvCsfdScore;

        @InjectView(R.id.rl_search_item_land)
        RelativeLayout rlBtn;

        @InjectView(R.id.rl_search_info)
        RelativeLayout rlSearchInfo;

        @InjectView(R.id.ll_csfd)
        LinearLayout rlCsfd;

        @InjectView(R.id.rl_search_content)
        RelativeLayout rlContent;

        @InjectView(R.id.tv_total_count)
        TextView tvTotalCount;

        @InjectView(R.id.tv_live)
        TextView tvLive;

        public ChannelViewHolder(View view) {
            ButterKnife.inject(this, view);
        }


    }


}
