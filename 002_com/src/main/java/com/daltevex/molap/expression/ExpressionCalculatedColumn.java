package com.daltevex.molap.expression;

import com.daltevex.molap.dataframe.WrappedDataFrame;

/**
 * A calculated column whose values come from an arithmetic expression over the other columns of
 * the data frame, for example {@code [Profits] / [Assets]}. The expression has numbers, column
 * names in square brackets, the operators + - * / (and unary minus) and parentheses. A value
 * is a Double; it is null when a column used is missing or not numeric in the row, or when the
 * result is not a finite number (division by zero).
 *
 * @param <Row>   row key type
 * @param <C>     column key type
 * @param <Value> value type of the data frame
 */
public class ExpressionCalculatedColumn<Row, C, Value> extends WrappedDataFrame.Column<Row, C, Value> {
    private final String expressionString;
    private final Node expression;

    /**
     * A parsed part of the expression.
     */
    private interface Node {
        Double evaluate(WrappedDataFrame<?, ?, ?> dataFrame, Object row);
    }

    /**
     * @param name       name of the column
     * @param expression the expression
     * @throws IllegalArgumentException when the expression is not valid; its message says why
     */
    public ExpressionCalculatedColumn(String name, String expression) {
        super(name, Double.class);
        this.expressionString = expression;
        this.expression = new Parser(expression).parse();
    }

    /**
     * @return the expression as written
     */
    public String getExpressionString() {
        return expressionString;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Value getValue(WrappedDataFrame<Row, C, Value> dataFrame, Row row) {
        Double value = expression.evaluate(dataFrame, row);
        return value != null && Double.isFinite(value) ? (Value) value : null;
    }

    /**
     * Recursive descent parser: sum = product (('+'|'-') product)*, product = unary (('*'|'/')
     * unary)*, unary = ('-'|'+') unary | primary, primary = number | [name] | ( sum ).
     */
    private static class Parser {
        private final String text;
        private int position;

        Parser(String text) {
            this.text = text;
        }

        Node parse() {
            Node node = sum();
            skipSpaces();
            if (position < text.length()) {
                throw error("Unexpected '" + text.charAt(position) + "'");
            }
            return node;
        }

        private Node sum() {
            Node node = product();
            while (true) {
                char operator = peek();
                if (operator != '+' && operator != '-') {
                    return node;
                }
                position++;
                Node left = node;
                Node right = product();
                node = (df, row) -> combine(left.evaluate(df, row), right.evaluate(df, row), operator);
            }
        }

        private Node product() {
            Node node = unary();
            while (true) {
                char operator = peek();
                if (operator != '*' && operator != '/') {
                    return node;
                }
                position++;
                Node left = node;
                Node right = unary();
                node = (df, row) -> combine(left.evaluate(df, row), right.evaluate(df, row), operator);
            }
        }

        private Node unary() {
            char c = peek();
            if (c == '-') {
                position++;
                Node operand = unary();
                return (df, row) -> {
                    Double value = operand.evaluate(df, row);
                    return value != null ? -value : null;
                };
            }
            if (c == '+') {
                position++;
                return unary();
            }
            return primary();
        }

        private Node primary() {
            char c = peek();
            if (c == '(') {
                position++;
                Node node = sum();
                if (peek() != ')') {
                    throw error("Missing ')'");
                }
                position++;
                return node;
            }
            if (c == '[') {
                int end = text.indexOf(']', position + 1);
                if (end < 0) {
                    throw error("Missing ']'");
                }
                String column = text.substring(position + 1, end);
                if (column.isEmpty()) {
                    throw error("Empty variable name");
                }
                position = end + 1;
                return (df, row) -> valueOf(df, row, column);
            }
            if (Character.isDigit(c) || c == '.') {
                int start = position;
                while (position < text.length() && (Character.isDigit(text.charAt(position)) || text.charAt(position) == '.')) {
                    position++;
                }
                if (position < text.length() && (text.charAt(position) == 'e' || text.charAt(position) == 'E')) {
                    position++;
                    if (position < text.length() && (text.charAt(position) == '+' || text.charAt(position) == '-')) {
                        position++;
                    }
                    while (position < text.length() && Character.isDigit(text.charAt(position))) {
                        position++;
                    }
                }
                try {
                    Double number = Double.valueOf(text.substring(start, position));
                    return (df, row) -> number;
                } catch (NumberFormatException e) {
                    position = start;
                    throw error("Invalid number");
                }
            }
            if (c == 0) {
                throw error("Unexpected end of expression");
            }
            throw error("Unexpected '" + c + "'");
        }

        /**
         * @return next character that is not a space, 0 at the end
         */
        private char peek() {
            skipSpaces();
            return position < text.length() ? text.charAt(position) : 0;
        }

        private void skipSpaces() {
            while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
                position++;
            }
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at position " + (position + 1) + " in expression: " + text);
        }
    }

    private static Double combine(Double left, Double right, char operator) {
        if (left == null || right == null) {
            return null;
        }
        switch (operator) {
            case '+':
                return left + right;
            case '-':
                return left - right;
            case '*':
                return left * right;
            default:
                return left / right;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Double valueOf(WrappedDataFrame dataFrame, Object row, String column) {
        if (dataFrame.getColumnAddress(column) < 0) {
            return null;
        }
        Object value = dataFrame.getValueAt(row, column);
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }
}
