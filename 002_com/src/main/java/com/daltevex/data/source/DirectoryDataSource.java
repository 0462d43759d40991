package com.daltevex.data.source;

import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Lists the files under a directory, at any depth, one row each in the order of their paths: the names of
 * the folders on the way from the directory to the file as "Level 1", "Level 2"... (null below the file's
 * own folder), the file's "Name", its "Size" in bytes (Long) and its "Date" of last change. Symbolic links
 * to folders are not followed.
 */
public class DirectoryDataSource extends URLDataSource {

    private static final String LEVEL = "Level ";
    private static final String NAME = "Name";
    private static final String SIZE = "Size";
    private static final String DATE = "Date";

    private final File directory;

    /**
     * @param directory the directory whose files are listed
     */
    public DirectoryDataSource(File directory) {
        super(directory);
        this.directory = directory;
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        final Path root = directory.toPath();
        final List<Path> files;
        try (Stream<Path> paths = Files.walk(root)) {
            files = paths.filter(Files::isRegularFile).map(root::relativize).sorted().collect(Collectors.toList());
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }

        int levels = 0;
        for (Path file : files) {
            levels = Math.max(levels, file.getNameCount() - 1);
        }

        final MutableDataFrame<Integer, String, Object> dataFrame = new DefaultDataFrame<>();
        for (int level = 1; level <= levels; level++) {
            dataFrame.addColumn(LEVEL + level, LEVEL + level, String.class);
        }
        dataFrame.addColumn(NAME, NAME, String.class);
        dataFrame.addColumn(SIZE, SIZE, Long.class);
        dataFrame.addColumn(DATE, DATE, Date.class);

        for (Path file : files) {
            final Integer row = dataFrame.addRow();
            for (int level = 1; level < file.getNameCount(); level++) {
                dataFrame.setValueAt(row, LEVEL + level, file.getName(level - 1).toString());
            }
            final Path path = root.resolve(file);
            dataFrame.setValueAt(row, NAME, file.getFileName().toString());
            dataFrame.setValueAt(row, SIZE, Files.size(path));
            dataFrame.setValueAt(row, DATE, new Date(Files.getLastModifiedTime(path).toMillis()));
        }
        return dataFrame;
    }
}
