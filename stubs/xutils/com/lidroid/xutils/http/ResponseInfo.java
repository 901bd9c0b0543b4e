/* Stand-in for xUtils 2 (stubs/xutils): a small working replacement of the members the app calls. */
package com.lidroid.xutils.http;

/** The answer of a request: result is the body text. */
public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
