package com.daltevex.application.document.swing;

import com.daltevex.application.document.Document;
import com.daltevex.application.document.DocumentBasedApplication;
import com.daltevex.application.document.DocumentBasedApplicationState;
import com.daltevex.application.document.DocumentOpener;
import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.document.View;
import com.daltevex.application.file.CPFileManager;
import com.daltevex.application.menu.swing.SwingMenu;
import com.daltevex.application.menu.swing.SwingMenuBar;
import com.daltevex.application.properties.DocumentBasedApplicationProperties;
import com.daltevex.application.status.CPStatusBar;
import com.daltevex.application.window.CPWindow;
import com.daltevex.application.window.CPWindowManager;
import com.daltevex.application.window.swing.SwingWindow;
import com.daltevex.common.command.Command;
import com.daltevex.common.file.FileType;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyListener;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.FileTypeFileFilter;
import com.daltevex.util.logging.SwingLogging;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * A Swing document-based application with one frame per document (single document interface). Each
 * frame has a view, a File menu (New, Open, the view's ways of opening, Open Recent, Reload, Save,
 * Save As, the view's exports, Close, Exit), the view's menus and a status bar. A frame without
 * document shows an empty view on which files and URLs can be dropped, as on any frame.
 *
 * @param <D> document type
 * @param <V> view type
 */
public abstract class SwingSDIDocumentBasedApplication<D extends Document, V extends View<JComponent, D>>
        implements DocumentBasedApplication<JFrame, JComponent, File, D, V> {
    private static final Logger LOGGER = Logger.getLogger(SwingSDIDocumentBasedApplication.class);

    /** Whether File &gt; New is offered. */
    protected boolean allowNewDocument;
    /** Whether {@link #start(String)} without a document opens a new document rather than an empty window. */
    protected boolean startWithNewDocument;
    /** Whether closing any window exits the application; otherwise closing the last one does. */
    protected boolean exitOnClose;

    private DocumentBasedApplicationState<JFrame, JComponent, D, V> applicationState;
    private final WindowManager windowManager = new WindowManager();
    private final FileManager fileManager = new FileManager();
    private final Map<CPWindow<JFrame, JComponent>, CPStatusBar<JComponent>> statusBars = new HashMap<>();
    // Not daemon threads: the application runs while it opens its first window; it ends through exit().
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> new Thread(runnable, "Background"));
    private File currentDirectory;

    /**
     * @return the file types offered by File &gt; Open
     */
    public abstract FileType[] getOpenFileTypes();

    /**
     * @return the file types offered by File &gt; Save As, the default first
     */
    public abstract FileType[] getSaveFileTypes();

    /**
     * @return the URLs of the recent documents stored by the application, newest first
     */
    public abstract String[] getRecent();

    /**
     * @return the icon of the windows
     */
    protected abstract Image getApplicationIcon();

    /**
     * @return the labels and preferences of the application
     */
    public abstract ResourcesModel getResourcesModel();

    /**
     * Shows the About box.
     *
     * @param window the window over which it is shown, may be null
     */
    public abstract void showAbout(CPWindow<JFrame, JComponent> window);

    /**
     * Creates the application state from the recent documents, and connects to the desktop's About,
     * Quit and Open File requests where it has them.
     */
    public void init() {
        applicationState = new DocumentBasedApplicationState<>(getRecent());
        if (Desktop.isDesktopSupported()) {
            final Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
                desktop.setAboutHandler(event -> showAbout(windowManager.getActiveWindow()));
            }
            if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
                desktop.setQuitHandler((event, response) -> exit());
            }
            if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
                desktop.setOpenFileHandler(event -> {
                    for (File file : event.getFiles()) {
                        openLocal(windowManager.getActiveWindow(), file);
                    }
                });
            }
        }
    }

    /**
     * Opens the first window; call on the user interface thread.
     *
     * @param fileOrUrl the path or URL of the document to open in it, or null for a new document when
     *                  {@link #startWithNewDocument} is set, else an empty window
     */
    public void start(String fileOrUrl) {
        if (fileOrUrl != null) {
            // The window opens with the document, or empty when it cannot be read.
            open(null, fileOrUrl);
        } else {
            showNewWindow(startWithNewDocument ? newDocument() : null);
        }
    }

    private CPWindow<JFrame, JComponent> showNewWindow(D document) {
        final CPWindow<JFrame, JComponent> window = createWindow();
        setup(window, createView(window.getNativeWindow(), document));
        window.getNativeWindow().setVisible(true);
        return window;
    }

    @Override
    public DocumentBasedApplicationState<JFrame, JComponent, D, V> getApplicationState() {
        return applicationState;
    }

    /**
     * @return the manager knowing the active window
     */
    public CPWindowManager<JFrame, JComponent> getWindowManager() {
        return windowManager;
    }

    /**
     * @return the manager knowing the file of each window's document
     */
    public CPFileManager<JFrame, File> getFileManager() {
        return fileManager;
    }

    /**
     * @return new local properties for a view
     */
    protected DocumentBasedApplicationProperties createLocalProperties() {
        return new DocumentBasedApplicationProperties();
    }

    /**
     * Creates the status bar of a window: a status text and the view's status component.
     *
     * @param window the window
     * @param view   its view
     * @return the status bar
     */
    protected CPStatusBar<JComponent> createStatusBar(CPWindow<JFrame, JComponent> window, V view) {
        return new SwingStatusBar();
    }

    /**
     * Adds to the empty view of a window the ways of opening a document: here a button opening a file.
     *
     * @param dragDropHere the empty view
     * @param window       its window
     */
    protected void customizeEmptyView(SwingDragDropHere dragDropHere, final CPWindow<JFrame, JComponent> window) {
        final JButton open = new JButton(label("action.open.label", "Open") + "...");
        open.addActionListener(e -> showOpenDialog(window));
        dragDropHere.addComponent(open);
    }

    /**
     * Creates an empty, hidden window, which closes through {@link #closeView(CPWindow)} and opens the
     * files and URLs dropped on it.
     *
     * @return the window
     */
    protected CPWindow<JFrame, JComponent> createWindow() {
        final JFrame frame = new JFrame();
        final CPWindow<JFrame, JComponent> window = new SwingWindow(frame);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setIconImage(getApplicationIcon());
        final Object width = getResourcesModel().getPropertiesModel().getValue("mainFrame.width");
        final Object height = getResourcesModel().getPropertiesModel().getValue("mainFrame.height");
        frame.setSize(width instanceof Integer && (Integer) width > 0 ? (Integer) width : 1024,
                height instanceof Integer && (Integer) height > 0 ? (Integer) height : 768);
        frame.setLocationByPlatform(true);
        frame.setTransferHandler(new DropHandler(window));
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                windowManager.activeWindow = window;
            }

            @Override
            public void windowClosing(WindowEvent e) {
                closeView(window);
            }
        });
        windowManager.activeWindow = window;
        return window;
    }

    /**
     * Shows a view in a window, replacing and closing the window's previous view: the title, the
     * menus, the status bar and the view's component, or the empty view when it has no document.
     *
     * @param window the window
     * @param view   the view
     */
    protected void setup(final CPWindow<JFrame, JComponent> window, final V view) {
        final V previous = applicationState.getView(window);
        final CPStatusBar<JComponent> previousStatusBar = statusBars.remove(window);
        if (previousStatusBar != null) {
            previousStatusBar.dispose();
        }
        if (previous != null && previous != view) {
            previous.close();
        }
        // The window is known before the view customizes the menus, which look it up.
        applicationState.setView(window, view);

        final JFrame frame = window.getNativeWindow();
        final D document = view.getDocument();
        frame.setTitle(document != null ? document.getName() : "Untitled");

        final JMenuBar menuBar = new JMenuBar();
        final JMenu fileMenu = new JMenu(label("menu.file.label", "File"));
        menuBar.add(fileMenu);
        createFileMenu(window, view, fileMenu);
        view.customizeMenuBar(new SwingMenuBar(menuBar));
        frame.setJMenuBar(menuBar);

        final CPStatusBar<JComponent> statusBar = createStatusBar(window, view);
        view.customizeStatusBar(statusBar);
        statusBars.put(window, statusBar);

        final JPanel content = new JPanel(new BorderLayout());
        if (document != null) {
            content.add(view.getNativeComponent(), BorderLayout.CENTER);
        } else {
            final SwingDragDropHere dragDropHere = new SwingDragDropHere();
            dragDropHere.setTransferHandler(frame.getTransferHandler());
            customizeEmptyView(dragDropHere, window);
            content.add(dragDropHere, BorderLayout.CENTER);
        }
        content.add(statusBar.getNativeComponent(), BorderLayout.SOUTH);
        frame.setContentPane(content);
        view.customizeWindow(window);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Closes a window and its view; exits when it was the last window or {@link #exitOnClose} is set.
     *
     * @param window the window
     */
    public void closeView(CPWindow<JFrame, JComponent> window) {
        dispose(window);
        if (exitOnClose || applicationState.getWindows().isEmpty()) {
            exit();
        }
    }

    /**
     * Tells the state's listeners that the application closes, closes the windows and exits.
     */
    public void exit() {
        applicationState.fireClosing();
        for (CPWindow<JFrame, JComponent> window : applicationState.getWindows()) {
            dispose(window);
        }
        System.exit(0);
    }

    private void dispose(CPWindow<JFrame, JComponent> window) {
        final V view = applicationState.getView(window);
        applicationState.remove(window);
        fileManager.setFile(window.getNativeWindow(), null);
        final CPStatusBar<JComponent> statusBar = statusBars.remove(window);
        if (statusBar != null) {
            statusBar.dispose();
        }
        if (view != null) {
            view.close();
        }
        window.getNativeWindow().dispose();
    }

    @Override
    public void openAndShowDocument(CPWindow<JFrame, JComponent> window, DocumentOpener<JFrame, JComponent, D> opener,
                                    final Callback<D, ?> callback) {
        openAndShow(window, opener, null, callback);
    }

    @Override
    public <C extends Command> void runAsyncBackground(final C command, final Callback<C, ?> callback) {
        executor.execute(() -> {
            try {
                command.execute();
                if (callback != null) {
                    callback.execute(command);
                }
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        });
    }

    @Override
    public void runAsyncUIThread(final Command command) {
        SwingUtilities.invokeLater(command::execute);
    }

    /**
     * Reads the document of a view again and shows it in the view's window.
     *
     * @param view the view
     * @param file the file to read, or null to read the document's URL
     */
    void reload(V view, final File file) {
        final CPWindow<JFrame, JComponent> window = applicationState.getWindow(view);
        final D document = view.getDocument();
        load(window, w -> file != null ? openLocalDocument(file, null, w.getNativeWindow()) : openURL(document.getURL(), w.getNativeWindow()),
                reloaded -> {
                    if (applicationState.getWindows().contains(window)) {
                        setup(window, createView(window.getNativeWindow(), reloaded));
                    }
                });
    }

    /**
     * Opens a document in the background, and shows it in the window when the window is open and empty,
     * else in a new window. The file of a document of a saved type becomes the window's file.
     */
    private void openAndShow(CPWindow<JFrame, JComponent> window, DocumentOpener<JFrame, JComponent, D> opener,
                             final File file, final Callback<D, ?> callback) {
        load(window, opener, document -> {
            final V view = applicationState.getView(window);
            final CPWindow<JFrame, JComponent> target;
            if (view != null && view.getDocument() == null) {
                target = window;
                setup(target, createView(target.getNativeWindow(), document));
            } else {
                target = showNewWindow(document);
            }
            if (file != null && getFileType(getSaveFileTypes(), file) != null) {
                fileManager.setFile(target.getNativeWindow(), file);
            }
            // only what Open Recent can open again: a URL whose path, without its query, is of a type it opens
            // (no database, directory, spreadsheet...)
            try {
                if (document.getURL() != null && getFileType(getOpenFileTypes(), new File(new URL(document.getURL()).getPath())) != null) {
                    applicationState.addRecentURL(document.getURL());
                }
            } catch (MalformedURLException e) {
                // not a URL the program opens
            }
            if (callback != null) {
                callback.execute(document);
            }
        });
    }

    /**
     * Runs the opener on a background thread with a wait cursor on the window, then passes the document
     * to the consumer on the user interface thread. Errors are reported over the window.
     */
    private void load(final CPWindow<JFrame, JComponent> window, final DocumentOpener<JFrame, JComponent, D> opener, final Consumer<D> consumer) {
        final JFrame frame = window != null ? window.getNativeWindow() : null;
        setBusy(frame, true);
        executor.execute(() -> {
            try {
                final D document = opener.openDocument(window);
                SwingUtilities.invokeLater(() -> {
                    setBusy(frame, false);
                    if (document != null) {
                        consumer.accept(document);
                    }
                });
            } catch (OpenDocumentException | RuntimeException e) {
                SwingUtilities.invokeLater(() -> {
                    setBusy(frame, false);
                    // The application keeps a window.
                    if (applicationState.getWindows().isEmpty()) {
                        showNewWindow(null);
                    }
                });
                SwingLogging.getInstance().process(frame != null ? frame.getRootPane() : null, e);
            }
        });
    }

    private static void setBusy(JFrame frame, boolean busy) {
        if (frame != null) {
            frame.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
        }
    }

    private void openLocal(CPWindow<JFrame, JComponent> window, final File file) {
        openAndShow(window, w -> openLocalDocument(file, null, w != null ? w.getNativeWindow() : null), file, null);
    }

    /**
     * Opens a path, a file URL or another URL.
     */
    private void open(CPWindow<JFrame, JComponent> window, final String fileOrUrl) {
        final File file = toFile(fileOrUrl);
        if (file != null) {
            openLocal(window, file);
        } else {
            openAndShow(window, w -> openURL(fileOrUrl, w != null ? w.getNativeWindow() : null), null, null);
        }
    }

    /**
     * @return the file of a path or file URL, or null for another URL
     */
    private static File toFile(String fileOrUrl) {
        final int colon = fileOrUrl.indexOf(':');
        // A one-letter scheme is a drive letter.
        if (colon > 1 && fileOrUrl.substring(0, colon).matches("[a-zA-Z][a-zA-Z0-9+.-]*")) {
            return fileOrUrl.startsWith("file:") ? new File(URI.create(fileOrUrl)) : null;
        }
        return new File(fileOrUrl);
    }

    private D openURL(String url, JFrame frame) throws OpenDocumentException {
        final File file = toFile(url);
        if (file != null) {
            return openLocalDocument(file, null, frame);
        }
        final String path = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        final String name = path.substring(path.lastIndexOf('/') + 1);
        return openRemoteDocument(name.isEmpty() ? url : name, url, null);
    }

    private static FileType getFileType(FileType[] fileTypes, File file) {
        for (FileType fileType : fileTypes) {
            if (fileType.accept(file.getName())) {
                return fileType;
            }
        }
        return null;
    }

    private void createFileMenu(final CPWindow<JFrame, JComponent> window, final V view, JMenu fileMenu) {
        final SwingMenu menu = new SwingMenu(fileMenu);
        final boolean hasDocument = view.getDocument() != null;
        if (allowNewDocument) {
            fileMenu.add(item(label("action.new.label", "New"), KeyEvent.VK_N, true, e -> showNewWindow(newDocument())));
        }
        fileMenu.add(item(label("action.open.label", "Open") + "...", KeyEvent.VK_O, true, e -> showOpenDialog(window)));
        view.customizeFileOpen(menu);
        fileMenu.add(createRecentMenu(window));
        fileMenu.addSeparator();

        if (hasDocument) {
            menu.addAction(getReloadCommand(view));
        } else {
            fileMenu.add(item(label("action.reload.label", "Reload"), 0, false, null));
        }
        fileMenu.addSeparator();

        fileMenu.add(item(label("action.save.label", "Save"), KeyEvent.VK_S, hasDocument, e -> save(window, view)));
        final JMenuItem saveAs = item(label("action.saveas.label", "Save As") + "...", 0, hasDocument, e -> saveAs(window, view));
        saveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, menuShortcutMask() | InputEvent.SHIFT_DOWN_MASK));
        fileMenu.add(saveAs);
        view.customizeFileSave(menu);
        fileMenu.addSeparator();

        fileMenu.add(item("Close", KeyEvent.VK_W, true, e -> closeView(window)));
        fileMenu.add(item(label("action.exit.label", "Exit"), KeyEvent.VK_Q, true, e -> exit()));
    }

    private static JMenuItem item(String label, int key, boolean enabled, ActionListener listener) {
        final JMenuItem item = new JMenuItem(label);
        if (key != 0) {
            item.setAccelerator(KeyStroke.getKeyStroke(key, menuShortcutMask()));
        }
        item.setEnabled(enabled);
        if (listener != null) {
            item.addActionListener(listener);
        }
        return item;
    }

    private static int menuShortcutMask() {
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    }

    /**
     * The Open Recent menu, filled from the application state each time it opens.
     */
    private JMenu createRecentMenu(final CPWindow<JFrame, JComponent> window) {
        final JMenu recent = new JMenu("Open Recent");
        recent.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                recent.removeAll();
                for (final String url : applicationState.getRecentURLs()) {
                    final File file = toFile(url);
                    final JMenuItem item = new JMenuItem(file != null ? file.getName() : url);
                    item.setToolTipText(file != null ? file.getPath() : url);
                    item.addActionListener(event -> open(window, url));
                    recent.add(item);
                }
                if (recent.getItemCount() == 0) {
                    recent.add(item("No Recent Documents", 0, false, null));
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return recent;
    }

    private void showOpenDialog(CPWindow<JFrame, JComponent> window) {
        final JFileChooser chooser = new JFileChooser(currentDirectory);
        final List<String> extensions = new ArrayList<>();
        final List<FileFilter> filters = new ArrayList<>();
        for (FileType fileType : getOpenFileTypes()) {
            extensions.addAll(List.of(fileType.getExtensions()));
            filters.add(new FileTypeFileFilter(fileType));
        }
        final FileFilter all = new AbstractFileFilter("All Documents", extensions.toArray(new String[0])) {
        };
        chooser.addChoosableFileFilter(all);
        for (FileFilter filter : filters) {
            chooser.addChoosableFileFilter(filter);
        }
        chooser.setFileFilter(all);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(window.getNativeWindow()) == JFileChooser.APPROVE_OPTION) {
            currentDirectory = chooser.getCurrentDirectory();
            for (File file : chooser.getSelectedFiles()) {
                openLocal(window, file);
            }
        }
    }

    /**
     * Saves to the window's file when it has one of a saved type, else asks for a file.
     */
    private void save(CPWindow<JFrame, JComponent> window, V view) {
        final File file = fileManager.getFile(window.getNativeWindow());
        final FileType fileType = file != null ? getFileType(getSaveFileTypes(), file) : null;
        if (fileType != null) {
            write(window, view, file, fileType);
        } else {
            saveAs(window, view);
        }
    }

    private void saveAs(CPWindow<JFrame, JComponent> window, V view) {
        final JFrame frame = window.getNativeWindow();
        final FileType[] fileTypes = getSaveFileTypes();
        final JFileChooser chooser = new JFileChooser(currentDirectory);
        chooser.setAcceptAllFileFilterUsed(false);
        final List<FileFilter> filters = new ArrayList<>();
        for (FileType fileType : fileTypes) {
            final FileFilter filter = new FileTypeFileFilter(fileType);
            filters.add(filter);
            chooser.addChoosableFileFilter(filter);
        }
        chooser.setFileFilter(filters.get(0));
        final File current = fileManager.getFile(frame);
        final String name = current != null ? current.getName() : view.getDocument().getName();
        chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), withExtension(name, fileTypes[0])));
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        currentDirectory = chooser.getCurrentDirectory();
        final FileType fileType = fileTypes[Math.max(0, filters.indexOf(chooser.getFileFilter()))];
        File file = chooser.getSelectedFile();
        if (!fileType.accept(file.getName())) {
            file = new File(file.getParentFile(), file.getName() + "." + fileType.getDefaultExtension());
        }
        if (file.exists() && JOptionPane.showConfirmDialog(frame, "File " + file.getName() + " already exists. Overwrite?",
                "Save As", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        write(window, view, file, fileType);
    }

    /**
     * @return the name with the type's extension in place of its own
     */
    private static String withExtension(String name, FileType fileType) {
        if (fileType.accept(name)) {
            return name;
        }
        final int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + "." + fileType.getDefaultExtension();
    }

    private void write(CPWindow<JFrame, JComponent> window, V view, File file, FileType fileType) {
        final JFrame frame = window.getNativeWindow();
        setBusy(frame, true);
        try {
            saveView(view);
            saveView(view, file, fileType);
        } catch (RuntimeException e) {
            // the window keeps its file and title when the document could not be written
            SwingLogging.getInstance().process(frame.getRootPane(), e);
            return;
        } finally {
            setBusy(frame, false);
        }
        fileManager.setFile(frame, file);
        frame.setTitle(file.getName());
        applicationState.addRecentURL(file.toURI().toString());
    }

    private String label(String key, String fallback) {
        final Object value = getResourcesModel().getPropertiesModel().getValue(key);
        return value instanceof String ? (String) value : fallback;
    }

    /**
     * Knows the window activated last.
     */
    private final class WindowManager implements CPWindowManager<JFrame, JComponent> {
        private volatile CPWindow<JFrame, JComponent> activeWindow;

        @Override
        public CPWindow<JFrame, JComponent> getActiveWindow() {
            final List<CPWindow<JFrame, JComponent>> windows = applicationState.getWindows();
            if (windows.contains(activeWindow)) {
                return activeWindow;
            }
            return windows.isEmpty() ? null : windows.get(windows.size() - 1);
        }
    }

    /**
     * Keeps the file of each window's document.
     */
    private static final class FileManager implements CPFileManager<JFrame, File> {
        private final Map<JFrame, File> files = new WeakHashMap<>();

        @Override
        public synchronized File getFile(JFrame window) {
            return files.get(window);
        }

        /**
         * @param window the window
         * @param file   the file of the window's document, or null to forget it
         */
        public synchronized void setFile(JFrame window, File file) {
            if (file == null) {
                files.remove(window);
            } else {
                files.put(window, file);
            }
        }
    }

    /**
     * Opens the files and URLs dropped on a window.
     */
    private final class DropHandler extends TransferHandler {
        private final DataFlavor uriListFlavor = createUriListFlavor();
        private final CPWindow<JFrame, JComponent> window;

        DropHandler(CPWindow<JFrame, JComponent> window) {
            this.window = window;
        }

        @Override
        public boolean canImport(TransferSupport support) {
            return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || support.isDataFlavorSupported(uriListFlavor)
                    || support.isDataFlavorSupported(DataFlavor.stringFlavor);
        }

        @Override
        public boolean importData(TransferSupport support) {
            try {
                final Transferable transferable = support.getTransferable();
                if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    for (Object file : (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor)) {
                        openLocal(window, (File) file);
                    }
                } else {
                    final DataFlavor flavor = support.isDataFlavorSupported(uriListFlavor) ? uriListFlavor : DataFlavor.stringFlavor;
                    for (String line : ((String) transferable.getTransferData(flavor)).split("\\R")) {
                        if (!line.isBlank() && !line.startsWith("#")) {
                            open(window, line.trim());
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                LOGGER.error("Could not open the dropped data", e);
                return false;
            }
        }

        private DataFlavor createUriListFlavor() {
            try {
                return new DataFlavor("text/uri-list;class=java.lang.String");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Status bar showing a status text and the view's status component.
     */
    private static final class SwingStatusBar extends JPanel implements CPStatusBar<JComponent> {
        private final JLabel status = new JLabel(" ");
        private MutableProperty<String> statusProperty;
        private final PropertyListener<String> listener = event -> SwingUtilities.invokeLater(() -> status.setText(text(event.getNewValue())));
        private JComponent statusComponent;

        SwingStatusBar() {
            super(new BorderLayout());
            add(status, BorderLayout.WEST);
        }

        private static String text(String value) {
            return value == null || value.isEmpty() ? " " : value;
        }

        @Override
        public JComponent getNativeComponent() {
            return this;
        }

        @Override
        public void setStatus(MutableProperty<String> property) {
            if (statusProperty != null) {
                statusProperty.removePropertyListener(listener);
            }
            statusProperty = property;
            status.setText(text(property != null ? property.getValue() : null));
            if (property != null) {
                property.addPropertyListener(listener);
            }
        }

        @Override
        public void setStatusComponent(JComponent component) {
            if (statusComponent != null) {
                remove(statusComponent);
            }
            statusComponent = component;
            if (component != null) {
                add(component, BorderLayout.CENTER);
            }
            revalidate();
        }

        @Override
        public void dispose() {
            setStatus(null);
            setStatusComponent(null);
        }
    }
}
