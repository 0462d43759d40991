package com.daltevex.crossplatform;

/**
 * Platform services that are not factories.
 */
public interface CPHelper {
}
