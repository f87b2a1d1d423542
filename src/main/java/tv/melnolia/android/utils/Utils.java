package tv.melnolia.android.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import tv.melnolia.android.DI;
import tv.melnolia.android.R;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.model.entity.SearchSimilarEpg;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Contains utilities methods for dimensions, images, strings, times etc.
 */
public class Utils {
    /**
     * These formatters are static and shared by every call. SimpleDateFormat keeps mutable state,
     * so they should be used from one thread only. They take the default locale and time zone when
     * the class loads.
     */
    private static DateFormatSymbols symbols = new DateFormatSymbols();
    private static DateFormat dayWeekFormat = new SimpleDateFormat("EE");

    /**
     * Converts dp to pixels.
     *
     * @param gDp value in dp
     * @return value in pixels
     */
    public static int toPx(int gDp) {
        // The result is truncated to an int, so fractional pixels are dropped. For example, 1 dp
        // at density 1.5 gives 1 pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                gDp, DI.i().getApp().getResources().getDisplayMetrics());
    }

    /**
     * Converts sp to pixels.
     *
     * @param gSp value in sp
     * @return value in pixels
     */
    public static int spToPx(int gSp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                gSp, DI.i().getApp().getResources().getDisplayMetrics());
    }

    /**
     * Gets display width in pixels.
     *
     * @return display width in pixels
     */
    public static int getDisplayWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) DI.i().getApp().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Checks if timestamp is within current day.
     *
     * @param timestamp current timestamp
     * @return true if in current day
     */
    public static boolean isToday(long timestamp) {
        // Timestamps in this class are in epoch seconds, while Calendar works in milliseconds.
        long epochInMillis = timestamp * 1000L;
        Calendar now = Calendar.getInstance();
        Calendar timeToCheck = Calendar.getInstance();
        timeToCheck.setTimeInMillis(epochInMillis);
        // The comparison uses the device's default time zone, unlike isSameDay, which compares UTC
        // days.
        return (now.get(Calendar.YEAR) == (timeToCheck.get(Calendar.YEAR))
                && (now.get(Calendar.DAY_OF_YEAR)) == (timeToCheck.get(Calendar.DAY_OF_YEAR)));
    }

    /**
     * Checks if timestamp timestamp is within next day.
     *
     * @param timestamp current timestamp
     * @return true if in next day
     */
    public static boolean isTomorrow(long timestamp) {
        long epochInMillis = timestamp * 1000L;
        Calendar tomorrow = Calendar.getInstance();
        // Adding one day to the full date rolls the year over as well. For example, Dec 31 moves
        // to Jan 1 of the next year, so the year comparison below still matches.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar timeToCheck = Calendar.getInstance();
        timeToCheck.setTimeInMillis(epochInMillis);
        return (tomorrow.get(Calendar.YEAR) == (timeToCheck.get(Calendar.YEAR))
                && (tomorrow.get(Calendar.DAY_OF_YEAR)) == (timeToCheck.get(Calendar.DAY_OF_YEAR)));
    }

    /**
     * Gets a status bar height for the given Activity.
     *
     * @param activity current activity
     * @return status bar height
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarTop = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The absolute difference is used, so the height is never negative whichever edge lies
        // above.
        return Math.abs(statusBarTop - contentViewTop);
    }

    /**
     * Sets a new height for the given RelativeLayout.
     *
     * @param view   a view which layout height will be changed
     * @param height new view height in pixels
     */
    public static void setViewHeightForRelativeLayout(View view, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Adds bold style to the given String.
     *
     * @param firstString  first String which has bold style. Will be placed first.
     * @param secondString second non bold String
     * @return first String with bold style placed first and the second String added into it.
     */
    public static SpannableStringBuilder getFirstStringBold(String firstString,
                                                            String secondString) {
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        sBuilder.append(firstString).append(secondString);
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(
                DI.i().getApp().getAssets(), "PlayfairDisplay-Bold.otf"));
        // Only the characters of firstString get the bold typeface. The exclusive flags keep text
        // inserted at either edge of the span from taking the style.
        sBuilder.setSpan(typefaceSpan, 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sBuilder;
    }

    /**
     * Returns program progress depending on the given start and end time.
     *
     * @param startTime program start timestamp
     * @param endTime   program end timestamp
     * @return actual program progress as int
     */
    public static int calculateProgress(long startTime, long endTime) {
        // The current time is reduced to seconds to match the timestamp unit.
        long currentTime = System.currentTimeMillis() / 1000L;
        long max = endTime - startTime;
        long current = currentTime - startTime;
        // The progress is a percentage of the elapsed share. With start 1000, end 4600 and now
        // 2800, the result is 1800 / 3600 = 50. Before the start it is negative and after the end
        // it exceeds 100. If end equals start, the float division gives Infinity or NaN, which
        // casts to Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        return (int) ((((float) current / max) * 100));
    }

    /**
     * Returns a short name of the day of the week from the given timestamp.
     *
     * @param timestamp current timestamp
     * @return short name of the day from timestamp
     */
    public static String getShortDayFromTimestamp(long timestamp) {
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the seconds
        // are scaled by 1000 first. The result is in the locale as of class load and may be lower
        // case, which is why callers pass it through firstLetterUppercase.
        return dayWeekFormat.format(timestamp * 1000L);
    }

    /**
     * Sets first letter of the string to an Uppercase.
     *
     * @param string a string which first letter will be changed to an Uppercase
     * @return string with the first letter according to the rule above
     */
    public static String firstLetterUppercase(String string) {
        // Null and empty input both give "". Only the first character is changed, using the
        // default locale.
        return !TextUtils.isEmpty(string) ? (string.substring(0, 1).toUpperCase()
                + string.substring(1)) : "";
    }

    /**
     * Loads an image into ImageView and handles the loading ProgressBar and the Button.
     *
     * @param image       ImageView where the image will be loaded
     * @param progressBar loading indicator which is shown before the image is loaded
     * @param url         image source - url string
     * @param button      optional button, displayed when there is no url or loading has finished
     * @param activity    current activity - context
     */
    public static void loadImage(final ImageView image, final ProgressBar progressBar, String url,
                                 final Button button, Activity activity) {
        // With no URL, the request is never started and the button is shown straight away.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
            if (button != null) {
                button.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            if (button != null) {
                                button.setVisibility(View.VISIBLE);
                            }
                            // Returning false lets Glide go on to apply its own error handling to
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            // The button is shown after both success and failure, so it is hidden
                            // only while loading is in progress.
                            if (button != null) {
                                button.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);
        }
    }

    /**
     * Sets a new right margin for the given view.
     *
     * @param view   view which right margin will be changed
     * @param margin new right margin in dp
     */
    public static void setRightMargin(View view, int margin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The margin is taken in dp and converted here. The params are changed in place, so
        // requestLayout is enough to apply them.
        lp.rightMargin = Utils.toPx(margin);
        view.requestLayout();
    }

    /**
     * Calculates time in seconds according to the given range (in seconds) of
     * the EPG program and program progress.
     *
     * @param start    program start timestamp
     * @param stop     program end timestamp
     * @param progress actual program progress
     * @return time in seconds
     */
    public static long calculateTimestampFromProgress(long start, long stop, long progress) {
        float length = stop - start;
        // The result is an offset in seconds from start, not an absolute timestamp. With start
        // 1000, stop 4600 and progress 25, it returns 900.
        return (long) (length * (progress / 100f));
    }

    /**
     * Transforms a given time in seconds to a string displayed in a player.
     *
     * @param duration current duration in seconds
     * @return duration in format 0:00:00 (or 00:00)
     */
    public static String secondsToTime(long duration) {
        // With 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, formatted as "1:02:05".
        // With 125 seconds it gives "02:05". Hours are never padded, and minutes and seconds
        // always take two digits.
        long hours = duration / 3600;
        String minutes = String.valueOf((int) (duration % 3600L / 60f));
        String seconds = String.valueOf((int) (duration % 3600 % 60));
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        String time = minutes + ":" + seconds;
        if (hours > 0) {
            time = String.valueOf(hours) + ":" + time;
        }
        return time;
    }

    /**
     * Gets the length of a program from seconds.
     *
     * @param seconds program length in seconds
     * @return length of a program in format 45m or 2h 3m
     */
    public static String getLengthFromSeconds(int seconds) {
        // The seconds are truncated to whole minutes. 7500 seconds is 125 minutes, shown as 2
        // hours plus 5 minutes with the resource suffixes. 3600 seconds shows hours only. Anything
        // under 60 seconds shows 0 minutes.
        int minutes = seconds / 60;
        String time;
        if ((minutes) < 60) {
            time = String.valueOf((minutes))
                    + DI.i().getApp().getResources().getString(R.string.minutes_shortcut);
        } else {
            time = String.valueOf((minutes) / 60)
                    + DI.i().getApp().getResources().getString(R.string.hours_shortcut);
            if ((minutes) % 60 > 0) {
                time = time + " " + String.valueOf((minutes) % 60)
                        + DI.i().getApp().getResources().getString(R.string.minutes_shortcut);
            }
        }
        return time;
    }

    /**
     * Hides soft keyboard on the current activity.
     *
     * @param activity current activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (inputMethodManager != null && activity != null
                && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Gets time from seconds in a Player.
     *
     * @param seconds time in seconds
     * @return time in format h:mm, for example 0:05 or 1:30
     */
    public static String getTimeFromSeconds(int seconds) {
        // Seconds are dropped and minutes are padded to two digits. 300 gives "0:05" and 5400
        // gives "1:30". Hours are not padded or capped.
        int minutes = ((seconds / 60) % 60);
        int realMinutes = (seconds / 60);
        String minutesString;
        if (minutes < 10) {
            minutesString = "0" + String.valueOf(minutes);
        } else {
            minutesString = "" + String.valueOf(minutes);
        }
        return realMinutes < 60 ? ("0:" + minutesString) : (String.valueOf(realMinutes / 60) + ":" + minutesString);
    }

    /**
     * Gets a color for an integer specifying the color according to particular ranges.
     *
     * @param score current score of a program
     * @return color matching the given score
     */
    public static int getColorForCsfd(int score) {
        // Scores of 70 and above, scores from 30 to 69, and everything below 30 (including
        // negatives) each map to their own colour.
        return score >= 70 ? ContextCompat.getColor(DI.i().getApp(), R.color.csfd70)
                : score >= 30 ? ContextCompat.getColor(DI.i().getApp(), R.color.csfd30)
                : ContextCompat.getColor(DI.i().getApp(), R.color.csfd0);
    }

    /**
     * Gets a color resources for an integer specifying the color according to
     * particular ranges.
     *
     * @param score current score of a program
     * @return color resources matching the given score
     */
    public static int getColorResourceForCsfd(int score) {
        return score >= 70 ? R.color.csfd70 : score >= 30 ? R.color.csfd30 : R.color.csfd0;
    }

    /**
     * Gets an error String for the given error code.
     *
     * @param id error code such as E00 or E13
     * @return error text
     */
    public static String getErrorString(String id) {
        // Matching is case-insensitive, so "E05" and "e05" both resolve. Any code outside e00 to
        // e16 returns null, and a null id throws.
        return id.equalsIgnoreCase("e00") ? DI.i().getApp().getString(R.string.e00) :
                id.equalsIgnoreCase("e01") ? DI.i().getApp().getString(R.string.e01) :
                        id.equalsIgnoreCase("e02") ? DI.i().getApp().getString(R.string.e02) :
                                id.equalsIgnoreCase("e03") ? DI.i().getApp().getString(R.string.e03) :
                                        id.equalsIgnoreCase("e04") ? DI.i().getApp().getString(R.string.e04) :
                                                id.equalsIgnoreCase("e05") ? DI.i().getApp().getString(R.string.e05) :
                                                        id.equalsIgnoreCase("e06") ? DI.i().getApp().getString(R.string.e06) :
                                                                id.equalsIgnoreCase("e07") ? DI.i().getApp().getString(R.string.e07) :
                                                                        id.equalsIgnoreCase("e08") ? DI.i().getApp().getString(R.string.e08) :
                                                                                id.equalsIgnoreCase("e09") ? DI.i().getApp().getString(R.string.e09) :
                                                                                        id.equalsIgnoreCase("e10") ? DI.i().getApp().getString(R.string.e10) :
                                                                                                id.equalsIgnoreCase("e11") ? DI.i().getApp().getString(R.string.e11) :
                                                                                                        id.equalsIgnoreCase("e12") ? DI.i().getApp().getString(R.string.e12) :
                                                                                                                id.equalsIgnoreCase("e13") ? DI.i().getApp().getString(R.string.e13) :
                                                                                                                        id.equalsIgnoreCase("e14") ? DI.i().getApp().getString(R.string.e14) :
                                                                                                                                id.equalsIgnoreCase("e15") ? DI.i().getApp().getString(R.string.e15) :
                                                                                                                                        id.equalsIgnoreCase("e16") ? DI.i().getApp().getString(R.string.e16) : null;
    }

    /**
     * Gets a time from a timestamp in format HH:mm. For example 17:25.
     *
     * @param timestamp current timestamp
     * @return time in format HH:mm
     */
    public static String getTimeFromTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000L);
        // A new formatter is built on each call, so unlike the static ones it is not shared. It
        // uses the default time zone and a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(calendar.getTime());
    }

    /**
     * Gets start and end time of a program seperated by - (hyphen).
     *
     * @param start program start timestamp
     * @param end   program end timestamp
     * @return time in format HH:mm-HH:mm
     */
    public static String getStartEndTimeFromTimestamps(long start, long end) {
        return getTimeFromTimestamp(start) + "-" + getTimeFromTimestamp(end);
    }

    /**
     * Gets a short name of the day from timestamp. For example Mon. If a timestamp is within
     * current day returns a "Today" text, if a timestamp is within next day returns a
     * "Tomorrow" text.
     *
     * @param timestamp current timestamp
     * @return a short day name from timestamp
     */
    public static String getDayFromTimestamp(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp * 1000L);
        int dayNum = c.get(Calendar.DAY_OF_WEEK);
        String day;
        // Today and tomorrow take priority over the weekday name, so only days two or more away
        // show the short weekday.
        if (isToday(timestamp)) {
            day = DI.i().getApp().getString(R.string.date_today);
        } else if (isTomorrow(timestamp)) {
            day = DI.i().getApp().getString(R.string.date_tomorrow);
        } else {
            String[] dayNames = symbols.getShortWeekdays();
            // getShortWeekdays is indexed 1 to 7 to match Calendar.DAY_OF_WEEK, and index 0 is
            // unused, so dayNum can index it directly.
            day = dayNames[dayNum];
        }
        return day;
    }

    /**
     * Gets a date from a timestamp in format dd.MM.
     *
     * @param timestamp current timestamp
     * @return time in format dd.MM.
     */
    public static String getDateFromTimestamp(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp * 1000L);
        // The pattern ends with a dot, so the result looks like "05.03.".
        return android.text.format.DateFormat.format("dd.MM.", c).toString();
    }

    /**
     * Get a program length in minutes from start and end timestamps.
     *
     * @param startTimestamp start timestamp of a program
     * @param endTimestamp   end timestamp of a program
     * @return program length in minutes as a String
     */
    public static String getMinutesFromTimestamp(long startTimestamp, long endTimestamp) {
        // The integer division truncates, so 119 seconds shows as 1 minute. Here a space separates
        // the number from the suffix, whereas getLengthFromSeconds uses none.
        return String.valueOf((endTimestamp - startTimestamp) / 60) + " " +
                DI.i().getApp().getString(R.string.minutes_shortcut);
    }

    /**
     * Adds "View more" and "View less" buttons to the given TextView and places it correctly
     * according to the expandText - View more or View less.
     *
     * @param textView   text view on which it will be called
     * @param maxLine    number of max lines in a text view
     * @param minLine    number of min lines in a text view
     * @param expandText clickable text appended to the text - "View more" or "View less"
     * @param viewMore   true if clicking the text expands it - "View more"
     */
    public static void makeTextViewResizable(final TextView textView, final int maxLine, final int minLine,
                                             final String expandText, final boolean viewMore) {

        // The untruncated text is kept in the tag so either click handler can restore it before
        // truncating or expanding again. The tag is overwritten on every call, so each call must
        // start from the full text.
        textView.setTag(textView.getText());
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = textView.getViewTreeObserver();
                // The listener is removed before any text change, because each setText below
                // triggers another layout pass that would otherwise call this listener again and
                // truncate the text repeatedly.
                obs.removeGlobalOnLayoutListener(this);
                if (textView.getLineCount() > maxLine) {
                    // A maxLine of 0 collapses the text to its first line only.
                    if (maxLine == 0) {
                        int lineEndIndex = textView.getLayout().getLineEnd(0);
                        // The text is cut so the label fits on the last allowed line: the line
                        // end, minus the label length, plus one for the added space. With a line
                        // ending at index 40 and a 9 character label, characters 0 to 31 are kept,
                        // followed by " " and the label. A label longer than the line gives a
                        // negative end index.
                        String text = textView.getText().subSequence(0,
                                lineEndIndex - expandText.length() + 1) + " " + expandText;
                        textView.setText(text);
                        // LinkMovementMethod is needed so taps on the clickable span reach its
                        // onClick handler.
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        // The text is run through Html.fromHtml, so any HTML markup or entities in
                        // the plain text are interpreted at this point. The span is then attached
                        // to the resulting Spanned.
                        textView.setText(addClickablePartTextViewResizable(Html.fromHtml(textView.getText()
                                .toString()), textView, minLine, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
                    } else if (maxLine > 0 && textView.getLineCount() >= maxLine) {
                        int lineEndIndex = textView.getLayout().getLineEnd(maxLine - 1);
                        String text = textView.getText().subSequence(0,
                                lineEndIndex - expandText.length() + 1) + " " + expandText;
                        textView.setText(text);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        textView.setText(addClickablePartTextViewResizable(Html.fromHtml(textView.getText()
                                .toString()), textView, minLine, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
                    } else {
                        // Reached only for negative maxLine, which the "view less" state passes as
                        // -1. The whole text is kept and the label is appended after it.
                        int lineEndIndex = textView.getLayout()
                                .getLineEnd(textView.getLayout().getLineCount() - 1);
                        String text = textView.getText().subSequence(0, lineEndIndex) + " " + expandText;
                        textView.setText(text);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        textView.setText(addClickablePartTextViewResizable(Html.fromHtml(textView.getText()
                                .toString()), textView, minLine, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
                    }
                }
            }
        });

    }

    /**
     * Makes a certain part of TextView clickable.
     *
     * @param strSpanned     the formatted String.
     * @param textView       text view on which it will be called
     * @param minLine        number of min lines in a text view
     * @param spanableText   "View more" or "View less" text
     * @param viewMore       true if clicking the text expands it - "View more"
     * @return               clickable text
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned,
                                                                            final TextView textView,
                                                                            final int minLine,
                                                                            final String spanableText,
                                                                            final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);
        // Only the first occurrence of the label gets a click span. If the description itself
        // contains the label text earlier, that earlier text becomes the link. If the label is
        // absent, the text is returned with no click target.
        if (str.contains(spanableText)) {
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        textView.setLayoutParams(textView.getLayoutParams());
                        // The full text is restored from the tag before re-running the resize. A
                        // maxLine of -1 keeps every line and appends the "less" label, which
                        // collapses back to minLine when clicked.
                        textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                        textView.invalidate();
                        makeTextViewResizable(textView, -1, minLine, DI.i().getApp()
                                .getString(R.string.text_less), false);
                    } else {
                        textView.setLayoutParams(textView.getLayoutParams());
                        textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                        textView.invalidate();
                        makeTextViewResizable(textView, minLine, minLine, DI.i().getApp()
                                .getString(R.string.text_more), true);

                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);
        }
        return ssb;
    }

    /**
     * Resets the given time to start of the day.
     *
     * @param time current time in milliseconds
     * @return timestamp in seconds at the start of the day
     */
    public static int startOfDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Milliseconds are not cleared, but the division by 1000 drops them. The result is local
        // midnight in epoch seconds, and the int cast holds such values only up to 2^31 - 1
        // seconds.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    /**
     * Gets a subtitle for an Epg object which is displayed on a Channel detail screen.
     * If this EPG row has program id, it checks whether this program is series or not
     * and applies a different logic for getting a subtitle.
     *
     * @param epg Epg object
     * @return subtitle for an Epg row on a Channel detail screen
     */
    public static String getSubtitleForChannels(Epg epg) {
        // The length is the program's end minus start, in seconds.
        String subtitle = getLengthFromSeconds((int) (epg.endTimestamp - epg.startTimestamp));
        if (epg.program_id > 0) {   // it has program_id - is detailed program
            if (epg.periodical > 0) {   // series
                if (!TextUtils.isEmpty(epg.episode_name)) {
                    if (!TextUtils.isEmpty(epg.genre)) {
                        subtitle = subtitle + ", " + epg.genre;
                    }
                    if (!TextUtils.isEmpty(epg.country)) {
                        subtitle = subtitle + ", " + epg.country;
                    }
                    if (!TextUtils.isEmpty(epg.year)) {
                        // For series with an episode name, the year follows with no space before
                        // the parenthesis, while the movie branch adds a space.
                        subtitle = subtitle + "(" + epg.year + ").";
                    }
                    // This check always holds, because the enclosing branch already requires an
                    // episode name.
                    if (!TextUtils.isEmpty(epg.episode_name)) {
                        subtitle = subtitle + " " + epg.episode_name;
                    }
                    if (!TextUtils.isEmpty(epg.episode_description)) {
                        subtitle = subtitle + ". " + epg.episode_description;
                    }
                } else if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + ", " + epg.description;
                }
            } else { //movie
                if (!TextUtils.isEmpty(epg.genre)) {
                    subtitle = subtitle + ", " + epg.genre;
                }
                if (!TextUtils.isEmpty(epg.country)) {
                    subtitle = subtitle + ", " + epg.country;
                }
                if (!TextUtils.isEmpty(epg.year)) {
                    subtitle = subtitle + " (" + epg.year + ").";
                }
                if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + " " + epg.description;
                }
            }
        } else {    // not detailed program (info)
            if (!TextUtils.isEmpty(epg.description)) {
                subtitle = subtitle + ", " + epg.description;
            }
        }
        return subtitle;

    }

    /**
     * Gets a subtitle for an Epg row on an Epg detail screen. The logic for this
     * subtitle is similar to "getSubtitleForChannels" but without the episode
     * and description parts.
     *
     * @param epg Epg object
     * @return subtitle for an Epg detail screen
     */
    public static String getEpgDetailSubtitle(Epg epg) {
        String subtitle = getLengthFromSeconds((int) (epg.endTimestamp - epg.startTimestamp));
        if (epg.program_id > 0) {   // it has program_id - is detailed program
            if (epg.periodical > 0) {   // series
                if (!TextUtils.isEmpty(epg.episode_name)) {
                    if (!TextUtils.isEmpty(epg.genre)) {
                        subtitle = subtitle + ", " + epg.genre;
                    }
                    if (!TextUtils.isEmpty(epg.country)) {
                        subtitle = subtitle + ", " + epg.country;
                    }
                    // Only series with an episode name get genre, country and year. Other series
                    // show the length alone.
                    if (!TextUtils.isEmpty(epg.year)) {
                        subtitle = subtitle + " (" + epg.year + ").";
                    }
                }
            } else { //movie
                if (!TextUtils.isEmpty(epg.genre)) {
                    subtitle = subtitle + ", " + epg.genre;
                }
                if (!TextUtils.isEmpty(epg.country)) {
                    subtitle = subtitle + ", " + epg.country;
                }
                if (!TextUtils.isEmpty(epg.year)) {
                    subtitle = subtitle + "(" + epg.year + ").";
                }
            }
        }
        return subtitle;

    }

    /**
     * Gets a text for the second row of an Epg detail screen.
     *
     * @param epg an Epg object
     * @return text for the second row of an Epg detail screen
     */
    public static String getEpgDetailText(Epg epg) {
        String subtitle = "";
        // Series with an episode name show the episode name and description. All other programs
        // fall back to the general description.
        if (epg.program_id > 0) {   // it has program_id - is detailed program
            if (epg.periodical > 0) {
                if (!TextUtils.isEmpty(epg.episode_name)) {
                    if (!TextUtils.isEmpty(epg.episode_name)) {
                        subtitle = subtitle + epg.episode_name + ". ";

                    }
                    if (!TextUtils.isEmpty(epg.episode_description)) {
                        subtitle = subtitle + epg.episode_description;
                    }
                } else if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description;
                }
            } else {
                if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description;
                }
            }
        } else {    // not detailed program (info)
            if (!TextUtils.isEmpty(epg.description)) {
                subtitle = subtitle + epg.description;
            }
        }
        return subtitle;
    }

    /**
     * Gets a subtitle for an Epg object on an Epg screen in the list grid.
     *
     * @param epg current Epg object
     * @return start time of an Epg followed by its description
     */
    public static String getEpgGridSubtitle(Epg epg) {
        // The start is shown as local HH:mm, followed by the description when it is present.
        String subtitle = getTimeFromTimestamp(epg.startTimestamp);
        if (!TextUtils.isEmpty(epg.description)) {
            subtitle = subtitle + " " + epg.description;
        }
        return subtitle;
    }

    /**
     * Gets a subtitle for a Recorded Epg object on a Recorded screen.
     *
     * @param recordedEpg current Recorded Epg object
     * @return gets a small text for a Recorded epg
     */
    public static String getRecordedSubtitle(Recorded recordedEpg) {
        // The day name is capitalised because the locale's short weekday may be lower case. An
        // example is "Po 05.03., 45m, channel", with the suffixes taken from resources.
        return firstLetterUppercase(getShortDayFromTimestamp(recordedEpg.fromUtc))
                        + " " +
                        getDateFromTimestamp(recordedEpg.fromUtc)
                        + ", " +
                        getLengthFromSeconds((int) (recordedEpg.toUtc - recordedEpg.fromUtc))
                        + ", " +
                        recordedEpg.channelName;
    }

    /**
     * Gets a second row description of a Recorded EPG programme.
     * @param recordedEpg a Recorded programme object
     * @return description of the recorded programme
     */
    public static String getRecordedSubtitle2(Recorded recordedEpg) {
        return recordedEpg.describ;
    }

    /**
     * Gets a subtitle for a Search Epg object.
     *
     * @param gEpg current Search Epg object
     * @return subtitle for a Search Epg object according to a different logic.
     */
    public static String getSubtitleForSearch(SearchSimilarEpg gEpg) {
        Epg epg = DI.i().getModel().getEpg(gEpg.id);
        // If the Epg is no longer held by the model, an empty subtitle is returned instead of a
        // partial one.
        if (epg == null) {
            return "";
        }
        String subtitle = "";
        if (epg.program_id > 0) {   // it has program_id - is detailed program
            if (epg.periodical > 0) {   // series
                if (!TextUtils.isEmpty(epg.episode_name)) {
                    if (!TextUtils.isEmpty(epg.genre)) {
                        // Genre leads here with no separator, so an empty genre leaves the text
                        // starting with ", ". firstLetterUppercase then capitalises whatever comes
                        // first.
                        subtitle = subtitle + epg.genre;
                    }
                    if (!TextUtils.isEmpty(epg.country)) {
                        subtitle = subtitle + ", " + epg.country;
                    }
                    if (!TextUtils.isEmpty(epg.year)) {
                        subtitle = subtitle + "(" + epg.year + ").";
                    }
                    if (!TextUtils.isEmpty(epg.episode_name)) {
                        subtitle = subtitle + " " + epg.episode_name;
                    }
                    if (!TextUtils.isEmpty(epg.episode_description)) {
                        subtitle = subtitle + ". " + epg.episode_description;
                    }
                } else {
                    if (!TextUtils.isEmpty(epg.genre)) {
                        subtitle = subtitle + epg.genre;
                    }
                    if (!TextUtils.isEmpty(epg.country)) {
                        subtitle = subtitle + ", " + epg.country;
                    }
                    if (!TextUtils.isEmpty(epg.year)) {
                        subtitle = subtitle + " (" + epg.year + ").";
                    }
                    if (!TextUtils.isEmpty(epg.description)) {
                        subtitle = subtitle + " " + epg.description;
                    }
                }
            } else { // movie
                if (!TextUtils.isEmpty(epg.genre)) {
                    subtitle = subtitle + epg.genre;
                }
                if (!TextUtils.isEmpty(epg.country)) {
                    subtitle = subtitle + ", " + epg.country;
                }
                if (!TextUtils.isEmpty(epg.year)) {
                    subtitle = subtitle + " (" + epg.year + ").";
                }
                if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + " " + epg.description;

                }
            }
        } else {    // not detailed program (info)
            if (!TextUtils.isEmpty(epg.description)) {
                subtitle = subtitle + epg.description;
            }
        }
        return firstLetterUppercase(subtitle);
    }

    /**
     * Gets a second row text for an Epg object on a Search screen.
     *
     * @param gEpg current Search Epg object
     * @return get a text for a Search programme
     */
    public static String getSubtitle2ForSearch(SearchSimilarEpg gEpg) {
        Epg epg = DI.i().getModel().getEpg(gEpg.id);
        String subtitle = "";
        if (epg == null) {
            return subtitle;
        }
        if (epg.program_id > 0) { // it has program_id - is detailed program
            if (epg.periodical > 0) {   // series
                if (!TextUtils.isEmpty(epg.episode_name)) {
                    if (!TextUtils.isEmpty(epg.episode_name)) {
                        subtitle = subtitle + epg.episode_name + ". ";
                    }
                    if (!TextUtils.isEmpty(epg.episode_description)) {
                        subtitle = subtitle + epg.episode_description;
                    }
                } else if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description;
                }
            } else {
                if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description;
                }
            }
        } else {
            if (!TextUtils.isEmpty(epg.description)) {
                subtitle = subtitle + epg.description;
            }
        }
        return subtitle;
    }

    /**
     * Gets a Scheduled programme subtitle for the first row.
     *
     * @param epg a Scheduled Epg object
     * @return description of the scheduled Epg object
     */
    public static String getScheduledSubtitle(Epg epg) {
        // The day part reads "Today" or "Tomorrow" when it applies, otherwise the short weekday.
        return epg.channelName
                + ", " + getDayFromTimestamp(epg.startTimestamp)
                + " " + getDateFromTimestamp(epg.startTimestamp)
                + ", " + getTimeFromTimestamp(epg.startTimestamp)
                + ", " + getLengthFromSeconds((int) (epg.endTimestamp - epg.startTimestamp));
    }

    /**
     * Gets a Scheduled programme details.
     *
     * @param epg a Scheduled Epg object
     * @return a text for the second row of the scheduled programme
     */
    public static String getScheduledSubtitle2(Epg epg) {
        String subtitle = "";
        if (epg.program_id > 0) {
            if (epg.periodical > 0) {   // series
                if (!TextUtils.isEmpty(epg.episode_name)) {
                    if (!TextUtils.isEmpty(epg.episode_name)) {
                        subtitle = subtitle + epg.episode_name + ". ";
                    }
                    if (!TextUtils.isEmpty(epg.episode_description)) {
                        subtitle = subtitle + epg.episode_description;
                    }
                } else if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description;
                }
            } else {
                if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description;
                }
            }
        } else {
            if (!TextUtils.isEmpty(epg.description)) {
                subtitle = subtitle + epg.description;
            }
        }
        return subtitle;
    }

    /**
     * Gets a subtitle for a similar Epg object on an Epg detail screen - first row description.
     *
     * @param gEpg current Search Epg object
     * @return subtitle for a Similar Epg object
     */
    public static String getSubtitleForSimilar(SearchSimilarEpg gEpg) {
        Epg epg = DI.i().getModel().getEpg(gEpg.id);
        if (epg == null) {
            return "";
        }
        String subtitle = "";
        // Series and movies are treated alike here, with genre, country and year only.
        if (epg.program_id > 0) { // series/movie
            if (!TextUtils.isEmpty(epg.genre)) {
                subtitle = subtitle + epg.genre;
            }
            if (!TextUtils.isEmpty(epg.country)) {
                subtitle = subtitle + ", " + epg.country;
            }
            if (!TextUtils.isEmpty(epg.year)) {
                subtitle = subtitle + " (" + epg.year + ").";
            }
        } else if (!TextUtils.isEmpty(epg.description)) {
            subtitle = subtitle + epg.description;
        }
        return firstLetterUppercase(subtitle);
    }

    /**
     * Gets a second row description of a similar Epg object on an Epg detail screen.
     *
     * @param gEpg current Search Epg object
     * @return text for the second row of a Similar Epg object
     */
    public static String getSubtitle2ForSimilar(SearchSimilarEpg gEpg) {
        Epg epg = DI.i().getModel().getEpg(gEpg.id);
        String subtitle = "";
        if (epg == null) {
            return subtitle;
        }
        if (epg.program_id > 0) { // it has program_id - is detailed program
            if (epg.periodical > 0) {   // series
                if (!TextUtils.isEmpty(epg.episode_name)) {
                    if (!TextUtils.isEmpty(epg.episode_name)) {
                        subtitle = subtitle + epg.episode_name + ". ";
                    }
                    if (!TextUtils.isEmpty(epg.episode_description)) {
                        // In this variant every part ends with a full stop, unlike the search and
                        // detail variants.
                        subtitle = subtitle + epg.episode_description + ".";
                    }
                } else if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description + ".";
                }
            } else {
                if (!TextUtils.isEmpty(epg.description)) {
                    subtitle = subtitle + epg.description + ".";
                }
            }
        }
        return subtitle;
    }

    /**
     * Checks whether two given timestamps are within the same day.
     *
     * @param date1 first timestamp
     * @param date2 second timestamp
     * @return true if timestamps are in the same day
     */
    public static boolean isSameDay(long date1, long date2) {
        // Both days are taken in UTC, so two times on the same local evening can count as
        // different days. This differs from isToday and isTomorrow, which use local days.
        Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        cal1.setTimeInMillis(date1 * 1000L);
        cal2.setTimeInMillis(date2 * 1000L);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

    }

    /**
     * Sets new width for the view within RelativeLayout.
     *
     * @param v view which width will be set
     * @param width new width
     */
    public static void setWidthForRlChild(View v, int width) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.width = width;
        v.setLayoutParams(lp);
        v.requestLayout();
    }

    /**
     * Sets new height for the view within RelativeLayout.
     *
     * @param v view which height will be set
     * @param height new height
     */
    public static void setHeightForRlChild(View v, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
        v.requestLayout();
    }

    /**
     * Sets new height for the view within LinearLayout.
     *
     * @param v view which height will be set
     * @param height new height
     */
    public static void setHeightForLlChild(View v, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
        v.requestLayout();
    }

    /**
     * Animates two views within the same parent.
     * If one view is expanded, the second is shrunk by the same amount of pixels
     * in the same animation time.
     *
     * @param expandView   view which will be expanded
     * @param collapseView view which will be collapsed
     * @param duration     animation duration
     * @param minHeight    lower bound of the animated height
     * @param maxHeight    upper bound of the animated height
     * @return the configured animator
     */
    public static ValueAnimator getExpandCollapseAnimator(final View expandView, final View collapseView, int duration, final int minHeight, final int maxHeight) {
        // The animator runs from minHeight to maxHeight, so expandView ends at maxHeight. To
        // reverse the effect, swap the two views rather than the bounds. Either view may be null
        // and is then skipped.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(minHeight, maxHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (collapseView != null) {
                    // The two heights always sum to minHeight + maxHeight, so the parent's total
                    // height stays fixed while space moves between the views. With minHeight 100
                    // and maxHeight 400, an animated value of 250 gives both views 250, and the
                    // last frame gives the expanding view 400 and the collapsing view 100.
                    collapseView.getLayoutParams().height = maxHeight -
                            (int) (animation.getAnimatedValue()) + minHeight;
                    collapseView.requestLayout();
                }
                if (expandView != null) {
                    // The height is written into the existing layout params and applied through
                    // requestLayout, so the view needs layout params before the animation starts.
                    expandView.getLayoutParams().height = (int) (animation.getAnimatedValue());
                    expandView.requestLayout();
                }
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    /**
     * Sets new maximum visible lines for the textview.
     *
     * @param textView a text view which max lines will be set
     */
    public static void updateTextViewMaxLinesBasedOnHeight(final TextView textView) {
        ViewTreeObserver observer = textView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before API 16 the listener can only be removed through the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Integer division floors, so only fully visible lines count. A height of 0 gives
                // 0 lines. This runs once, after the first layout.
                int maxLines = textView.getHeight() / textView.getLineHeight();
                textView.setMaxLines(maxLines);
            }
        });
    }

    /**
     * Sets log data for Google analytics for the Live screen.
     *
     * @param orientation orientation of the current screen.
     *                    Such as Portrait mode or Landscape mode.
     */
    public static void logLiveScreen(int orientation) {
        String logKey;
        // Every orientation other than portrait, including undefined, is logged as landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            logKey = "Portrait:LiveScreen";
        } else {
            logKey = "Landscape:LiveScreen";
        }
        logScreen(logKey);
    }

    /**
     * Sets log data for Google analytics for the EPG screen.
     *
     * @param orientation orientation of the current screen.
     *                    Such as Portrait mode or Landscape mode.
     */
    public static void logEpgScreen(int orientation) {
        String logKey;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            logKey = "Portrait:EPGScreen";
        } else {
            logKey = "Landscape:EPGScreen";
        }
        logScreen(logKey);
    }

    /**
     * Sets log data for Google analytics for the Recorded screen.
     *
     * @param orientation orientation of the current screen.
     *                    Such as Portrait mode or Landscape mode.
     */
    public static void logRecordedScreen(int orientation) {
        String logKey;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            logKey = "Portrait:RecordedScreen";
        } else {
            logKey = "Landscape:RecordedScreen";
        }
        logScreen(logKey);
    }

    /**
     * Sets log data for Google analytics for the Search screen.
     *
     * @param orientation orientation of the current screen.
     *                    Such as Portrait mode or Landscape mode.
     */
    public static void logSearchScreen(int orientation) {
        String logKey;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            logKey = "Portrait:SearchScreen";
        } else {
            logKey = "Landscape:SearchScreen";
        }
        logScreen(logKey);
    }

    /**
     * Sets log data for Google analytics for the Program Detail screen.
     *
     * @param orientation orientation of the current screen.
     *                    Such as Portrait mode or Landscape mode.
     */
    public static void logProgramDetailScreen(int orientation) {
        String logKey;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            logKey = "Portrait:ProgramDetailScreen";
        } else {
            logKey = "Landscape:ProgramDetailScreen";
        }
        logScreen(logKey);
    }

    /**
     * Creates an object tracker and sends log data for Google analytics.
     *
     * @param logKey screen name to be logged.
     */
    private static void logScreen(String logKey) {
        Tracker tracker = DI.i().getApp().getDefaultTracker();
        // The screen name stays set on the shared tracker and also applies to later hits sent
        // through it.
        tracker.setScreenName(logKey);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
