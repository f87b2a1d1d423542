/*
 * Plain data holder for a pin, a URL string and three integer settings.
 */
package tv.melnolia.android.model.entity;

public class BaseResponseData {
    public String pin;
    public String redUrl;
    public int epgFront;
    public int epgBack;
    public int pvrLimit;
}
