package com.daltevex.data.db;

/**
 * A JDBC driver the application can open a database with: its name, the class that registers it and the
 * form of its connection URLs.
 */
public final class DatabaseDriver {

    private final String name;
    private final String className;
    private final String urlTemplate;

    /**
     * @param name        the name shown to the user
     * @param className   the driver's class
     * @param urlTemplate a connection URL to edit, with placeholders for host, port and database
     */
    public DatabaseDriver(String name, String className, String urlTemplate) {
        this.name = name;
        this.className = className;
        this.urlTemplate = urlTemplate;
    }

    /**
     * @return the name shown to the user
     */
    public String getName() {
        return name;
    }

    /**
     * @return the driver's class name
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return a connection URL to edit
     */
    public String getURLTemplate() {
        return urlTemplate;
    }

    @Override
    public String toString() {
        return name;
    }
}
