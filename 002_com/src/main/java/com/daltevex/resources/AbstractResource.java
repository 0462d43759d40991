package com.daltevex.resources;

import java.util.ListResourceBundle;

/**
 * Base of the application's resource bundles. A subclass lists its key/value pairs in
 * {@link #getContents()}; a language bundle (for example {@code MyResource_de}) extends the base bundle
 * and lists only what it translates, the base bundle answering the keys it lacks.
 */
public abstract class AbstractResource extends ListResourceBundle {
}
