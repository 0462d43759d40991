package com.daltevex.common.command;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperty;

/**
 * A user interface command with a fixed name, enabled at creation.
 */
public abstract class AbstractUICommand implements UICommand {
    private final String name;
    private final MutableProperty<Boolean> enabled = new SimpleProperty<>(Boolean.TRUE);

    public AbstractUICommand(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MutableProperty<Boolean> enabledProperty() {
        return enabled;
    }

    @Override
    public boolean isEnabled() {
        return Boolean.TRUE.equals(enabled.getValue());
    }

    /**
     * Returns the name, as shown by lists and combo boxes.
     */
    @Override
    public String toString() {
        return name;
    }
}
