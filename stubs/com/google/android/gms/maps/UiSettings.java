// Stand-in for the Maps SDK's UiSettings: keeps whether the map's gestures are on.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean gesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
