package com.daltevex.igraphics;

/**
 * Creates the images of a platform, for instance to draw rendered pixels.
 *
 * @param <Image> the native image type
 */
public interface CPImageFactory<Image> {
}
