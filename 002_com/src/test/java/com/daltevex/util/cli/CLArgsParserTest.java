/*
 * Runs CLArgsParser over the four options of the treemap's command line and checks what it
 * returns. The parser yields one CLOption per token group, in input order. A bare argument gets id
 * 0, and an option unknown to the descriptors sets the error string.
 */
package com.daltevex.util.cli;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class CLArgsParserTest {

    // Ids and descriptors copied from com.zalrora.app.swing.TreeMap (main's options)
    private static final int EXPERT_OPT = 101;
    /**
     * The ids are what getId returns for each parsed option.
     */
    private static final int GROUPBY_OPT = 97;
    private static final int DIMENSION_OPT = 100;
    private static final int OUT_OPT = 11;

    /**
     * The second argument is 8 for the flag and 2 for options that take a value: the test expects
     * a null argument for --expert and one for each of the others.
     */
    private static final CLOptionDescriptor[] options = {
            new CLOptionDescriptor("expert", 8, EXPERT_OPT, "Run TreeMap in expert mode"),
            new CLOptionDescriptor("groupby", 2, GROUPBY_OPT, "Set the variable to use to groupBy"),
            new CLOptionDescriptor("dimension", 2, DIMENSION_OPT, "Specify the dimension of the treemap (default is 608;569)"),
            new CLOptionDescriptor("out", 2, OUT_OPT, "Specify the output file"),
    };

    @Test
    void parsesFileAndOptionsInOrder() {
        // Covers both the "--groupby=a,b" and "--groupby c" forms, a repeated option, and the
        // short form "-d".
        CLArgsParser parser = new CLArgsParser(new String[]{"data.csv", "--out", "x.png", "--groupby=a,b",
                "--groupby", "c", "--expert", "-d", "800;600"}, options);

        assertNull(parser.getErrorString());
        Vector<CLOption> parsed = parser.getArguments();
        List<Integer> ids = parsed.stream().map(CLOption::getId).toList();
        List<String> arguments = parsed.stream().map(CLOption::getArgument).toList();
        // The leading "data.csv" comes back first with id 0, and each --groupby gives its own
        // entry.
        assertEquals(List.of(0, OUT_OPT, GROUPBY_OPT, GROUPBY_OPT, EXPERT_OPT, DIMENSION_OPT), ids);
        // Arrays.asList is used because List.of rejects the null that --expert carries as its
        // argument.
        assertEquals(Arrays.asList("data.csv", "x.png", "a,b", "c", null, "800;600"), arguments);
    }

    @Test
    void unknownOptionGivesError() {
        CLArgsParser parser = new CLArgsParser(new String[]{"data.csv", "--bogus", "1"}, options);

        // The message names the option as it was typed.
        assertEquals("Unknown option --bogus", parser.getErrorString());
    }
}
