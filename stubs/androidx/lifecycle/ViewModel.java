// Stand-in for androidx.lifecycle.ViewModel: the base of the objects that ViewModelProvider makes and keeps.
package androidx.lifecycle;

public abstract class ViewModel {
}
