/*
 * Generic reply envelope in which a status flag and message fields wrap a payload of type T.
 */
package tv.melnolia.android.model.entity;

public class BaseResponse<T> {
    public boolean status;
    public String messageId;
    public String message;
    public T response;
}
