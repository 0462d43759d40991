package com.daltevex.util.logging;

import com.daltevex.common.logging.Logging;

import java.awt.Component;

import org.apache.commons.logging.LogFactory;

/**
 * Reports errors of a Swing application: logs them, then passes them to its outputs (e.g. a dialog).
 * Setting the outputs installs this instance as {@link Logging#getInstance()}, so that the errors
 * caught by the libraries reach the user too.
 */
public class SwingLogging extends Logging {
    private static final SwingLogging INSTANCE = new SwingLogging();

    private volatile SwingLoggingOutput[] outputs = new SwingLoggingOutput[0];

    /**
     * @return the single instance
     */
    public static SwingLogging getInstance() {
        return INSTANCE;
    }

    /**
     * Makes commons-logging, which some libraries log through, use the given factory.
     *
     * @param factoryClass the log factory class
     */
    public static void setCommonsLogFactory(Class<? extends LogFactory> factoryClass) {
        System.setProperty(LogFactory.FACTORY_PROPERTY, factoryClass.getName());
    }

    /**
     * Sets the outputs the errors are passed to.
     *
     * @param outputs the outputs
     */
    public void setOutput(SwingLoggingOutput[] outputs) {
        this.outputs = outputs.clone();
        Logging.setInstance(this);
    }

    @Override
    public void process(Throwable throwable) {
        process(null, throwable);
    }

    /**
     * Logs the error and passes it to the outputs.
     *
     * @param parent    the component over which the outputs show it, may be null
     * @param throwable the error
     */
    public void process(Component parent, Throwable throwable) {
        super.process(throwable);
        for (SwingLoggingOutput output : outputs) {
            output.output(parent, throwable);
        }
    }
}
