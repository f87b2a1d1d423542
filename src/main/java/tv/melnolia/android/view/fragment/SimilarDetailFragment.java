/*
 * Shows a list of similar programme entries for an id and type passed as fragment arguments,
 * driven by a presenter created in onCreatePresenters. The presenter calls back showLoading,
 * showError, showNoData or showData, and each switches which of the four panels is visible and
 * reports a content height and scroll offset through setHeight. The selected row is tracked both
 * in the fragment's position field and in the adapter's itemChecked, and setListItemChecked keeps
 * the two in step. On phones in portrait, swiping a row to the end opens its detail.
 */
package tv.melnolia.android.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.hudomju.swipe.adapter.ListViewAdapter;

import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.SearchSimilarEpg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.SimilarDetailViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.ScrollAndParentHeightFragmentListener;
import tv.melnolia.android.view.view.SwipeToDismissTouchListener;

public class SimilarDetailFragment extends BaseFragment implements SimilarDetailViewPresenter.SimilarDetailViewPresenterListener, ScrollAndParentHeightFragmentListener {
    /**
     * Keys under which newInstance stores the id and type for onCreatePresenters to read back.
     */
    public static final String TAG = "SimilarDetailFragment";
    public static final String LONG_ID = "long_id";
    public static final String ID_TYPE = "id_type";
    private SimilarDetailViewPresenter presenter;
    private boolean isTimeshiftAndArchiveAvailable = true;
    private long id;
    private int type;
    @InjectView(R.id.lv_similar)
    protected ObservableListView list;
    @InjectView(R.id.ll_loading)
    protected LinearLayout llLoading;
    @InjectView(R.id.ll_error)
    protected LinearLayout llError;
    @InjectView(R.id.ll_no_data)
    protected LinearLayout llNoData;
    @InjectView(R.id.rl_main)
    protected RelativeLayout rlMain;
    private SwipeToDismissTouchListener<ListViewAdapter> touchListener;
    private SimilarAdapter adapter;
    /**
     * Index of the checked row, or -1 when none is checked.
     */
    private int position = -1;
    private boolean isTablet = DI.i().isTablet();
    /**
     * Content height in pixels reported to the presenter: 0 while the list is hidden, and an
     * estimate from the row count once data is shown.
     */
    private int height = 0;

    public static SimilarDetailFragment newInstance(long id, int type) {
        SimilarDetailFragment fragment = new SimilarDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(LONG_ID, id);
        bundle.putInt(ID_TYPE, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_similar, container, false);
        // Must come before the first use of list below, since injection is what assigns it.
        ButterKnife.inject(this, rootView);
        isTimeshiftAndArchiveAvailable = DI.i().getConf().isTimeshiftAndArchiveAvailable();

        // Single choice mode lets setItemChecked mark a row on phones; tablet taps go to
        // tabletItemClick instead.
        if (!isTablet) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        list.setAdapter(adapter = new SimilarAdapter());
        touchListener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(list),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            // Swiping is allowed only on phones held in portrait.
                            @Override public boolean canDismiss(int position) {
                                return !isTablet && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                            }
                            @Override public void onPendingDismiss(ListViewAdapter adapter, int position) {}
                            @Override public void onDismiss(ListViewAdapter adapter, int position) {}
                            // The swiped row's entry opens directly, the same way tapping a
                            // grouped row does.
                            @Override public void onScrolledToEnd(int position) {
                                presenter.openDetail(((SearchSimilarEpg) adapter.getItem(position)).id);
                            }
                        });
        list.setOnTouchListener(touchListener);
        // The scroll listener comes from the touch listener itself, so the list reports scrolling
        // to the same object that handles swipes.
        list.setOnScrollListener(touchListener.makeScrollListener());
        return rootView;
    }

    @OnItemClick(R.id.lv_similar)
    public void onSimilarItemClick(int position) {
        SearchSimilarEpg item = (SearchSimilarEpg) adapter.getItem(position);
        if (this.position != position) {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
                // Single choice mode may already have checked the tapped row, so the check is
                // undone.
                list.setItemChecked(position, false);
            } else if (!isTablet) {
                if (item.total_count > 1) {
                    presenter.openDetail(item.id);
                } else {
                    this.position = position;
                    setListItemChecked(position, true);
                    presenter.itemClick(position);
                    // Posting lets the check-state change finish before the scroll, which moves
                    // the row to 86dp below the top over 400 ms.
                    list.post(new Runnable() {
                        @Override public void run() {
                            list.smoothScrollToPositionFromTop(position, Utils.toPx(86), 400);
                        }
                    });
                }
            } else {
                presenter.tabletItemClick(position);
            }
        } else {
            if (this.position == -1) {
                setListItemChecked(position, false);
            } else {
                setListItemChecked(this.position, true);
            }
        }
    }

    @Override public void videoClosed() {
        // Clears the highlight when playback of the checked entry ends.
        setListItemChecked(position, false);
    }

    @Override public void showNoData() {
        // Height drops to 0 so the parent stops reserving space for the hidden list; the same
        // happens in showLoading and showError.
        presenter.setHeight(height = 0, (int) getScrollY());
        llLoading.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        llNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the list's check state, the fragment's position and the adapter's highlight
     * together. The adapter does not refresh itself, so new colours appear only when rows are
     * bound again.
     */
    public void setListItemChecked(int position, boolean checked) {
        list.setItemChecked(position, checked);
        if(checked) {
            this.position = position;
            adapter.setItemChecked(position);
        } else {
            this.position = -1;
            adapter.setItemChecked(-1);
        }
    }

    @OnClick(R.id.error_try_again)
    public void onTryAgainClick() {
        // Restarts loading through the presenter, which drives the panels back through
        // showLoading.
        presenter.onViewLoaded();
    }

    @Override public void showLoading() {
        presenter.setHeight(height = 0, (int) getScrollY());
        llLoading.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
    }

    @Override public void showError() {
        presenter.setHeight(height = 0, (int) getScrollY());
        llLoading.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> presenterList) {
        this.id = getArguments().getLong(LONG_ID);
        this.type = getArguments().getInt(ID_TYPE);
        presenterList.add(presenter = new SimilarDetailViewPresenter(this, id, type));
    }

    @Override public void onResume() {
        super.onResume();
        // This one-shot layout listener reports the height once rlMain has been laid out and then
        // removes itself. The removal method differs below and from API 16, where
        // removeOnGlobalLayoutListener was added. Each resume registers a new listener.
        rlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                presenter.setHeight(height, (int) getScrollY());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreatePresenters, while the presenter is still null.
        if (isVisibleToUser && presenter != null) {
            presenter.setVisibility(true);
            presenter.onViewLoaded();
            presenter.setHeight(height, (int) getScrollY());
        } else if (presenter != null) {
            presenter.setVisibility(false);
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void showData(List<SearchSimilarEpg> result) {
        llLoading.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        adapter.setSimilarList(result);
        // Estimates 85dp per row, so 4 results give the pixel value of 340dp, whatever height the
        // rows actually take.
        height = result.size()*Utils.toPx(85);
        presenter.setHeight(height, (int) getScrollY());
    }

    @Override public void refreshOrientation(int orientation) {
        // The orientation value is ignored; the adapter just rebinds every row.
        adapter.newOrientation(orientation);
    }

    @Override
    public float getScrollY(){
        float y=0;
        if(list !=null){
            View firstRow= list.getChildAt(0);
            if(firstRow==null){
                return 0;
            }
            int firstVisiblePosition= list.getFirstVisiblePosition();
            y=-firstRow.getTop()+firstVisiblePosition*firstRow.getHeight();
        }
        return y;
    }

    @Override
    public int getParentHeight() {
        return height;
    }

    /**
     * Holds the entries shown by the list and the index of the highlighted row.
     */
    public class SimilarAdapter extends BaseAdapter {
        private List<SearchSimilarEpg> similarList;
        private int itemChecked = -1;

        public void setSimilarList(List<SearchSimilarEpg> similarList) {
            // The list is kept by reference, not copied; a null list gives a count of 0.
            this.similarList = similarList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return similarList == null ? 0 : similarList.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers pass positions of rows the list has shown, which exist only once
            // setSimilarList has supplied data.
            return similarList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.similar_list_item, parent, false);
                holder = new ChannelViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }

            SearchSimilarEpg item = similarList.get(position);
            if(itemChecked == position) {
                holder.tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_title));
                holder.tvSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
                holder.tvSubtitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_active_subtitle));
            } else {
                holder.tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
                holder.tvSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtitle));
                holder.tvSubtitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtitle));
            }
            holder.tvTitle.setText(item.name);
            String subtitle = Utils.getSubtitleForSimilar(item);
            String subtitle2 = Utils.getSubtitle2ForSimilar(item);
            holder.tvSubtitle.setText(subtitle);
            holder.tvSubtitle2.setText(subtitle2);
            // With no second subtitle, its line is hidden and the first subtitle may take two
            // lines instead of one.
            if(TextUtils.isEmpty(subtitle2)) {
                holder.tvSubtitle2.setVisibility(View.GONE);
                holder.tvSubtitle.setMaxLines(2);
            } else {
                holder.tvSubtitle2.setVisibility(View.VISIBLE);
                holder.tvSubtitle.setMaxLines(1);
            }
            // A group shows its count badge and never the live label; a single entry shows the
            // live label only while it is live and its end, in epoch seconds, is still ahead of
            // now.
            if (item.total_count > 1) {
                holder.rlTotalCount.setVisibility(View.VISIBLE);
                // Concatenation turns the count into text; if the count is an int, passing it
                // directly would pick the setText overload that takes a string resource id.
                holder.tvTotalCount.setText(""+item.total_count);
                holder.tvLive.setVisibility(View.GONE);
            } else {
                holder.rlTotalCount.setVisibility(View.GONE);
                if (item.live && item.endTimestamp > System.currentTimeMillis()/1000) {
                    holder.tvLive.setVisibility(View.VISIBLE);
                } else {
                    holder.tvLive.setVisibility(View.GONE);
                }
            }
            // Falls back to the no_img drawable when the thumbnail fails to load, and caches the
            // transformed image on disk.
            Glide.with(getActivity()).load(item.thumbnailUrl).error(R.drawable.no_img).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivImage);
            convertView.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
            holder.rlContent.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder.rlContent.getPaddingTop(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), holder.rlContent.getPaddingBottom());

            return convertView;
        }

        public void setItemChecked(int itemChecked) {
            // Does not refresh the list; callers rely on a later rebind to repaint colours.
            this.itemChecked = itemChecked;
        }

        public void newOrientation(int orientation) {
            notifyDataSetChanged();
        }
    }

    /**
     * Created once per inflated row and kept as that row's tag, so recycled rows reuse their bound
     * views.
     */
    protected static class ChannelViewHolder {
        @InjectView(R.id.similar_name)
        TextView tvTitle;
        @InjectView(R.id.similar_subtitle)
        TextView tvSubtitle;
        @InjectView(R.id.similar_subtitle_2)
        TextView tvSubtitle2;
        @InjectView(R.id.similar_image)
        ImageView ivImage;
        @InjectView(R.id.rl_similar_texts)
        RelativeLayout rlContent;
        @InjectView(R.id.rl_total_count)
        RelativeLayout rlTotalCount;
        @InjectView(R.id.tv_total_count)
        TextView tvTotalCount;
        @InjectView(R.id.tv_live)
        TextView tvLive;

        public ChannelViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
