// Stand-in for androidx.fragment.app.FragmentManager: wraps the activity's framework android.app.FragmentManager for the pager adapters.
package androidx.fragment.app;

public class FragmentManager {

    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
