/*
 * Holds one boolean flag, which is true from construction until setOriginal changes it.
 */
package com.pelmeria.android.sync.util;

public class Original {

    private boolean isOriginal;

    public Original() {
        isOriginal = true;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }
}
