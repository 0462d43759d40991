/*
 * Checks that two file filters built on the same file type are equal and that the comma-delimited
 * filter matches on the last extension, ignoring case.
 */
package com.daltevex.util.file.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.common.file.X3DFileType;

import java.io.File;

import org.junit.jupiter.api.Test;

class AbstractFileFilterTest {

    @Test
    void filtersWithTheSameExtensionAreEqual() {
        // Two separate instances are compared, so equality rests on the filter's content and not
        // on identity.
        assertEquals(new FileTypeFileFilter(X3DFileType.getInstance()), new FileTypeFileFilter(X3DFileType.getInstance()));
    }

    @Test
    void acceptsByExtensionIgnoringCase() {
        final CommaDelimitedFileFilter filter = new CommaDelimitedFileFilter();
        assertTrue(filter.accept(new File("data.CSV")));
        // Only the final extension counts, so ".txt" makes this one fail.
        assertFalse(filter.accept(new File("data.csv.txt")));
    }
}
