/*
 * Provides the German table for the keys defined in TreeMapResource and returns it from
 * getContents in place of the inherited English array. Its non-text rows (frame geometry, logo
 * colors, look-and-feel, server and recent list) hold the same values as the base table. Of these,
 * the width and height rows reuse the base constants and follow any change made there. The other
 * non-text values are repeated literals that must be kept in step by hand.
 */
package com.zalrora.app.java;

import java.awt.Color;

/**
 * Being in the same package, this class can use the package-private key constants, such as
 * ACTION_ABOUT_LABEL and CONTROL_LOG_LABEL, directly. It adds no keys of its own; only the table
 * differs.
 */
public class TreeMapResource_de extends TreeMapResource {
	/**
	 * A separate private field from the base class's contents, so each instance builds both
	 * arrays. It has no rows for the Google spreadsheet, export graphics, export data, export 3D
	 * model and copy data actions, nor for MENU_PROGRESSIVE_LABEL. The about texts, the register
	 * message and several register labels stay in English; these include title, panel title, user
	 * name, key and invalid length. CONTROL_SEARCH_TITLE and CONTROL_SEARCH_HIDE_LABEL carry the
	 * identical text Durch Suche gefilterte Werte ausblenden. Every key returned by getPreferences
	 * has a row here.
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
			new Object [] {ACTION_ABOUT_LABEL, "Über"},
			new Object [] {ACTION_ANTIALIASING_LABEL, "Kantenglättung"},
			new Object [] {ACTION_CUSHION_LABEL, "Kissen"},
			new Object [] {ACTION_EXIT_LABEL, "Beenden"},
			new Object [] {ACTION_HELP_LABEL, "Hilfethemen"},
			new Object [] {ACTION_OPEN_FILE_LABEL, "Offnen"},
			new Object [] {ACTION_OPEN_DIRECTORY_LABEL, "Offnen Ordner"},
			new Object [] {ACTION_OPEN_DATABASE_LABEL, "Offnen Datenbank"},
			new Object [] {ACTION_RELOAD_LABEL, "Neu laden"},
			new Object [] {ACTION_SAVE_LABEL, "Speichern"},
			new Object [] {ACTION_SAVEAS_LABEL, "Speichern unter"},
			new Object [] {ACTION_IMPORT_SETTINGS_LABEL, "Import-Einstellungen"},
			new Object [] {ACTION_EXPORT_SETTINGS_LABEL, "Export-Einstellungen"},
			new Object [] {ACTION_PREFERENCES_LABEL, "Einstellungen"},
			new Object [] {ACTION_PRINT_LABEL, "Bildschirm Drucken"},
			new Object [] {ACTION_COPY_GRAPHICS_LABEL, "In die Zwischenablage kopieren"},
			new Object [] {"action.update.label", "Auf Aktualisierungen prüfen"},

			//////////////////////////////////////////////
			// menu
			new Object [] {MENU_FILE_LABEL, "Datei"},
			new Object [] {MENU_ONLINE_LABEL, "Öffnen Online-Daten"},
			new Object [] {MENU_LANGUAGE_LABEL, "Sprache"},
			new Object [] {MENU_OPTIONS_LABEL, "Optionen"},
			new Object [] {MENU_LAYOUT_LABEL, "Anordnung"},
			new Object [] {MENU_ALGORITHM_LABEL, "Algorithmus"},
			new Object [] {MENU_AGGREGATION_LABEL, "Anhäufung"},
			new Object [] {MENU_NESTING_LABEL, "Verschachtelung"},
			new Object [] {MENU_LABELING_LABEL, "Auszeichnung"},
			new Object [] {MENU_SCALE_LABEL, "Maßstab"},
			new Object [] {MENU_ORDERING_LABEL, "Sortieren"},
			new Object [] {MENU_DEPTH_LABEL, "Tiefe"},
			new Object [] {MENU_HELP_LABEL, "Hilfe"},

			///////////////////////////////////////////////
			// tabs
			new Object [] {TAB_FILTERS_LABEL, "Filter"},
			new Object [] {TAB_DETAILS_LABEL, "Details"},
			new Object [] {TAB_VARIABLES_LABEL, "Variablen"},
			new Object [] {TAB_LAYOUT_LABEL, "Anordnung"},

			///////////////////////////////////////////////
			// about
			new Object [] {ABOUT_LICENSE, "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
            new Object [] {ABOUT_THIRDPARTY, "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
            new Object [] {ABOUT_COPYRIGHT, "Copyright \u00a9 2005-2020 Sample Vendor Inc. All Rights Reserved."},

			///////////////////////////////////////////////
			//search
			new Object [] {CONTROL_SEARCH_TITLE, "Durch Suche gefilterte Werte ausblenden"},
			new Object [] {CONTROL_SEARCH_KEYWORD, "Stichwort"},
			new Object [] {CONTROL_SEARCH_LABEL, "Suchen"},
			new Object [] {CONTROL_RESET_LABEL, "Zurücksetzen"},

			///////////////////////////////////////////////
			// draw
			new Object [] {CONTROL_DISPLAY_TITLE, "Die Darstellung der Rechtecke anpassen"},
			new Object [] {CONTROL_LAYOUT_LABEL, "Anordnung:"},
			new Object [] {CONTROL_GROUPBY_LABEL, "Gruppieren nach:"},
			new Object [] {CONTROL_LABEL_LABEL, "Beschriftung:"},
			new Object [] {CONTROL_TOOLTIP_LABEL, "Tooltip:"},
			new Object [] {CONTROL_BACKGROUND_LABEL, "Hintergrund:"},
			new Object [] {CONTROL_SIZE_LABEL, "Grösse:"},
			new Object [] {CONTROL_HEIGHT_LABEL, "Höhe:"},
			new Object [] {CONTROL_COLOR_LABEL, "Farbe:"},
			new Object [] {CONTROL_RENDERING_LABEL, "Rendering:"},

			///////////////////////////////////////////////
			//filter
			new Object [] {CONTROL_FILTER_TITLE, "Mit den Slidern Werte herausfiltern"},
			new Object [] {CONTROL_SEARCH_HIDE_LABEL, "Durch Suche gefilterte Werte ausblenden"},
			new Object [] {CONTROL_FILTER_HIDE_LABEL, "Durch Slider gefilterte Werte ausblenden"},
			new Object [] {CONTROL_LOG_LABEL, "Werte Logarithmisch anzeigen"},

			///////////////////////////////////////////////
			// registration

            new Object [] {"username", ""},
            new Object [] {"licensekey", ""},
            new Object [] {"action.register.label", "Registrieren"},
            new Object [] {"action.register.message", "To evaluate or purchase a commercial license, please visit http://www.vendor.example/"},
            new Object [] {"action.register.note.label", "Bitte den Benutzernamen und den Lizenzschlüssel genau so, wie mitgeteilt eingeben."},
            new Object [] {"action.register.title", "Enter License Data"},
            new Object [] {"action.register.panel.title", "License data"},
            new Object [] {"action.register.ok.label", "Ok"},
            new Object [] {"action.register.cancel.label", "Annullieren"},
            new Object [] {"action.register.try.label", "Probieren"},
            new Object [] {"action.register.username.label", "User name"},
            new Object [] {"action.register.key.label", "License key"},
            new Object [] {"action.register.empty.key", "Der Schlüssel ist lehr"},
            new Object [] {"action.register.empty.username", "Der Username ist lehr"},
            new Object [] {"action.register.invalid.key", "Der Schlüssel ist nicht gültig"},
            new Object [] {"action.register.invalid.length", "The length of the key is invalid"},
            new Object [] {"action.register.expired", "Der Schlüssel ist verfallen"},
            new Object [] {"action.register.unknown.error", "Unbekannter Fehler"},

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
	 * Final, so no further subclass can replace the German table through this method. It returns
	 * this class's array only; the base class's English rows are not merged in here.
	 */
	protected final Object[][] getContents() {
		return contents;
	}
}
