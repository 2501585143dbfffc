// Stand-in for androidx.lifecycle.ViewModelProviders: gives each fragment its own ViewModelProvider for as long as the fragment lives.
package androidx.lifecycle;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {

    private static final Map<Fragment, ViewModelProvider> PROVIDERS = new WeakHashMap<>();

    public static synchronized ViewModelProvider of(Fragment fragment) {
        return PROVIDERS.computeIfAbsent(fragment, f -> new ViewModelProvider());
    }
}
