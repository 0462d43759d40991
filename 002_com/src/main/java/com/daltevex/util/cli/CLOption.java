package com.daltevex.util.cli;

/**
 * One parsed command-line item: an option with its argument, or a plain argument.
 */
public class CLOption {

    /** The id of a plain argument (one that is not an option). */
    public static final int TEXT_ARGUMENT = 0;

    private final int id;
    private final String argument;

    CLOption(int id, String argument) {
        this.id = id;
        this.argument = argument;
    }

    /**
     * Returns the id of the option's descriptor, or {@link #TEXT_ARGUMENT} for a plain argument.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the option's argument, or the text of a plain argument.
     *
     * @return the argument, or null when the option has none
     */
    public String getArgument() {
        return argument;
    }
}
