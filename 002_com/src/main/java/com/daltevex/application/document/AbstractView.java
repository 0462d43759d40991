package com.daltevex.application.document;

import com.daltevex.application.menu.CPMenu;
import com.daltevex.application.menu.CPMenuBar;
import com.daltevex.application.status.CPStatusBar;
import com.daltevex.application.window.CPWindow;

/**
 * A view that adds nothing to its window; subclasses override what they customize.
 *
 * @param <Component> GUI component type
 * @param <D>         document type
 */
public abstract class AbstractView<Component, D extends Document> implements View<Component, D> {

    @Override
    public void init() {
    }

    @Override
    public void customizeWindow(CPWindow<?, Component> window) {
    }

    @Override
    public void customizeMenuBar(CPMenuBar<Component> menuBar) {
    }

    @Override
    public void customizeFileOpen(CPMenu<Component> fileMenu) {
    }

    @Override
    public void customizeFileSave(CPMenu<Component> fileMenu) {
    }

    @Override
    public void customizeStatusBar(CPStatusBar<Component> statusBar) {
    }

    @Override
    public void close() {
    }
}
