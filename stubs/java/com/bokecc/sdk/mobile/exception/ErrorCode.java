// Stand-in for the CC video SDK's ErrorCode: only what this app calls.
// DWMediaPlayer reports these values as the "what" of onError; they differ from
// MediaPlayer's own error codes.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(-2001),
    NETWORK_ERROR(-2002),
    PROCESS_FAIL(-2003);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
