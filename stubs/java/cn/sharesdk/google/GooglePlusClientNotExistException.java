/*
 * Stand-in for ShareSDK's GooglePlusClientNotExistException (not served): the error of a
 * Google+ share without its client.
 */
package cn.sharesdk.google;

public class GooglePlusClientNotExistException extends Exception {
    public GooglePlusClientNotExistException() {
        super("Google+ client not installed");
    }
}
