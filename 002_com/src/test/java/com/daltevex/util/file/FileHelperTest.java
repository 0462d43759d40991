/*
 * Checks that replaceSuffix swaps an existing extension and adds one when the name has none.
 */
package com.daltevex.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

class FileHelperTest {

    @Test
    void replaceSuffixReplacesOrAppendsTheExtension() {
        assertEquals(new File("out", "map.pdf"), FileHelper.replaceSuffix(new File("out", "map.png"), "pdf"));
        // "map" has no extension, so ".pdf" is appended.
        assertEquals(new File("out", "map.pdf"), FileHelper.replaceSuffix(new File("out", "map"), "pdf"));
    }
}
