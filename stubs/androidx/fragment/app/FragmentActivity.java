// Stand-in for androidx.fragment.app.FragmentActivity: the framework Activity, whose own FragmentManager serves as the support fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
