/*
 * Reply envelope carrying a status flag, message fields and an array of ChannelFromAPI channels.
 */
package tv.melnolia.android.model.entity;

public class ChannelsResponse {
    public boolean status;
    public String messageId;
    public String message;
    public ChannelFromAPI[] response;
}
