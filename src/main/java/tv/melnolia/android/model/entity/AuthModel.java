/*
 * Holds a reply made of a status flag, a message id, message text and a string response.
 */
package tv.melnolia.android.model.entity;

public class AuthModel {
    public boolean status;
    public String messageId;
    public String message;
    public String response;
}
