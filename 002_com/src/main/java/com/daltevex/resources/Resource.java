package com.daltevex.resources;

/**
 * Marks a bundle of an application's resources (labels, messages, colours and default preference values).
 */
public interface Resource {
}
