/*
 * Holds a timestamp, a state and a version, assigned only in the constructor and exposed through
 * getters.
 */
package com.pelmeria.android.sync.model;

public class SyncInfo {
    private long timeStamp;
    private int state;
    private int version;

    public SyncInfo(long timeStamp, int state, int version) {
        this.timeStamp = timeStamp;
        this.state = state;
        this.version = version;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getState() {
        return state;
    }

    public int getVersion() {
        return version;
    }
}
