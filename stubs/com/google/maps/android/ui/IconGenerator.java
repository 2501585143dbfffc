// Stand-in for maps-utils' IconGenerator (marker icon drawing): the stand-in map draws no icons, so it only stands for one.
package com.google.maps.android.ui;

import android.content.Context;

public class IconGenerator {

    public IconGenerator(Context context) {
    }
}
