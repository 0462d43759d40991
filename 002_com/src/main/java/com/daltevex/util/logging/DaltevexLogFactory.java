/*
 * Serves commons-logging Log instances that forward every call to the log4j logger of the same
 * name. getInstance caches one adapter per name, so repeated requests for a class or a name return
 * the same object until release clears the cache. The attribute map only holds what callers set.
 * Every method that touches one of the two maps is synchronized on the factory, because both are
 * plain HashMaps.
 */
package com.daltevex.util.logging;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * commons-logging factory whose logs write to log4j, so that the libraries logging through
 * commons-logging follow the application's log4j configuration.
 */
public class DaltevexLogFactory extends LogFactory {
    /**
     * Attributes set through the LogFactory API; setAttribute removes the key on a null value, so
     * stored values are never null.
     */
    private final Map<String, Object> attributes = new HashMap<>();
    private final Map<String, Log> logs = new HashMap<>();

    @Override
    public synchronized Object getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public synchronized String[] getAttributeNames() {
        return attributes.keySet().toArray(new String[0]);
    }

    /**
     * Not synchronized itself; it delegates to the synchronized name lookup with the class's full
     * name, so a class and its name share one adapter.
     */
    @Override
    public Log getInstance(Class clazz) {
        return getInstance(clazz.getName());
    }

    @Override
    public synchronized Log getInstance(String name) {
        // The adapter is created only on the first request for a name and reused afterwards.
        return logs.computeIfAbsent(name, key -> new Log4jLog(Logger.getLogger(key)));
    }

    @Override
    public synchronized void release() {
        // Drops only the cached adapters; the next getInstance builds new ones, and the attributes
        // are kept.
        logs.clear();
    }

    @Override
    public synchronized void removeAttribute(String name) {
        attributes.remove(name);
    }

    @Override
    public synchronized void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /**
     * A commons-logging log over a log4j logger.
     */
    private static final class Log4jLog implements Log {
        /**
         * The log4j logger every call goes to, with message and throwable passed on unchanged.
         */
        private final Logger logger;

        Log4jLog(Logger logger) {
            this.logger = logger;
        }

        public boolean isTraceEnabled() {
            return logger.isTraceEnabled();
        }

        public boolean isDebugEnabled() {
            return logger.isDebugEnabled();
        }

        public boolean isInfoEnabled() {
            return logger.isInfoEnabled();
        }

        /**
         * Warn, error and fatal are tested through isEnabledFor with the matching log4j Level.
         */
        public boolean isWarnEnabled() {
            return logger.isEnabledFor(Level.WARN);
        }

        public boolean isErrorEnabled() {
            return logger.isEnabledFor(Level.ERROR);
        }

        public boolean isFatalEnabled() {
            return logger.isEnabledFor(Level.FATAL);
        }

        /**
         * Each logging method calls the log4j method of the same name, so level filtering and
         * output follow the log4j configuration.
         */
        public void trace(Object message) {
            logger.trace(message);
        }

        public void trace(Object message, Throwable t) {
            logger.trace(message, t);
        }

        public void debug(Object message) {
            logger.debug(message);
        }

        public void debug(Object message, Throwable t) {
            logger.debug(message, t);
        }

        public void info(Object message) {
            logger.info(message);
        }

        public void info(Object message, Throwable t) {
            logger.info(message, t);
        }

        public void warn(Object message) {
            logger.warn(message);
        }

        public void warn(Object message, Throwable t) {
            logger.warn(message, t);
        }

        public void error(Object message) {
            logger.error(message);
        }

        public void error(Object message, Throwable t) {
            logger.error(message, t);
        }

        public void fatal(Object message) {
            logger.fatal(message);
        }

        public void fatal(Object message, Throwable t) {
            logger.fatal(message, t);
        }
    }
}
