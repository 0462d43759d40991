package com.daltevex.common.logging;

import org.apache.log4j.Logger;

/**
 * Reports errors caught by the libraries. The default instance writes them to the log4j logger;
 * a user interface may install an instance that also shows them to the user.
 */
public class Logging {
    private static final Logger LOGGER = Logger.getLogger(Logging.class);
    private static Logging instance = new Logging();

    /**
     * Returns the instance in use.
     */
    public static Logging getInstance() {
        return instance;
    }

    /**
     * Sets the instance in use.
     */
    public static void setInstance(Logging logging) {
        instance = logging;
    }

    /**
     * Reports the error.
     */
    public void process(Throwable throwable) {
        LOGGER.error(throwable.getMessage(), throwable);
    }
}
