/*
 * Reply envelope carrying a status flag, message fields and an array of Recorded rows.
 */
package tv.melnolia.android.model.entity;

public class RecordedResponse {
    public boolean status;
    public String messageId;
    public String message;
    public Recorded[] response;
}
