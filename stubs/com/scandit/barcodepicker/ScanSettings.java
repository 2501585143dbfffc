// Stand-in for the Scandit SDK's ScanSettings: the symbologies to recognise, and the hot spot and properties that it is given.
package com.scandit.barcodepicker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScanSettings {

    private final Set<Integer> enabledSymbologies = new HashSet<>();
    private final Map<String, Integer> properties = new HashMap<>();
    private float hotSpotX = 0.5f;
    private float hotSpotY = 0.5f;
    private float hotSpotHeight;

    public static ScanSettings create() {
        return new ScanSettings();
    }

    public void setSymbologyEnabled(int symbology, boolean enabled) {
        if (enabled) {
            enabledSymbologies.add(symbology);
        } else {
            enabledSymbologies.remove(symbology);
        }
    }

    boolean isSymbologyEnabled(int symbology) {
        return enabledSymbologies.contains(symbology);
    }

    /**
     * The hot spot, its height and the properties are only stored; recognition here takes no
     * account of where a code lies.
     */
    public void setScanningHotSpot(float x, float y) {
        hotSpotX = x;
        hotSpotY = y;
    }

    public void setScanningHotSpotHeight(float height) {
        hotSpotHeight = height;
    }

    public void setProperty(String key, int value) {
        properties.put(key, value);
    }
}
