package com.daltevex.data.db;

import java.util.List;

/**
 * The database drivers the application comes with.
 */
public final class DatabaseDriverFactory {

    /** The MariaDB driver, which serves MySQL too; it takes jdbc:mysql URLs only with permitMysqlScheme. */
    private static final String MARIADB_DRIVER = "org.mariadb.jdbc.Driver";

    private static final List<DatabaseDriver> DRIVERS = List.of(
            new DatabaseDriver("PostgreSQL", "org.postgresql.Driver", "jdbc:postgresql://localhost:5432/database"),
            new DatabaseDriver("MySQL", MARIADB_DRIVER, "jdbc:mysql://localhost:3306/database?permitMysqlScheme"),
            new DatabaseDriver("MariaDB", MARIADB_DRIVER, "jdbc:mariadb://localhost:3306/database"));

    private DatabaseDriverFactory() {
    }

    /**
     * @return the drivers, in the order they are offered
     */
    public static List<DatabaseDriver> getDrivers() {
        return DRIVERS;
    }

    /**
     * @param name a driver's name
     * @return the driver of that name, or null when there is none
     */
    public static DatabaseDriver find(String name) {
        for (DatabaseDriver driver : DRIVERS) {
            if (driver.getName().equals(name)) {
                return driver;
            }
        }
        return null;
    }
}
