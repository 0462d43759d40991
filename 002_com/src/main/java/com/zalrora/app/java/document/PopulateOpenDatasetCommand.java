package com.zalrora.app.java.document;

import com.daltevex.application.window.CPWindow;
import com.daltevex.common.command.AbstractUICommand;
import com.daltevex.common.command.Command;
import com.daltevex.common.command.UICommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the datasets of a dataset server: {@code GET <server>rest/list} answers one dataset name (a file name) a
 * line. Each listed dataset becomes a command that opens it through {@link OpenDatasetCommand}. A server that cannot
 * be reached lists nothing.
 *
 * @param <Window>    native window
 * @param <Component> native component
 */
public class PopulateOpenDatasetCommand<Window, Component> implements Command {

    private final JavaTreeMapApplication application;
    private final CPWindow<Window, Component> window;
    private final String server;
    private final List<UICommand> commands = new ArrayList<>();

    /**
     * @param application the application that opens the datasets
     * @param window      the window to show them in
     * @param server      the server address, ending with a slash
     */
    public PopulateOpenDatasetCommand(JavaTreeMapApplication application, CPWindow<Window, Component> window, String server) {
        this.application = application;
        this.window = window;
        this.server = server;
    }

    /**
     * Fetches the list of datasets; run it on a background thread.
     */
    @Override
    public void execute() {
        try {
            URLConnection connection = new URL(server + "rest/list").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    final String name = line.trim();
                    if (!name.isEmpty()) {
                        final OpenDatasetCommand<Window, Component> open = new OpenDatasetCommand<>(application, window, server, name);
                        commands.add(new AbstractUICommand(name) {
                            @Override
                            public void execute(Object source) {
                                open.execute();
                            }
                        });
                    }
                }
            }
        } catch (IOException e) {
            // The server is offline or unknown: it offers no dataset.
        }
    }

    /**
     * @return one command per dataset of the server, empty when none could be listed
     */
    public List<UICommand> getCommands() {
        return commands;
    }
}
