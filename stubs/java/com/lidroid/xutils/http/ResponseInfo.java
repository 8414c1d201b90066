// A small stand-in for xUtils 2's ResponseInfo, written for this project.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** The answer's body (a String) or the downloaded File. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
