/*
 * Tree-map model fixed to AWT Color and Font. It adds a search predicate, loading from a XOM
 * element and reloading, plus access to the data frame and to each field's value set or numeric
 * values.
 */
package com.zalrora.app.swing.v4.model;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.util.Predicate;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Set;

import nu.xom.Element;

public interface MTreeMapModel<N, Row, Column> extends TreeMapModel<N, Row, Column, Color, Font> {

    void setSearch(Predicate search);

    void load(Element root);

    void reload(Component parent);

    DataFrame<Row, Column, ?> getDataFrame();

    Set getValues(TreeMapField<N, Column> variable);

    double[] getNumericalValues(TreeMapField<N, Column> variable);
}
