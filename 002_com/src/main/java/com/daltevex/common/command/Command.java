package com.daltevex.common.command;

/**
 * An operation run on request, such as a menu entry or a task passed to another thread.
 */
public interface Command {
    /**
     * Runs the operation.
     */
    void execute();
}
