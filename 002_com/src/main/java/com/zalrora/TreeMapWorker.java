package com.zalrora;

/**
 * The task building and laying out a treemap off the UI thread; long steps check it for
 * cancellation and report their progress to it.
 */
public interface TreeMapWorker {

    /**
     * Asks the task to stop as soon as possible.
     */
    void cancel();

    /**
     * Returns whether the task was cancelled.
     */
    boolean isCancelled();

    /**
     * Reports the progress of the task, from 0 to 100.
     */
    void setProgress(int progress);
}
