/*
 * Status bar that shows a tree map model's progress, a path panel, a logo, an optional system
 * monitor and a resize grip, in that order. setModel registers a listener on the model's progress
 * property, and each change runs updateProgress, which reads the value and queues the progress bar
 * updates onto the event thread. The cancel button stops the current model's worker, if there is
 * one. The system monitor model is static and shared by every status bar, while each bar owns its
 * own monitor component. dispose detaches the model and tears down the logo and monitor.
 */
package com.zalrora.app.swing.document;

import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.daltevex.application.status.CPStatusBar;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.PropertyListener;
import com.daltevex.helper.ComponentCleaner;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.swing.logo.Java2DLogoView;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapWorker;
import com.zalrora.app.swing.presentation.implementation.PathPanel;

import de.javasoft.syntheticaaddons.SystemMonitor;
import de.javasoft.syntheticaaddons.systemmonitor.CollectorFactory;
import de.javasoft.syntheticaaddons.systemmonitor.CollectorFactory.CollectorID;
import de.javasoft.syntheticaaddons.systemmonitor.SystemMonitorModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Status bar for TreeMap applications.
 */
public class SwingTreeMapStatusBar extends StatusBar implements CPStatusBar<JComponent> {
    private Java2DLogoView logoView;
    private final ProgressStatusBarItem progress;
    private final PathPanel pathPanel;
    /**
     * Stays null when the Synthetica classes cannot be loaded, so dispose checks it before
     * cleanup.
     */
    private SystemMonitor monitor;
    /**
     * Created lazily by getSystemMonitorModel and kept for the life of the class, so it outlives
     * any single status bar.
     */
    private static SystemMonitorModel systemMonitorModel;

    /**
     * Null until setModel is called and again after dispose; the cancel callback reads it at the
     * moment of cancelling.
     */
    private TreeMapModel<?, ?, ?, Color, Font> treeMapModel;
    private final Timer timer;

    /**
     * Runs only while a model is set, because the listener is registered just then. The value is
     * captured in a final local, so queued runnables use the value read here. For example, p = 0
     * switches to indeterminate, p = 40 clears indeterminate and then sets 40, and p = 100 sets
     * 100.
     */
    private void updateProgress() {
        final int p = treeMapModel.progressProperty().getValue();
        if (p < 100) {
            final JProgressBar progressBar = getProgress().getProgressBar();
            if (p == 0) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setIndeterminate(true);
                    }
                });
            } else {
                // Checked on the event thread, after any indeterminate switch still queued.
                try {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar.isIndeterminate()) {
                                progressBar.setIndeterminate(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Queued after the indeterminate reset, so the event thread clears the flag before
                // the value is shown.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        getProgress().setProgress(p);
                    }
                });
            }
        } else {
            // For 100 and above, this method sets only the value and leaves the indeterminate flag
            // untouched.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getProgress().setProgress(p);
                }
            });
        }
    }

    /**
     * Kept in a field so that the same instance can be removed from the old model in setModel.
     */
    private final PropertyListener<Integer> listener = new PropertyListener<Integer>() {
        public void propertyChanged(PropertyEvent<Integer> event) {
            updateProgress();
        }
    };

    public SwingTreeMapStatusBar(Action aboutAction, ResourcesModel resourcesModel, RenderingHintsModel renderingHintsModel) {
        timer = new Timer(30, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateProgress();
            }
        });
        timer.setRepeats(false);
        timer.setCoalesce(true);

        progress = new ProgressStatusBarItem();
        // Looks up the worker at the time of cancelling, and does nothing if there is no model or
        // no worker.
        progress.setCancelCallback(new ProgressStatusBarItem.CancelCallback() {
            public void cancelPerformed() {
                if (treeMapModel != null) {
                    TreeMapWorker worker = treeMapModel.getWorker();
                    if (worker != null) {
                        worker.cancel();
                    }
                }
            }
        });
        // Starts at 100, the same value updateProgress treats as finished.
        getProgress().setProgress(100);
        add(progress, "flexible");
        pathPanel = new PathPanel();
        add(pathPanel, "vary");

        // A null resources model passes null properties to the logo view.
        logoView = new Java2DLogoView(aboutAction, renderingHintsModel, resourcesModel != null ? resourcesModel.getPropertiesModel() : null);
        logoView.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        logoView.setPreferredSize(new Dimension(100, 100));
        add(logoView, "flexible");

        // The system monitor is optional: skip it when Synthetica is not available
        try {
            // NoClassDefFoundError covers an absent library, and ExceptionInInitializerError
            // covers a failing static initialiser. In both cases no monitor is added and the
            // monitor field stays null.
            JComponent monitorComponent = createSyntheticaSystemMonitor();
            add(monitorComponent, "flexible");
        } catch (NoClassDefFoundError e) {
            // silent
        } catch (ExceptionInInitializerError e) {
            // silent
        }

        ResizeStatusBarItem resize = new ResizeStatusBarItem();
        add(resize, "flexible");
    }

    private JComponent createSyntheticaSystemMonitor() {
        SystemMonitorModel model = getSystemMonitorModel();
        // Stored in the field before returning, so dispose can find and stop it.
        monitor = new SyntheticaSystemMonitor(model);
        return monitor;
    }

    /**
     * Builds the shared model on first use, with heap and CPU collectors that each use a buffer of
     * 400 and a delay of 500. Later calls return the same instance.
     */
    private static SystemMonitorModel getSystemMonitorModel() {
        if (systemMonitorModel == null) {
            systemMonitorModel = new SystemMonitorModel();

            int collectorDelay = 500;
            int collectorBufferSize = 400;

            systemMonitorModel.addCollector(CollectorID.HEAP_MEMORY_USAGE.id, collectorBufferSize, collectorDelay, CollectorFactory.getFactory().createCollector(CollectorID.HEAP_MEMORY_USAGE.id));
            systemMonitorModel.addCollector(CollectorID.CPU_USAGE.id, collectorBufferSize, collectorDelay, CollectorFactory.getFactory().createCollector(CollectorID.CPU_USAGE.id));

            systemMonitorModel.setColor(CollectorID.CPU_USAGE.id, new Color(240, 192, 192));
            systemMonitorModel.setColor(CollectorID.HEAP_MEMORY_USAGE.id, new Color(192, 192, 240));
        }
        return systemMonitorModel;
    }

    /**
     * Detaches the listener from the old model first, so the old model no longer drives this bar.
     * Passing null just detaches.
     */
    public void setModel(TreeMapModel<?, ?, ?, Color, Font> treeMapModel) {
        if (this.treeMapModel != null) {
            this.treeMapModel.progressProperty().removePropertyListener(listener);
        }

        this.treeMapModel = treeMapModel;

        if (this.treeMapModel != null) {
            this.treeMapModel.progressProperty().addPropertyListener(listener);
        }

        // The path panel also receives null when the bar is detached.
        getPathPanel().setModel(treeMapModel);
    }

    public PathPanel getPathPanel() {
        return pathPanel;
    }

    public void setLogoVisible(boolean visible) {
        logoView.setVisible(visible);
    }

    public ProgressStatusBarItem getProgress() {
        return progress;
    }

    public JComponent getNativeComponent() {
        return this;
    }

    public void setStatus(MutableProperty<String> status) {

    }

    public void setStatusComponent(JComponent component) {

    }

    /**
     * Calling setModel(null) first stops further progress updates. The null checks make a second
     * call skip the logo and monitor steps.
     */
    public void dispose() {
        setModel(null);

        if (logoView != null) {
            logoView.setAction(null);
            remove(logoView);
            ComponentCleaner.cleanComponent(logoView);
            logoView = null;
        }

        if (monitor != null) {
            // The shared static model outlives this bar, so the monitor's listener must be removed
            // or the model would keep referring to it. The repaint thread is stopped before the
            // component is removed.
            monitor.getModel().removeModelChangedListener(monitor);
            monitor.stopRepaintThread();
            monitor.setModel(null);

            remove(monitor);
            ComponentCleaner.cleanComponent(monitor);
            monitor = null;
        }

        ComponentCleaner.cleanComponent(this);
    }

    private static class SyntheticaSystemMonitor extends SystemMonitor {
        public SyntheticaSystemMonitor(SystemMonitorModel model) {
            super(false);

            setOpaque(false);
            // Taken from the current look and feel, and re-read in updateUI.
            setBackground(UIManager.getColor("Panel.background"));
            setGridColor(new Color(127, 127, 127, 15));
            setGridSize(10);
            setBorder(BorderFactory.createEmptyBorder());
            // Asks for a width of 40 and no height, leaving the height to the status bar.
            setPreferredSize(new Dimension(40, 0));

            setModel(model);
            // Placeholders in these format strings are filled from each collector's values.
            addCaption(CollectorID.CPU_USAGE.id, "CPU Usage:", "%{percentValue}.0f%%", true);
            addCaption(CollectorID.HEAP_MEMORY_USAGE.id, "Heap Usage:", "%{value},.2fMB / %{maxValue},.2fMB", true);

            setSpotlightEnabled(false);
            setPopupEnabled(true);

            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // A double press or more requests garbage collection.
                    if (e.getClickCount() > 1) {
                        System.gc();
                    }
                }
            });
        }

        /**
         * Re-applies Panel.background after a look-and-feel change, since super.updateUI may reset
         * the background.
         */
        @Override
        public void updateUI() {
            super.updateUI();

            setBackground(UIManager.getColor("Panel.background"));
        }
    }
}
