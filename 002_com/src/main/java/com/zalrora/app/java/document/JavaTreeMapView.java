/*
 * Adds data-source entries to the File menu of a treemap view. customizeFileOpen registers
 * commands for opening a database, a directory and a spreadsheet. It then builds an "Open Dataset"
 * submenu filled per server: each server is queried by a background command, and its resulting
 * commands are added to the menu on the UI thread once available.
 */
package com.zalrora.app.java.document;

import com.daltevex.application.document.DocumentBasedApplication;
import com.daltevex.application.menu.CPMenu;
import com.daltevex.application.properties.DocumentBasedApplicationProperties;
import com.daltevex.application.window.CPWindow;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.common.command.Command;
import com.daltevex.common.command.UICommand;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.docking.DockingFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.app.document.AbstractTreeMapView;

import java.util.List;

/**
 * TreeMap View in the JavaTreeMap application
 *
 */
public abstract class JavaTreeMapView<Window, Component, Row, Column, Value, Color, Font> extends AbstractTreeMapView<Component, JavaTreeMapDocument, Row, Column, Value, Color, Font> {
    public JavaTreeMapView(DockingFactory<Component> dockingFactory, CPFactory<Component, Font, ?, Color> crossPlatformFactory,
                           ColorMapFactory<Color> colorMapFactory, AlgorithmFactory algorithmFactory,
                           boolean expertMode, DocumentBasedApplicationProperties properties) {
        // The trailing null fills the superclass constructor's last argument, and the factory is
        // cast raw to match the superclass's generic type.
        super(dockingFactory, (CPFactory) crossPlatformFactory, colorMapFactory, algorithmFactory, expertMode, properties, null);
    }

    public abstract JavaTreeMapApplication<Window, Component, ?, JavaTreeMapDocument> getApplication();

    @Override
    public void customizeFileOpen(CPMenu<Component> fileMenu) {
        // The window is looked up once and shared by all the commands created here.
        CPWindow<Window, Component> window = getApplication().getApplicationState().getWindow(this);

        fileMenu.addAction("Open Database...", null, new OpenDatabaseCommand<Window>(getApplication(), window));
        fileMenu.addAction("Open Directory...", null, new OpenDirectoryCommand<Window>(getApplication(), window));
        fileMenu.addAction("Open Google Spreadsheet...", null, new OpenGoogleSpreadsheetCommand<Window>(getApplication(), window));

        final CPMenu<Component> onlineMenu = fileMenu.addMenu("Open Dataset");
        // The system property overrides the resources setting. A comma-separated value such as
        // "a,b" yields two server entries, and null from both sources leaves the "Open Dataset"
        // submenu empty.
        String servers = System.getProperty("treemap.server.url", (String)getApplication().getResourcesModel().getPropertiesModel().getValue("treemap.servers"));
        if (servers != null) {
            for (String server : servers.split(",")) {
                // The fetch runs in the background; the callback then passes the menu changes to
                // runAsyncUIThread so the menu is changed on the UI thread.
                getApplication().runAsyncBackground(new PopulateOpenDatasetCommand<Window, Component>(getApplication(), window, server),
                        new DocumentBasedApplication.Callback<PopulateOpenDatasetCommand<Window, Component>, Object>() {
                            public Object execute(final PopulateOpenDatasetCommand<Window, Component> arg) {
                                getApplication().runAsyncUIThread(new Command() {
                                    @Override
                                    public void execute() {

                                        List<UICommand> commands = arg.getCommands();
                                        // A server whose fetch yields null or no commands gets no
                                        // submenu, so it does not appear under "Open Dataset".
                                        if (commands != null && commands.size() > 0) {
                                            CPMenu<Component> serverMenu = onlineMenu.addMenu(server);
                                            for (UICommand command : commands) {
                                                serverMenu.addAction(command);
                                            }
                                        }
                                    }
                                });

                                return null;
                            }
                        });
            }
        }
    }

}
