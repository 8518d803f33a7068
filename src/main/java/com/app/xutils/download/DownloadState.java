/*
 * Download states, each with a fixed int code from 0 to 5. valueOf(int) maps a code back to its
 * state, and any unknown code becomes STOPPED.
 */
package com.app.xutils.download;

public enum DownloadState {

    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4), NORMAL(5);


    private final int value;

    private DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static DownloadState valueOf(int value) {
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            case 5:
                return NORMAL;
            // For example, valueOf(9) or valueOf(-1) gives STOPPED.
            default:
                return STOPPED;
        }
    }
}
