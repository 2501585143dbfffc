package com.pelmeria.android.ifxcore;

/**
 * This interface provides static data for the IFXCore framework to operate.
 */

public interface IFXCore {
    /**
     * Shared tag for the framework's log output, so all its log lines can be filtered together.
     */
    public static final String LOG_TAG = "IFXCore";
}
