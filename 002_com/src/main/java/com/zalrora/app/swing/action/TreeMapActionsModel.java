/*
 * Exposes the about, help and registration actions shared by the tree map application's user
 * interface.
 */
package com.zalrora.app.swing.action;

import com.daltevex.util.registration.RegisterAction;
import com.daltevex.util.swing.action.AboutAction;

import javax.swing.Action;

public interface TreeMapActionsModel {
    AboutAction getAboutAction();
    Action getHelpAction();
    RegisterAction getRegisterAction();
}
