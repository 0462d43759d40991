package com.daltevex.table;

/**
 * A flat table view of a document's rows, offered beside the tree table. Views that have none answer
 * null for it.
 *
 * @param <Component> the widget type
 * @param <Color>     the colour type
 * @param <Row>       the row key type
 * @param <Column>    the column key type
 * @param <Value>     the cell value type
 * @param <Font>      the font type
 */
public interface Table<Component, Color, Row, Column, Value, Font> {

    /**
     * @return the widget showing the table
     */
    Component getNativeComponent();
}
