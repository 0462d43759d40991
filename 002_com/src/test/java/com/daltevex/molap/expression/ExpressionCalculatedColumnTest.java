/*
 * Checks that expression columns added to a wrapped data frame compute each row's value from the
 * original columns named in brackets, and that a malformed expression is rejected as soon as the
 * column is built.
 */
package com.daltevex.molap.expression;

import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExpressionCalculatedColumnTest {

    @Test
    void computesValuesFromOtherColumns() {
        DefaultDataFrame<Integer, String, Object> data = new DefaultDataFrame<>();
        data.addColumn("a", "a", Double.class);
        data.addColumn("b", "b", Double.class);
        Integer row = data.addRow();
        data.setValueAt(row, "a", 6.0);
        data.setValueAt(row, "b", 2.0);
        WrappedDataFrame<Integer, String, Object> frame = new WrappedDataFrame<>(data);
        // The original columns are added before the derived columns whose expressions refer to
        // them.
        frame.addOriginalColumns();
        frame.addDerivedColumn(new ExpressionCalculatedColumn<>("ratio", "[a] / [b]"));
        frame.addDerivedColumn(new ExpressionCalculatedColumn<>("mixed", "-([a] - 2) * ([b] + 1)"));

        // With a = 6 and b = 2, the ratio is 6 / 2 = 3, and the mixed column is -(6 - 2) * (2 + 1)
        // = -4 * 3 = -12, so unary minus applies to the whole bracketed group before multiplying.
        assertEquals(3.0, frame.getValueAt(row, "ratio"));
        assertEquals(-12.0, frame.getValueAt(row, "mixed"));
    }

    @Test
    void reportsBadExpression() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new ExpressionCalculatedColumn<>("bad", "([a] / [b]"));
        assertTrue(e.getMessage().contains("Missing ')'"));
    }
}
