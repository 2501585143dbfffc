// Stand-in for androidx.fragment.app.Fragment: the framework's android.app.Fragment, whose FragmentManager runs its life cycle.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
