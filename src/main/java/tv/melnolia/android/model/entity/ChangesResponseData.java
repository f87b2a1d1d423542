/*
 * Holds change data: affected strings, base and channels strings, and an integer next check.
 */
package tv.melnolia.android.model.entity;

public class ChangesResponseData {

    public String affected;
    public String[] affecteddata;
    public String base;
    public String channels;
    public int nextcheck;
}
