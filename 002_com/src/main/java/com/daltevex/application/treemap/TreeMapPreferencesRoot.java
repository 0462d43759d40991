/*
 * Declares an empty interface with no methods or constants of its own.
 */
package com.daltevex.application.treemap;

public interface TreeMapPreferencesRoot {
}
