package com.pelmeria.android.sync.util;

/**
 * A slot that SyncOutputStream.mark reserved in its buffer: where it starts and how many bytes it
 * holds, so that the value written later (a length, a count or a flag) lands there.
 */
public class Mark {

    private final int position;

    private final int size;

    public Mark(int position, int size) {
        this.position = position;
        this.size = size;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }
}
