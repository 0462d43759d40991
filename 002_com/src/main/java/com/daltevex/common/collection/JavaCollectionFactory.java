package com.daltevex.common.collection;

/**
 * The factory of the standard java.util collections.
 */
public class JavaCollectionFactory extends PluggableCollectionFactory {
}
