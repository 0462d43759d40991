package com.daltevex.util.cli;

/**
 * Describes a command-line option: its long name ({@code --name}), flags, id and description.
 * An id that is a letter or digit also gives the short form ({@code -x} for id 'x').
 */
public class CLOptionDescriptor {

    /** The option takes one argument: {@code --name value}, {@code --name=value} or {@code -xvalue}. */
    public static final int ARGUMENT_REQUIRED = 2;
    /** The option may take one argument, only in the forms {@code --name=value} or {@code -xvalue}. */
    public static final int ARGUMENT_OPTIONAL = 4;
    /** The option takes no argument. */
    public static final int ARGUMENT_DISALLOWED = 8;

    private final String name;
    private final int flags;
    private final int id;
    private final String description;

    /**
     * @param name        the long name, without the leading dashes
     * @param flags       one of {@link #ARGUMENT_REQUIRED}, {@link #ARGUMENT_OPTIONAL}, {@link #ARGUMENT_DISALLOWED}
     * @param id          the id reported by {@link CLOption#getId()}; not 0, which marks plain arguments
     * @param description the text shown in the usage
     */
    public CLOptionDescriptor(String name, int flags, int id, String description) {
        this.name = name;
        this.flags = flags;
        this.id = id;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the short option character, or 0 when the id is not a letter or digit.
     *
     * @return the character
     */
    char getShortName() {
        return id < 128 && Character.isLetterOrDigit(id) ? (char) id : 0;
    }
}
