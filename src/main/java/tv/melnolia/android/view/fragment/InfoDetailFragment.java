/*
 * Shows one item's details: director, actors, description, an image with an optional trailer
 * button, and a source line. The id and type come from the arguments and go to an
 * InfoDetailViewPresenter created in onCreatePresenters. The presenter drives the screen through
 * showLoading, showError and showData, and loading starts from onActivityCreated. After data is
 * shown, a one-shot layout listener measures rlMain and reports that height and the scroll offset
 * to the presenter; the stored height is also reported on resume and when the page becomes
 * visible. Long text blocks collapse to a few lines and toggle open and closed on tap.
 */
package tv.melnolia.android.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Detail;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.presenter.AbstractPresenter;
import tv.melnolia.android.presenter.view.InfoDetailViewPresenter;
import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.view.ScrollAndParentHeightFragmentListener;

public class InfoDetailFragment extends BaseFragment implements InfoDetailViewPresenter.InfoDetailViewPresenterListener,
        ScrollAndParentHeightFragmentListener {
    public static final String TAG = "InfoDetailFragment";

    public static final String LONG_ID = "long_id";
    public static final String ID_TYPE = "id_type";

    @InjectView(R.id.rl_detail_actors) protected RelativeLayout rlActors;
    @InjectView(R.id.tv_detail_actors) protected TextView tvActors;
    @InjectView(R.id.tv_detail_desription) protected TextView tvDescription;
    @InjectView(R.id.iv_detail_trailer) protected ImageView ivImage;
    @InjectView(R.id.rl_play_trailer) protected RelativeLayout rlTrailerBtn;
    @InjectView(R.id.tv_detail_director) protected TextView tvDirector;
    @InjectView(R.id.rl_detail_director) protected RelativeLayout rlDirector;
    @InjectView(R.id.rl_detail_trailer) protected RelativeLayout rlImage;
    @InjectView(R.id.ll_detail_info) protected LinearLayout llMain;
    @InjectView(R.id.ll_loading) protected LinearLayout llLoading;
    @InjectView(R.id.ll_error) protected LinearLayout llError;
    @InjectView(R.id.tv_detail_trailer_title) protected TextView tvTrailerTitle;
    @InjectView(R.id.rl_detail_info_content) protected LinearLayout rlContent;
    @InjectView(R.id.rl_main) protected RelativeLayout rlMain;
    @InjectView(R.id.scroll_info_detail) protected ScrollView scrollView;
    @InjectView(R.id.ll_source) protected LinearLayout llSource;
    @InjectView(R.id.tv_source) protected TextView tvSource;

    /**
     * Last non-null Detail passed to showData; the trailer click handler reads trailerUrl from it
     * at click time, not when the listener was set.
     */
    private Detail detail;
    private InfoDetailViewPresenter presenter;
    private boolean isTablet = DI.i().isTablet();

    private long id;
    private int type;
    /**
     * Last measured height of rlMain in pixels. It is 0 until the first measurement and is set
     * back to 0 by showLoading and showError. getParentHeight and every setHeight call report it.
     */
    private int height = 0;

    /**
     * Stores id and type in the arguments bundle, which the framework keeps across recreation;
     * onCreatePresenters reads them back under the same keys.
     */
    public static InfoDetailFragment newInstance(long gId, int gType) {
        InfoDetailFragment infoDetailFragment = new InfoDetailFragment();
        Bundle args = new Bundle();
        args.putLong(LONG_ID, gId);
        args.putInt(ID_TYPE, gType);
        infoDetailFragment.setArguments(args);
        return infoDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the container only supplies layout parameters. Injection
        // must come next, because every line below uses the bound fields.
        View rootView = inflater.inflate(R.layout.fragment_detail_info, container, false);
        ButterKnife.inject(this, rootView);
        // Optional sections start hidden and showData reveals only those with content;
        // rlTrailerBtn is not hidden here and is toggled only in showData.
        rlDirector.setVisibility(TextView.GONE);
        rlActors.setVisibility(TextView.GONE);
        rlImage.setVisibility(RelativeLayout.GONE);
        tvDescription.setVisibility(TextView.GONE);
        tvTrailerTitle.setVisibility(TextView.GONE);
        llSource.setVisibility(LinearLayout.GONE);
        // Horizontal padding comes from the padding_left dimension while top and bottom padding
        // are kept; refreshOrientation repeats these three calls so the dimension is read again
        // later.
        rlContent.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), rlContent.getPaddingTop(),
                getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), rlContent.getPaddingBottom());
        tvTrailerTitle.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), tvTrailerTitle.getPaddingTop(),
                getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), tvTrailerTitle.getPaddingBottom());
        llSource.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), llSource.getPaddingTop(),
                getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), llSource.getPaddingBottom());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loading through the presenter. This relies on onCreatePresenters having already
        // assigned presenter; otherwise this call throws a NullPointerException.
        presenter.onViewLoaded();
    }

    @Override
    public void onCreatePresenters(List<AbstractPresenter> gList) {
        // getArguments is assumed non-null, as newInstance ensures; missing keys read as 0.
        id = getArguments().getLong(LONG_ID);
        type = getArguments().getInt(ID_TYPE);
        gList.add(presenter = new InfoDetailViewPresenter(this, id, type));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();
        // On the next layout pass this reports the stored height rather than measuring again, then
        // removes itself so it runs only once per resume. Before any data has arrived that height
        // is 0.
        rlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.setHeight(height, (int) getScrollY());
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // older removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.error_try_again)
    public void onTryAgainClick() {
        presenter.loadDetail();
    }

    @Override
    public void showData(Detail gDetail, Epg epg) {
        if (gDetail != null && epg != null) {
            llLoading.setVisibility(LinearLayout.GONE);
            llError.setVisibility(LinearLayout.GONE);
            llMain.setVisibility(LinearLayout.VISIBLE);
            detail = gDetail;

            // The text is set first and the line check is posted, because getLineCount only
            // reflects the real wrapping after the view has been laid out.
            if (!TextUtils.isEmpty(detail.director)) {
                rlDirector.setVisibility(TextView.VISIBLE);
                tvDirector.setText(detail.director);
                tvDirector.post(new Runnable() {
                    @Override
                    public void run() {
                        // Over four lines collapses the text to two with the "more" label; for
                        // example six lines collapse, while four lines are left whole and get no
                        // click listener.
                        if (tvDirector.getLineCount() > 4) {
                            Utils.makeTextViewResizable(tvDirector, 2, 2,
                                    DI.i().getApp().getString(R.string.text_more), true);
                            tvDirector.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Which way to toggle is chosen from the label at the end of
                                    // the current text. The full text is taken back from the
                                    // view's tag, and getTag must return non-null here. It is
                                    // reapplied either expanded (line count -1, "less") or
                                    // collapsed to two lines ("more").
                                    if (tvDirector.getText().toString().endsWith(DI.i().getApp().getString(R.string.text_more))) {
                                        tvDirector.setLayoutParams(tvDirector.getLayoutParams());
                                        tvDirector.setText(tvDirector.getTag().toString(), TextView.BufferType.SPANNABLE);
                                        tvDirector.invalidate();
                                        Utils.makeTextViewResizable(tvDirector, -1, 2,
                                                DI.i().getApp().getString(R.string.text_less), false);
                                    } else if (tvDirector.getText().toString().endsWith(DI.i().getApp().getString(R.string.text_less))) {
                                        tvDirector.setLayoutParams(tvDirector.getLayoutParams());
                                        tvDirector.setText(tvDirector.getTag().toString(), TextView.BufferType.SPANNABLE);
                                        tvDirector.invalidate();
                                        Utils.makeTextViewResizable(tvDirector, 2, 2,
                                                DI.i().getApp().getString(R.string.text_more), true);
                                    }
                                } });
                        }
                    }
                });
            } else {
                rlDirector.setVisibility(TextView.GONE);
            }

            if (!TextUtils.isEmpty(detail.actors)) {
                rlActors.setVisibility(TextView.VISIBLE);
                tvActors.setText(detail.actors);
                tvActors.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same collapse and toggle scheme as the director block, with the same
                        // four-line threshold and two-line collapsed form.
                        if (tvActors.getLineCount() > 4) {
                            Utils.makeTextViewResizable(tvActors, 2, 2,
                                    DI.i().getApp().getString(R.string.text_more), true);
                            tvActors.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (tvActors.getText().toString().endsWith(DI.i().getApp().getString(R.string.text_more))) {
                                        tvActors.setLayoutParams(tvActors.getLayoutParams());
                                        tvActors.setText(tvActors.getTag().toString(), TextView.BufferType.SPANNABLE);
                                        tvActors.invalidate();
                                        Utils.makeTextViewResizable(tvActors, -1, 2,
                                                DI.i().getApp().getString(R.string.text_less), false);
                                    } else if (tvActors.getText().toString().endsWith(DI.i().getApp().getString(R.string.text_less))) {
                                        tvActors.setLayoutParams(tvActors.getLayoutParams());
                                        tvActors.setText(tvActors.getTag().toString(), TextView.BufferType.SPANNABLE);
                                        tvActors.invalidate();
                                        Utils.makeTextViewResizable(tvActors, 2, 2,
                                                DI.i().getApp().getString(R.string.text_more), true);
                                    }
                                } });
                        }
                    }
                });
            } else {
                rlActors.setVisibility(TextView.GONE);
            }

            // The EPG description is used only when program_id is 0, the EPG text is non-empty and
            // the detail has neither description. Otherwise the short description is followed by
            // two line separators and then the long one. For example, short "A" with long "B"
            // gives "A", blank line, "B", while short "A" alone keeps the two trailing separators.
            String description = "";
            if (epg.program_id == 0 && !TextUtils.isEmpty(epg.description) && TextUtils.isEmpty(detail.shortDescription)
                    && TextUtils.isEmpty(detail.longDescription)) {
                description += epg.description;
            } else {
                if (!TextUtils.isEmpty(detail.shortDescription)) {
                    description += detail.shortDescription + System.getProperty("line.separator")
                            + System.getProperty("line.separator");
                }
                if (!TextUtils.isEmpty(detail.longDescription)) {
                    description += detail.longDescription;
                }
            }

            if (!TextUtils.isEmpty(description)) {
                tvDescription.setVisibility(TextView.VISIBLE);
                tvDescription.setText(description);
                tvDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        // Descriptions use a larger threshold: over twelve lines collapse to six,
                        // and the toggle below switches between six lines and the full text.
                        if (tvDescription.getLineCount() > 12) {
                            Utils.makeTextViewResizable(tvDescription, 6, 6,
                                    DI.i().getApp().getString(R.string.text_more), true);
                            tvDescription.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (tvDescription.getText().toString().endsWith(DI.i().getApp().getString(R.string.text_more))) {
                                        tvDescription.setLayoutParams(tvDescription.getLayoutParams());
                                        tvDescription.setText(tvDescription.getTag().toString(), TextView.BufferType.SPANNABLE);
                                        tvDescription.invalidate();
                                        Utils.makeTextViewResizable(tvDescription, -1, 6,
                                                DI.i().getApp().getString(R.string.text_less), false);
                                    } else if (tvDescription.getText().toString().endsWith(DI.i().getApp().getString(R.string.text_less))) {
                                        tvDescription.setLayoutParams(tvDescription.getLayoutParams());
                                        tvDescription.setText(tvDescription.getTag().toString(), TextView.BufferType.SPANNABLE);
                                        tvDescription.invalidate();
                                        Utils.makeTextViewResizable(tvDescription, 6, 6,
                                                DI.i().getApp().getString(R.string.text_more), true);
                                    }
                                } });
                        }
                    }
                });
            } else {
                tvDescription.setVisibility(TextView.GONE);
            }

            // The image section, and the trailer controls inside this branch, are shown only when
            // a photo URL exists. A trailer URL with no photo therefore shows no trailer button.
            String imageUrl = detail.getPhotoUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                rlImage.setVisibility(RelativeLayout.VISIBLE);
                // The presenter is asked for the app height in landscape and for the app width
                // otherwise.
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    presenter.getAppHeight();
                } else {
                    presenter.getAppWidth();
                }

                // Both listener callbacks return false, so the request is not treated as handled
                // and Glide proceeds as usual; on failure the no_img drawable is displayed.
                Glide.with(this).load(imageUrl).fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).error(R.drawable.no_img).into(ivImage);

                // The trailer title and button appear only with a non-empty trailer URL, and the
                // click opens that URL through playTrailer.
                if (!TextUtils.isEmpty(detail.trailerUrl)) {
                    tvTrailerTitle.setVisibility(TextView.VISIBLE);
                    rlTrailerBtn.setVisibility(RelativeLayout.VISIBLE);
                    rlTrailerBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playTrailer(detail.trailerUrl);
                        }
                    });
                } else {
                    tvTrailerTitle.setVisibility(TextView.GONE);
                    rlTrailerBtn.setVisibility(RelativeLayout.GONE);
                }
            } else {
                rlImage.setVisibility(RelativeLayout.GONE);
                tvTrailerTitle.setVisibility(TextView.GONE);
            }

            if (!TextUtils.isEmpty(detail.getSource())) {
                llSource.setVisibility(LinearLayout.VISIBLE);
                tvSource.setText(detail.getSource());
            } else {
                llSource.setVisibility(LinearLayout.GONE);
            }

            // Measures rlMain after the visibility and text changes above have been laid out.
            getMainHeight();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getMainHeight() {
        rlMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.setHeight(height = rlMain.getHeight(), (int) getScrollY());
                ViewTreeObserver obs = rlMain.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void refreshOrientation(int orientation) {

        rlContent.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), rlContent.getPaddingTop(),
                getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), rlContent.getPaddingBottom());
        tvTrailerTitle.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), tvTrailerTitle.getPaddingTop(),
                getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), tvTrailerTitle.getPaddingBottom());
        llSource.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), llSource.getPaddingTop(),
                getActivity().getResources().getDimensionPixelSize(R.dimen.padding_left), llSource.getPaddingBottom());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.setVisibility(true);
                presenter.setHeight(height, (int) getScrollY());
            }
        } else {
            if (presenter != null) {
                presenter.setVisibility(false);
            }
        }
    }

    @Override
    public void showLoading() {
        // The height is reset to 0 before switching panels, so the presenter sees zero height
        // while the detail content is hidden; showError does the same.
        presenter.setHeight(height = 0, (int) getScrollY());
        llLoading.setVisibility(LinearLayout.VISIBLE);
        llError.setVisibility(LinearLayout.GONE);
        llMain.setVisibility(LinearLayout.GONE);
    }

    @Override
    public void showError() {
        presenter.setHeight(height = 0, (int) getScrollY());
        llLoading.setVisibility(LinearLayout.GONE);
        llError.setVisibility(LinearLayout.VISIBLE);
        llMain.setVisibility(LinearLayout.GONE);
    }

    private void playTrailer(String trailerUrl) {
        // The intent is started only if some activity can handle it; otherwise resolveActivity
        // returns null and the tap does nothing, with no message.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trailerUrl));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void setViewHeight(View v, int h) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = h;
        v.requestLayout();
    }

    @Override
    public float getScrollY() {
        // Returns 0 when the scroll view is not bound, before injection or after reset, so the
        // layout callbacks and visibility changes can call this safely at any stage.
        return scrollView == null ? 0 : scrollView.getScrollY();
    }

    @Override
    public int getParentHeight() {
        return height;
    }
}
