/*
 * Builds and holds the about, web help and registration actions for the Swing tree map
 * application, along with an expert-mode flag. The constructor creates all three actions from the
 * frame, root pane, application model and resources model. The getters then return those fixed
 * instances.
 */
package com.zalrora.app.swing.action;

import com.daltevex.application.ApplicationModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.help.WebHelpAction;
import com.daltevex.util.registration.RegisterAction;
import com.daltevex.util.swing.action.AboutAction;
import com.zalrora.TreeMapModel;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JRootPane;

public class SwingTreeMapActionsModel implements TreeMapActionsModel {

    private final boolean expertMode;
    private final AboutAction aboutAction;
    private Action helpAction;
    private final RegisterAction registerAction;

    /**
     * The about action is tied to the given root pane's root pane. The help action is given the
     * key action.help.label together with the properties model.
     */
    public SwingTreeMapActionsModel(JFrame mainFrame, JRootPane rootPaneContainer, final ApplicationModel applicationModel, final ResourcesModel resourcesModel, boolean expertMode) {
        this.expertMode = expertMode;

        // Creates the about action.
        aboutAction = new AboutAction(resourcesModel, "about.jpg", applicationModel, rootPaneContainer.getRootPane());
        PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();
        helpAction = new WebHelpAction("https://help.example/documentation/", "action.help.label", propertiesModel);
        registerAction = new RegisterAction(applicationModel);

        // The registration action receives the main frame and the resources model after
        // construction rather than through its constructor.
        registerAction.setMainFrame(mainFrame);
        registerAction.setResourcesModel(resourcesModel);
    }

    public AboutAction getAboutAction() {
        return aboutAction;
    }
    
    public Action getHelpAction() {
        return helpAction;
    }

    public RegisterAction getRegisterAction() {
        return registerAction;
    }

    public boolean isExpertMode() {
        return expertMode;
    }

    public void setTreeMapModel(TreeMapModel tmm) {
    }


}
