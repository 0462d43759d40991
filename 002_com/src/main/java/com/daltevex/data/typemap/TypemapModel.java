package com.daltevex.data.typemap;

/**
 * Maps the value classes of table columns to type names (as written in the type row of a
 * tab-delimited export) and to builders that read values of a class back from their text.
 */
public interface TypemapModel {

    /**
     * @param type class of the values
     * @return the type's name, e.g. "Integer", "Double", "Date"; "String" for classes without one
     */
    String getType(Class<?> type);

    /**
     * Reads a value of one class from text.
     */
    interface Builder {

        /**
         * @param text the value's text, as its toString() gives it
         * @return the value
         * @throws InvalidValueException when the text is not a value of the builder's class
         */
        Object create(String text) throws InvalidValueException;
    }
}
