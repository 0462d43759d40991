package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mpxj.Duration;
import org.mpxj.MPXJException;
import org.mpxj.ProjectFile;
import org.mpxj.Task;
import org.mpxj.TimeUnit;
import org.mpxj.reader.UniversalProjectReader;

/**
 * Reads the tasks of a Microsoft Project file (.mpp, .mpx or MSPDI .xml): one row per task without
 * subtasks, holding the names of the summary tasks above it as "Level 1", "Level 2"..., and its name,
 * duration (days), work (hours), start, finish, cost, percentage complete and resource names.
 */
public class ProjectDataSource extends URLDataSource {

    private static final List<String> FIELDS = List.of("Name", "Duration", "Work", "Start", "Finish", "Cost", "% Complete", "Resources");

    /**
     * @param url where the project is read from
     */
    public ProjectDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        final ProjectFile project;
        try (InputStream in = openStream()) {
            project = new UniversalProjectReader().read(in);
        } catch (MPXJException e) {
            throw new IOException("Invalid project " + this, e);
        }
        if (project == null) {
            throw new IOException("Unknown project format: " + this);
        }

        final List<Object[]> rows = new ArrayList<>();
        final int levels = addTasks(project, project.getChildTasks(), new ArrayList<>(), rows);
        final List<String> columns = DataFrameBuilder.levels(levels);
        columns.addAll(FIELDS);
        final DataFrameBuilder builder = new DataFrameBuilder(columns, false);
        for (Object[] row : rows) {
            final Object[] cells = new Object[columns.size()];
            System.arraycopy(row, 0, cells, 0, row.length - FIELDS.size());
            System.arraycopy(row, row.length - FIELDS.size(), cells, levels, FIELDS.size());
            builder.addRow(cells);
        }
        return builder.build();
    }

    /**
     * Adds a row for each task without subtasks under the given tasks, and returns the most summary tasks
     * above one of them. The project's summary task (outline level 0) is not a level.
     */
    private static int addTasks(ProjectFile project, List<Task> tasks, List<String> path, List<Object[]> rows) {
        int levels = path.size();
        for (Task task : tasks) {
            if (task.getNull()) {
                continue;
            }
            if (task.hasChildTasks()) {
                final boolean level = task.getOutlineLevel() != null && task.getOutlineLevel() > 0;
                if (level) {
                    path.add(task.getName());
                }
                levels = Math.max(levels, addTasks(project, task.getChildTasks(), path, rows));
                if (level) {
                    path.remove(path.size() - 1);
                }
            } else {
                final List<Object> row = new ArrayList<>(path);
                row.addAll(Arrays.asList(task.getName(), convert(project, task.getDuration(), TimeUnit.DAYS),
                        convert(project, task.getWork(), TimeUnit.HOURS), task.getStart(), task.getFinish(), task.getCost(),
                        task.getPercentageComplete(), task.getResourceNames()));
                rows.add(row.toArray());
            }
        }
        return levels;
    }

    private static Double convert(ProjectFile project, Duration duration, TimeUnit unit) {
        return duration == null ? null : duration.convertUnits(unit, project.getProjectProperties()).getDuration();
    }
}
