/*
 * Supplies the English table of key/value rows for the tree map application: interface label
 * texts, main-window geometry, logo colors, a look-and-feel name, a server address and an empty
 * recent list. The String constants are the keys, and each row of contents pairs one of them with
 * its value, which getContents returns. The German and Spanish subclasses in this package reuse
 * these key constants and the two frame-size constants, and override getContents to return their
 * own arrays. getPreferences names a subset of ten keys, none of which is a label text.
 */
package com.zalrora.app.java;

import com.daltevex.resources.AbstractResource;
import com.daltevex.resources.Resource;

import java.awt.Color;

/**
 * Keys declared without public, such as ACTION_ABOUT_LABEL or CONTROL_LOG_LABEL, are
 * package-private. Code outside com.zalrora.app.java can use them only through their literal
 * strings, while the locale subclasses here can use the constants directly.
 */
public class TreeMapResource extends AbstractResource implements Resource {
    static final String ACTION_ABOUT_LABEL = "action.about.label";
    static final String ACTION_ANTIALIASING_LABEL = "action.antialiasing.label";
    static final String ACTION_CUSHION_LABEL = "action.cushion.label";
    static final String ACTION_EXIT_LABEL = "action.exit.label";
    /**
     * Public action key whose English text is Content rather than Help. The help menu uses
     * MENU_HELP_LABEL, so the two keys are translated separately, as Hilfethemen and Hilfe in
     * German.
     */
    public static final String ACTION_HELP_LABEL = "action.help.label";
    public static final String ACTION_OPEN_FILE_LABEL = "action.open.label";
    public static final String ACTION_OPEN_DIRECTORY_LABEL = "action.opendirectory.label";
    public static final String ACTION_OPEN_DATABASE_LABEL = "action.opendatabase.label";
    /**
     * This key has an English row here but no row in the German or Spanish tables. The same holds
     * for the export graphics, export data, export 3D model and copy data keys.
     */
    public static final String ACTION_OPEN_GOOGLESPREADSHEET_LABEL = "action.opengooglespreadsheet.label";
    public static final String ACTION_RELOAD_LABEL = "action.reload.label";
    public static final String ACTION_SAVE_LABEL = "action.save.label";
    public static final String ACTION_SAVEAS_LABEL = "action.saveas.label";
    public static final String ACTION_EXPORT_GRAPHICS_LABEL = "action.exportgraphics.label";
    public static final String ACTION_EXPORT_DATA_LABEL = "action.exportdata.label";
    public static final String ACTION_EXPORT_3DMODEL_LABEL = "action.export3dmodel.label";
    public static final String ACTION_IMPORT_SETTINGS_LABEL = "action.importsettings.label";
    public static final String ACTION_EXPORT_SETTINGS_LABEL = "action.exportsettings.label";
    /**
     * The two colormap keys have no row in any of the three tables shown, so no text for them is
     * defined here.
     */
    public static final String ACTION_IMPORT_COLORMAP_LABEL = "action.importcolormap.label";
    public static final String ACTION_EXPORT_COLORMAP_LABEL = "action.exportcolormap.label";
    static final String ACTION_PREFERENCES_LABEL = "action.preferences.label";
    public static final String ACTION_PRINT_LABEL = "action.print.label";
    public static final String ACTION_COPY_GRAPHICS_LABEL = "action.copygraphics.label";
    public static final String ACTION_COPY_DATA_LABEL = "action.copydata.label";

    public static final String MENU_FILE_LABEL = "menu.file.label";
	/**
	 * The English text for this key is Open Dataset.
	 */
	public static final String MENU_ONLINE_LABEL = "menu.online.label";
    public static final String MENU_LANGUAGE_LABEL = "menu.language.label";
    public static final String MENU_LAYOUT_LABEL = "menu.layout.label";
    public static final String MENU_ALGORITHM_LABEL = "menu.algorithm.label";
    /**
     * Only the English table has a row for this key; neither locale subclass lists it.
     */
    public static final String MENU_PROGRESSIVE_LABEL = "menu.progressive.label";
	public static final String MENU_AGGREGATION_LABEL = "menu.aggregation.label";
    public static final String MENU_NESTING_LABEL = "menu.nesting.label";
    /**
     * The English text is Header Placement, so the key name and its text need not match.
     */
    public static final String MENU_LABELING_LABEL = "menu.labeling.label";
    public static final String MENU_SCALE_LABEL = "menu.scale.label";
    public static final String MENU_ORDERING_LABEL = "menu.ordering.label";
    public static final String MENU_DEPTH_LABEL = "menu.depth.label";
    public static final String MENU_OPTIONS_LABEL = "menu.options.label";
	public static final String MENU_HELP_LABEL = "menu.help.label";

	public static final String TAB_FILTERS_LABEL = "tab.filters.label";
	public static final String TAB_DETAILS_LABEL = "tab.details.label";
	public static final String TAB_VARIABLES_LABEL = "tab.variables.label";
	/**
	 * TAB_LAYOUT_LABEL and MENU_LAYOUT_LABEL are distinct keys that both read Layout in English
	 * and Diseño in Spanish. Either can be reworded without touching the other.
	 */
	public static final String TAB_LAYOUT_LABEL = "tab.layout.label";

	/**
	 * The three about texts are the same English strings in all three tables. An edit to one must
	 * be copied by hand into the German and Spanish arrays.
	 */
	static final String ABOUT_LICENSE = "about.license";
    static final String ABOUT_THIRDPARTY = "about.thirdparty";
    static final String ABOUT_COPYRIGHT = "about.copyright";

    /**
     * CONTROL_SEARCH_TITLE and CONTROL_SEARCH_LABEL both read Search in English. The German title
     * is a sentence about hiding searched values, while the German label is Suchen, so the two
     * must stay separate keys.
     */
    public static final String CONTROL_SEARCH_TITLE = "control.search.title";
    static final String CONTROL_SEARCH_KEYWORD = "control.search.keyword";
    static final String CONTROL_SEARCH_LABEL = "control.search.label";
    static final String CONTROL_RESET_LABEL = "control.reset.label";

    /**
     * In all three tables the title in this block is a full sentence, and each label below it
     * carries its trailing colon inside the text.
     */
    public static final String CONTROL_DISPLAY_TITLE = "control.display.title";
    public static final String CONTROL_LAYOUT_LABEL = "control.layout.label";
    public static final String CONTROL_GROUPBY_LABEL = "control.groupby.label";
    public static final String CONTROL_LABEL_LABEL = "control.label.label";
    public static final String CONTROL_TOOLTIP_LABEL = "control.tooltip.label";
    public static final String CONTROL_BACKGROUND_LABEL = "control.background.label";
    public static final String CONTROL_SIZE_LABEL = "control.size.label";
    public static final String CONTROL_HEIGHT_LABEL = "control.height.label";
    public static final String CONTROL_COLOR_LABEL = "control.color.label";
    public static final String CONTROL_RENDERING_LABEL = "control.rendering.label";

    public static final String CONTROL_FILTER_TITLE = "control.filter.title";
    public static final String CONTROL_SEARCH_HIDE_LABEL = "control.search.hide.label";
    public static final String CONTROL_FILTER_HIDE_LABEL = "control.filter.hide.label";
    static final String CONTROL_LOG_LABEL = "control.log.label";

    /**
     * The two logo keys map to java.awt.Color objects rather than strings, so a reader of these
     * rows must cast to Color. Every table holds darkGray for the macro color and white for the
     * focus color.
     */
    static final String LOGO_MACRO_COLOR = "logo.macroColor";
    static final String LOGO_FOCUS_COLOR = "logo.focusColor";

    /**
     * The same Integer object serves as the mainFrame.width row of the English, German and Spanish
     * tables and is the result of getMainFrameWidthDefaultValue. Changing 1000 here therefore
     * changes that default everywhere at once.
     */
    static final Integer DEFAULT_MAINFRAME_WIDTH = new Integer(1000);
    /**
     * Returns the static constant, 1000, directly rather than reading a table row.
     */
    public Integer getMainFrameWidthDefaultValue() {
        return DEFAULT_MAINFRAME_WIDTH;
    }

    /**
     * Height default of 720, shared by all three tables in the same way as the width constant.
     */
    static final Integer DEFAULT_MAINFRAME_HEIGHT = new Integer(720);
    /**
     * Returns 720 directly, just as the width getter returns its constant.
     */
    public Integer getMainFrameHeightDefaultValue() {
        return DEFAULT_MAINFRAME_HEIGHT;
    }

    // Servers
    public static final String TREEMAP_SERVERS = "treemap.servers";

    // Open Recent Menu
    public static final String TREEMAP_RECENT = "treemap.recent";

    /**
     * Each row is a two-element array holding a key and then its value. Values come in mixed types
     * (Boolean, Integer, String, Color and String[]), so the type of a value depends on its key.
     * Keys without a constant, such as action.update.label and the registration keys, are literal
     * strings that must be spelled the same wherever they are used. The mainFrame x and y rows
     * both default to -1, and the recent row starts as an empty String array, so a first start has
     * no recent entries.
     */
    private final Object[][] contents = {

            // COMMON DATA USED FOR LOCALIZATION

			/////////////////////////////////////////////
			// mainframe
			new Object [] {"mainFrame.restoreOnStartup", Boolean.FALSE},
			new Object [] {"mainFrame.x", new Integer(-1)},
			new Object [] {"mainFrame.y", new Integer(-1)},
            new Object [] {"mainFrame.width", DEFAULT_MAINFRAME_WIDTH},
			new Object [] {"mainFrame.height", DEFAULT_MAINFRAME_HEIGHT},

			/////////////////////////////////////////////
			// option dialog
			new Object [] {ACTION_ABOUT_LABEL, "About"},
			new Object [] {ACTION_ANTIALIASING_LABEL, "Antialiasing"},
			new Object [] {ACTION_CUSHION_LABEL, "Cushion"},
			new Object [] {ACTION_EXIT_LABEL, "Exit"},
			new Object [] {ACTION_HELP_LABEL, "Content"},
			new Object [] {ACTION_OPEN_FILE_LABEL, "Open"},
			new Object [] {ACTION_OPEN_DIRECTORY_LABEL, "Open Directory"},
			new Object [] {ACTION_OPEN_DATABASE_LABEL, "Open Database"},
			new Object [] {ACTION_OPEN_GOOGLESPREADSHEET_LABEL, "Open Google Spreadsheet"},
			new Object [] {ACTION_RELOAD_LABEL, "Reload"},
			new Object [] {ACTION_SAVE_LABEL, "Save"},
			new Object [] {ACTION_SAVEAS_LABEL, "Save As"},
			new Object [] {ACTION_EXPORT_GRAPHICS_LABEL, "Export Graphics"},
			new Object [] {ACTION_EXPORT_DATA_LABEL, "Export Data"},
			new Object [] {ACTION_EXPORT_3DMODEL_LABEL, "Export 3D Model"},
			new Object [] {ACTION_IMPORT_SETTINGS_LABEL, "Import Settings"},
			new Object [] {ACTION_EXPORT_SETTINGS_LABEL, "Export Settings"},
			new Object [] {ACTION_PREFERENCES_LABEL, "Preferences"},
			new Object [] {ACTION_PRINT_LABEL, "Print"},
			new Object [] {ACTION_COPY_GRAPHICS_LABEL, "Copy Graphics"},
			new Object [] {ACTION_COPY_DATA_LABEL, "Copy Data"},
			new Object [] {"action.update.label", "Check for Update"},

			//////////////////////////////////////////////
			// menu
			new Object [] {MENU_FILE_LABEL, "File"},
			new Object [] {MENU_ONLINE_LABEL, "Open Dataset"},
			new Object [] {MENU_LANGUAGE_LABEL, "Language"},
			new Object [] {MENU_OPTIONS_LABEL, "Options"},
			new Object [] {MENU_LAYOUT_LABEL, "Layout"},
            new Object [] {MENU_ALGORITHM_LABEL, "Algorithm"},
            new Object [] {MENU_PROGRESSIVE_LABEL, "Progressive"},
			new Object [] {MENU_AGGREGATION_LABEL, "Aggregation"},
            new Object [] {MENU_NESTING_LABEL, "Nesting"},
            new Object [] {MENU_LABELING_LABEL, "Header Placement"},
            new Object [] {MENU_SCALE_LABEL, "Scale"},
			new Object [] {MENU_ORDERING_LABEL, "Ordering"},
			new Object [] {MENU_DEPTH_LABEL, "Depth"},
			new Object [] {MENU_HELP_LABEL, "Help"},

			///////////////////////////////////////////////
			// tabs
			new Object [] {TAB_FILTERS_LABEL, "Filters"},
			new Object [] {TAB_DETAILS_LABEL, "Details"},
			new Object [] {TAB_VARIABLES_LABEL, "Variables"},
			new Object [] {TAB_LAYOUT_LABEL, "Layout"},

            ///////////////////////////////////////////////
			// about
			new Object [] {ABOUT_LICENSE, "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
            new Object [] {ABOUT_THIRDPARTY, "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
            new Object [] {ABOUT_COPYRIGHT, "Copyright \u00a9 2005-2020 Sample Vendor Inc. All Rights Reserved."},

			///////////////////////////////////////////////
			//search
			new Object [] {CONTROL_SEARCH_TITLE, "Search"},
			new Object [] {CONTROL_SEARCH_KEYWORD, "Keyword"},
			new Object [] {CONTROL_SEARCH_LABEL, "Search"},
			new Object [] {CONTROL_RESET_LABEL, "Reset"},

			///////////////////////////////////////////////
			// draw
            new Object [] {CONTROL_DISPLAY_TITLE, "Control the appearance of the rectangles"},
            new Object [] {CONTROL_LAYOUT_LABEL, "Layout:"},
            new Object [] {CONTROL_GROUPBY_LABEL, "Group by:"},
            new Object [] {CONTROL_LABEL_LABEL, "Labels:"},
            new Object [] {CONTROL_TOOLTIP_LABEL, "Tooltip:"},
            new Object [] {CONTROL_BACKGROUND_LABEL, "Background:"},
            new Object [] {CONTROL_SIZE_LABEL, "Size:"},
            new Object [] {CONTROL_HEIGHT_LABEL, "Height:"},
            new Object [] {CONTROL_COLOR_LABEL, "Color:"},
            new Object [] {CONTROL_RENDERING_LABEL, "Rendering:"},

            ///////////////////////////////////////////////
			//filter
			new Object [] {CONTROL_FILTER_TITLE, "Filter"},
			new Object [] {CONTROL_SEARCH_HIDE_LABEL, "Hide searched"},
			new Object [] {CONTROL_FILTER_HIDE_LABEL, "Hide filtered"},
            new Object [] {CONTROL_LOG_LABEL, "Display values with logarithmic scale"},

            ///////////////////////////////////////////////
            // registration
            new Object [] {"username", ""},
            new Object [] {"licensekey", ""},
            new Object [] {"action.register.label", "Register"},
            new Object [] {"action.register.message", "To evaluate or purchase a license, please visit http://www.vendor.example/"},
            new Object [] {"action.register.note.label", "Please make sure to enter both the user name and the license key exactly as communicated."},
            new Object [] {"action.register.title", "Enter License Data"},
		    new Object [] {"action.register.panel.title", "License data"},
		    new Object [] {"action.register.ok.label", "Ok"},
		    new Object [] {"action.register.cancel.label", "Cancel"},
		    new Object [] {"action.register.try.label", "Try"},
		    new Object [] {"action.register.username.label", "User name"},
		    new Object [] {"action.register.key.label", "License key"},
            new Object [] {"action.register.empty.key", "The key is empty"},
            new Object [] {"action.register.empty.username", "The username is empty"},
		    new Object [] {"action.register.invalid.key", "The key is invalid"},
		    new Object [] {"action.register.invalid.length", "The length of the key is invalid"},
		    new Object [] {"action.register.expired", "The key has expired"},
		    new Object [] {"action.register.unknown.error", "Unknown error"},

            ///////////////////////////////////////////////
            // logo colors
            new Object [] {LOGO_MACRO_COLOR, Color.darkGray},
            new Object [] {LOGO_FOCUS_COLOR, Color.white},

            ///////////////////////////////////////////////
            // lookandfeel
            new Object [] {"lookandfeel", "synthetica-whitevision"},

            // servers
            new Object [] {TREEMAP_SERVERS, "https://public.vendor.example/"},

            // recent
            new Object [] {TREEMAP_RECENT, new String[0]},

    };

    /**
     * Returns the English table. The German and Spanish subclasses override this with a final
     * method that returns their own array. Their inherited private contents field is still built,
     * but this override no longer returns it.
     */
    protected Object[][] getContents() {
		return contents;
	}

    /**
     * Lists ten keys, each of which also has a row in each of the three tables, so every one has a
     * default in every locale. To keep that true, a key added here needs a matching row in all
     * three arrays.
     */
    private static final String[] preferences = new String[] {
            "mainFrame.restoreOnStartup",
            "mainFrame.x",
            "mainFrame.y",
            "mainFrame.width",
            "mainFrame.height",
            "username",
            "licensekey",
            "lookandfeel",
            // servers
            TREEMAP_SERVERS,
            // recent
            TREEMAP_RECENT,
    };

    /**
     * Static, so it can be called without creating a resource instance. It returns the array
     * itself, so every caller shares one instance.
     */
    public static String[] getPreferences() {
        return preferences;
    }
}
