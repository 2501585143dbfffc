// Stand-in for taptwo's FlowIndicator: shows which view of a ViewFlow is on screen.
package org.taptwo.android.widget;

public interface FlowIndicator {

    void setViewFlow(ViewFlow viewFlow);

    void onSwitched(int position);
}
