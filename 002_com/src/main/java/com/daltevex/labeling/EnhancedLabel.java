package com.daltevex.labeling;

/**
 * A label drawn inside a shape, with an effect behind its text and a contrast enhancement of its colour.
 * This part holds the choices that the settings name; the drawing comes with the views.
 */
public class EnhancedLabel {

    /**
     * Effect drawn behind the text.
     */
    public enum Effect {
        None, Shadow, Glow, Outline
    }

    /**
     * What happens to a text longer than its shape.
     */
    public enum Rendering {
        Clip, Truncate, WordWrap
    }

    /**
     * How the text colour is adjusted to the colour behind it.
     */
    public enum ContrastEnhancement {
        None, BlackWhite, Complement
    }
}
