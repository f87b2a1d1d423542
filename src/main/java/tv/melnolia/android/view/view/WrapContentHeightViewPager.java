/*
 * ViewPager whose height is set in onMeasure from the page now shown, with a floor taken from the
 * Integer stored as the pager's own tag. Page 2 sizes to the similar list, page 1 uses the floor,
 * and page 0 measures the view tagged ll_detail_info. reMeasureCurrentPage asks for a new layout
 * so this sizing runs again.
 */
package tv.melnolia.android.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import tv.melnolia.android.utils.Utils;
import tv.melnolia.android.view.fragment.SimilarDetailFragment;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
        init();
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Keeps up to five pages on each side of the current one attached, so the tagged views
        // stay findable from the pager.
        setOffscreenPageLimit(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentPagePosition = getCurrentItem();

        try {
            View child = getChildAt(currentPagePosition);

            LinearLayout llInfo = (LinearLayout) findViewWithTag("ll_detail_info");
            ListView lvSimilar = (ListView) findViewWithTag("list_similar");

            if (child != null) {
                // Unboxing throws if the tag is unset or not an Integer; the catch below then
                // leaves the caller's height spec in place.
                int tagHeight = (Integer) getTag();

                int height = 0;
                if ((lvSimilar != null) && (currentPagePosition == 2)) {
                    ListAdapter adapter = lvSimilar.getAdapter();
                    // Each row counts as 86 passed through Utils.toPx, so 4 rows give 4 ×
                    // Utils.toPx(86), raised to the tag floor if smaller. The cast throws if the
                    // list's adapter is another type.
                    height = ((SimilarDetailFragment.SimilarAdapter)adapter).getCount() * Utils.toPx(86);
                }else if(currentPagePosition == 1) {
                    height = tagHeight;
                }else if((llInfo != null) && (currentPagePosition == 0)){
                    // Measured with unlimited height so the info block reports its full natural
                    // height.
                    llInfo.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = llInfo.getMeasuredHeight();
                }

                if(height < tagHeight)
                    height = tagHeight;

                // EXACTLY forces the pager, and the pages measured by super, to this height.
                int heightMeasureSpecCopy = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                Log.d("Measuring", currentPagePosition + " - " + heightMeasureSpecCopy);
                Log.d("Measuring", "height - " + height);
                heightMeasureSpec = heightMeasureSpecCopy;
            }
        }catch (Exception e) { e.printStackTrace(); }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void reMeasureCurrentPage(int position) {
        Log.d("Measuring", "Requesting position - " + position);
        // The position is only logged; the next measure pass sizes whichever page is current.
        requestLayout();
        requestLayout();
    }
}
