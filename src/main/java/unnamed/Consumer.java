/*
 * Callback interface that receives one multipart entry together with a handler used to report
 * completion.
 */
package unnamed;

public interface Consumer {
    void accept(Object multipartEntry, ReplyHandler completionCallback);
}
