// Stand-in for androidx.lifecycle.ViewModelProvider: makes one view model of each class for its owner and hands the same one out again.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ViewModelProvider {

    private final Map<Class<?>, ViewModel> models = new HashMap<>();

    ViewModelProvider() {
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        ViewModel model = models.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            models.put(modelClass, model);
        }
        return modelClass.cast(model);
    }
}
