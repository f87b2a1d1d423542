/*
 * Inflates every XML file under src/main/res/layout with the app theme, once under the default
 * phone configuration and once under sw600dp-land, and for each layout listed in INJECTED runs
 * Butter Knife injection into an instance of each mapped class against the inflated tree. Each
 * inflated root is kept by layout name so that the second half of checkLayouts can check parent
 * types, percent layout params, tags and child counts on specific layouts. Any failure during
 * inflation or injection is rethrown as an AssertionError naming the layout, so the report shows
 * which file failed.
 */
package tv.melnolia.android.view;

import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import sun.misc.Unsafe;
import tv.melnolia.android.AppTestBase;
import tv.melnolia.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every layout inflates under the app theme, and every view injector finds its required views,
 * with the types it casts to, in the layout its class inflates; plus the parent types the code
 * casts to.
 */
public class LayoutsTest extends AppTestBase {

    /** Classes with a $$ViewInjector, by the layout they inject from. */
    private static final Map<String, String[]> INJECTED = new HashMap<>();

    static {
        // Prefix shared by the fragment classes. Each entry maps a layout file name without .xml
        // to class names that Class.forName must resolve, using $ for nested classes; every array
        // here holds one class, but the loop accepts several per layout.
        String f = "tv.melnolia.android.view.fragment.";
        INJECTED.put("activity_main_base", new String[]{"tv.melnolia.android.view.activity.MainActivity"});
        INJECTED.put("activity_player", new String[]{"tv.melnolia.android.view.activity.PlayerActivity"});
        INJECTED.put("fragment_authorization", new String[]{f + "AuthFragment"});
        INJECTED.put("fragment_channels", new String[]{f + "ChannelsFragment"});
        INJECTED.put("fragment_list_item", new String[]{f + "ChannelsFragment$ChannelViewHolder"});
        INJECTED.put("fragment_epg", new String[]{f + "EpgFragment"});
        INJECTED.put("fragment_epg_channel_list_item", new String[]{f + "EpgFragment$ChannelViewHolder"});
        INJECTED.put("fragment_epg_grid_item", new String[]{"tv.melnolia.android.view.view.epg.EpgGridAdapter$EpgViewHolder"});
        INJECTED.put("fragment_epg_timeline_item", new String[]{"tv.melnolia.android.view.view.epg.EpgTimelineAdapter$TimelineViewHolder"});
        INJECTED.put("fragment_epg_calendar_item", new String[]{"tv.melnolia.android.view.view.epg.EpgCalendarItem"});
        INJECTED.put("fragment_epg_detail", new String[]{f + "EpgDetailFragment"});
        INJECTED.put("fragment_recorded", new String[]{f + "RecordedFragment"});
        INJECTED.put("recorded_list_item", new String[]{f + "RecordedFragment$RecordedViewHolder"});
        INJECTED.put("fragment_search", new String[]{f + "SearchFragment"});
        INJECTED.put("search_list_item", new String[]{f + "SearchFragment$ChannelViewHolder"});
        INJECTED.put("fragment_video", new String[]{f + "VideoFragment"});
        INJECTED.put("fragment_detail", new String[]{f + "DetailFragment"});
        INJECTED.put("fragment_detail_info", new String[]{f + "InfoDetailFragment"});
        INJECTED.put("fragment_detail_scheduled", new String[]{f + "ScheduledDetailFragment"});
        INJECTED.put("scheduled_list_item", new String[]{f + "ScheduledDetailFragment$ChannelViewHolder"});
        INJECTED.put("fragment_detail_similar", new String[]{f + "SimilarDetailFragment"});
        INJECTED.put("similar_list_item", new String[]{f + "SimilarDetailFragment$ChannelViewHolder"});
        INJECTED.put("fragment_unlock", new String[]{f + "UnlockFragment"});
    }

    @Test
    public void layoutsInflateAndInjectOnPhone() throws Exception {
        // is_tablet must be false under the default qualifiers, which proves the phone resources
        // are in effect before the checks run.
        assertFalse(app.getResources().getBoolean(R.bool.is_tablet));
        checkLayouts();
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void layoutsInflateAndInjectOnTablet() throws Exception {
        // The sw600dp-land qualifier must select resources where is_tablet is true, so the tablet
        // variants of the layouts are the ones inflated.
        assertTrue(app.getResources().getBoolean(R.bool.is_tablet));
        checkLayouts();
    }

    private void checkLayouts() throws Exception {
        // Inflation resolves theme attributes against AppTheme rather than the bare application
        // context.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        // Unsafe is reached through its private static theUnsafe field; its allocateInstance is
        // used below to create injection targets without running their constructors.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        // Holds the parent of each inflated layout, keyed by file name; the later assertions look
        // layouts up here, so a name absent from the directory yields null.
        Map<String, ViewGroup> inflated = new HashMap<>();
        // The app's own layouts (R.layout also holds the libraries' layouts).
        for (File file : new File("src/main/res/layout").listFiles()) {
            // Turns fragment_epg.xml into fragment_epg, which is both the R.layout field name and
            // the INJECTED key; replace removes every occurrence of .xml, not only the suffix.
            String name = file.getName().replace(".xml", "");
            // A parent that the layout is attached to, so that <merge> roots inflate too.
            ViewGroup parent = new FrameLayout(app);
            try {
                // The resource id is read reflectively from the generated R.layout class, so a
                // file without a matching field throws NoSuchFieldException, caught below;
                // attachToRoot true puts the tree under parent so findViewById on parent reaches
                // all of it.
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, true);
                // Targets are allocated without running their constructors: the injectors only set
                // fields and listeners.
                String[] targets = INJECTED.getOrDefault(name, new String[0]);
                for (String target : targets) {
                    // inject binds views from parent into the target; a required view that is
                    // missing or of a wrong type throws, which fails the test for this layout.
                    ButterKnife.inject(unsafe.allocateInstance(Class.forName(target)), parent);
                }
            } catch (Exception e) {
                // Class.forName, reflection and injection failures all end here, wrapped with the
                // layout name.
                throw new AssertionError("layout " + name + ": " + e, e);
            }
            inflated.put(name, parent);
        }
        // Every INJECTED key must match a file that was actually inflated, so a renamed or deleted
        // layout cannot silently skip its injector check.
        assertTrue(inflated.keySet().containsAll(INJECTED.keySet()));

        // Parents and types that the code casts to, beyond the injectors.
        ViewGroup base = inflated.get("activity_main_base");
        assertTrue(base.findViewById(R.id.my_toolbar) instanceof Toolbar);
        assertParent(RelativeLayout.class, base, R.id.container);
        assertParent(RelativeLayout.class, base, R.id.rl_container_detail);
        // Each of the four tab views must sit in a PercentRelativeLayout, since the cast throws
        // otherwise, and must declare a positive width percent.
        for (int tab : new int[]{R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4}) {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)
                    base.findViewById(tab).getLayoutParams();
            assertTrue(params.getPercentLayoutInfo().widthPercent > 0);
        }
        assertParent(RelativeLayout.class, inflated.get("fragment_video"), R.id.rl_thumbnail);
        assertParent(RelativeLayout.class, inflated.get("search_list_item"), R.id.rl_search_info);
        // The calendar container must inflate with no children; the cast fails if it is not a
        // ViewGroup.
        assertEquals(0, ((ViewGroup) inflated.get("fragment_epg").findViewById(R.id.calendar_layout)).getChildCount());
        // These views are located by tag, not by id, so the tags must stay in the layout XML.
        assertNotNull(inflated.get("fragment_detail_info").findViewWithTag("ll_detail_info"));
        assertNotNull(inflated.get("fragment_detail_similar").findViewWithTag("list_similar"));
        // Drawables whose intrinsic size the code measures.
        assertTrue(app.getResources().getDrawable(R.drawable.epg_current_time_label_background, null).getIntrinsicWidth() > 0);
        assertTrue(app.getResources().getDrawable(R.drawable.secondary_progress, null).getIntrinsicWidth() > 0);
    }

    /**
     * Checks only the direct parent of the view with the given id; a missing id makes findViewById
     * return null, which throws NullPointerException instead of failing the assertion.
     */
    private static void assertParent(Class<?> type, View root, int id) {
        assertTrue(type.isInstance(root.findViewById(id).getParent()));
    }
}
