package com.daltevex.resources;

import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * A view on a shared resources model that does not keep its listeners alive: listeners added to its
 * properties model are held by this model only, and the shared model holds this one weakly. When the
 * owner (a window, a view) and this model are no longer used, they can be collected; the shared
 * model then drops its link on the next change.
 */
public class WeakResourcesModel implements ResourcesModel {
    private final ResourcesModel resourcesModel;
    private final PropertiesModel propertiesModel;

    /**
     * @param resourcesModel the shared resources model
     */
    public WeakResourcesModel(ResourcesModel resourcesModel) {
        this.resourcesModel = resourcesModel;
        this.propertiesModel = new WeakPropertiesModel(resourcesModel.getPropertiesModel());
    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }

    public URL getUrl(String name) {
        return resourcesModel.getUrl(name);
    }

    public void savePreferences() {
        resourcesModel.savePreferences();
    }

    private static class WeakPropertiesModel extends PropertiesModel {
        private final PropertiesModel delegate;

        WeakPropertiesModel(final PropertiesModel delegate) {
            this.delegate = delegate;
            final WeakReference<WeakPropertiesModel> reference = new WeakReference<WeakPropertiesModel>(this);
            delegate.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    final WeakPropertiesModel model = reference.get();
                    if (model == null) {
                        delegate.removePropertiesListener(this);
                    } else {
                        model.firePropertiesChanged();
                    }
                }
            });
        }

        public Object getValue(String key) {
            return delegate.getValue(key);
        }

        public void setValue(String key, Object value) {
            delegate.setValue(key, value);
        }

        public boolean isAvailable(String key) {
            return delegate.isAvailable(key);
        }
    }
}
