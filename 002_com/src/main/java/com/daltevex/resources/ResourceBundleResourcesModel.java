package com.daltevex.resources;

import com.daltevex.resources.properties.PropertiesModel;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Resources read from a resource bundle in a locale. A key the language bundle lacks is answered by the
 * base (English) bundle. The keys named as preferences are also stored in the user's
 * {@link Preferences}, under the node of the preferences root class's package: a stored value wins
 * over the bundle's default, and {@link #savePreferences()} stores the values set since.
 * <p>
 * Preference values keep the type of the bundle's default: Boolean, Integer, String, or String[]
 * (stored in a child node named after the key, one entry per element: "0", "1", ...).
 */
public class ResourceBundleResourcesModel implements ResourcesModel {
    private final Class<?> resourceClass;
    private final ResourceBundle bundle;
    private final Preferences preferences;
    private final Set<String> preferenceKeys;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final PropertiesModel propertiesModel = new BundlePropertiesModel();

    /**
     * @param preferencesRoot class whose package names the preferences node
     * @param resourceClass   the base resource bundle
     * @param locale          the locale of the labels and messages
     * @param preferences     the keys stored as preferences
     */
    public ResourceBundleResourcesModel(Class<?> preferencesRoot, Class<? extends ResourceBundle> resourceClass, Locale locale, String[] preferences) {
        this.resourceClass = resourceClass;
        // No fallback to the default locale: a language without its own bundle gets the base bundle.
        this.bundle = ResourceBundle.getBundle(resourceClass.getName(), locale, resourceClass.getClassLoader(),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
        this.preferences = Preferences.userNodeForPackage(preferencesRoot);
        this.preferenceKeys = new HashSet<String>(Arrays.asList(preferences));
    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }

    /**
     * Looks the file up beside the resource bundle class, then from the root of the class path.
     */
    public URL getUrl(String name) {
        final URL url = resourceClass.getResource(name);
        return url != null ? url : resourceClass.getClassLoader().getResource(name);
    }

    public synchronized void savePreferences() {
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (preferenceKeys.contains(entry.getKey())) {
                    store(entry.getKey(), entry.getValue());
                }
            }
            preferences.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    private Object getDefault(String key) {
        return bundle.containsKey(key) ? bundle.getObject(key) : null;
    }

    private void store(String key, Object value) throws BackingStoreException {
        if (value instanceof String[]) {
            final Preferences node = preferences.node(key);
            node.clear();
            final String[] array = (String[]) value;
            for (int i = 0; i < array.length; i++) {
                node.put(Integer.toString(i), array[i]);
            }
        } else if (value == null) {
            preferences.remove(key);
        } else {
            preferences.put(key, value.toString());
        }
    }

    private Object load(String key, Object defaultValue) throws BackingStoreException {
        if (defaultValue instanceof String[]) {
            if (!preferences.nodeExists(key)) {
                return defaultValue;
            }
            final Preferences node = preferences.node(key);
            final String[] array = new String[node.keys().length];
            for (int i = 0; i < array.length; i++) {
                array[i] = node.get(Integer.toString(i), null);
            }
            return array;
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        }
        return preferences.get(key, defaultValue != null ? defaultValue.toString() : null);
    }

    private class BundlePropertiesModel extends PropertiesModel {

        public Object getValue(String key) {
            synchronized (ResourceBundleResourcesModel.this) {
                if (values.containsKey(key)) {
                    return values.get(key);
                }
                final Object defaultValue = getDefault(key);
                if (preferenceKeys.contains(key)) {
                    try {
                        return load(key, defaultValue);
                    } catch (BackingStoreException e) {
                        e.printStackTrace();
                    }
                }
                return defaultValue;
            }
        }

        public void setValue(String key, Object value) {
            synchronized (ResourceBundleResourcesModel.this) {
                values.put(key, value);
            }
            firePropertiesChanged();
        }

        public boolean isAvailable(String key) {
            return getValue(key) != null;
        }
    }
}
