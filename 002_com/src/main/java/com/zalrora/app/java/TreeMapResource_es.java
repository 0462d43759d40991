/*
 * Provides the Spanish table for the keys defined in TreeMapResource and returns it from
 * getContents in place of the inherited English array. Its non-text rows (frame geometry, logo
 * colors, look-and-feel, server and recent list) hold the same values as the base table. Of these,
 * the width and height rows reuse the base constants and follow any change made there. The other
 * non-text values are repeated literals that must be kept in step by hand.
 */
package com.zalrora.app.java;

import java.awt.Color;

/**
 * Being in the same package, this class can use the package-private key constants directly. It
 * adds no keys of its own; only the table differs.
 */
public class TreeMapResource_es extends TreeMapResource {
	/**
	 * A separate private field from the base class's contents, so each instance builds both
	 * arrays. Like the German table, it has no rows for the Google spreadsheet, export graphics,
	 * export data, export 3D model and copy data actions, nor for MENU_PROGRESSIVE_LABEL. Unlike
	 * the German table, every register label is in Spanish, while the about texts stay in English.
	 * CONTROL_LAYOUT_LABEL, CONTROL_TOOLTIP_LABEL and CONTROL_RENDERING_LABEL keep their English
	 * words. Both TAB_LAYOUT_LABEL and MENU_LAYOUT_LABEL read Diseño. Every key returned by
	 * getPreferences has a row here.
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
			new Object [] {ACTION_ABOUT_LABEL, "Acerca de"},
			new Object [] {ACTION_ANTIALIASING_LABEL, "Antialiasing"},
			new Object [] {ACTION_CUSHION_LABEL, "Amortiguadores"},
			new Object [] {ACTION_EXIT_LABEL, "Salir"},
			new Object [] {ACTION_HELP_LABEL, "Resumen"},
			new Object [] {ACTION_OPEN_FILE_LABEL, "Abrir"},
			new Object [] {ACTION_OPEN_DIRECTORY_LABEL, "Abrir Directorio"},
			new Object [] {ACTION_OPEN_DATABASE_LABEL, "Abrir Base de datos"},
			new Object [] {ACTION_RELOAD_LABEL, "Actualizar"},
			new Object [] {ACTION_SAVE_LABEL, "Guardar"},
			new Object [] {ACTION_SAVEAS_LABEL, "Guardar como"},
			new Object [] {ACTION_IMPORT_SETTINGS_LABEL, "Importar los ajustes"},
			new Object [] {ACTION_EXPORT_SETTINGS_LABEL, "Exportar los ajustes"},
			new Object [] {ACTION_PREFERENCES_LABEL, "Preferencias"},
			new Object [] {ACTION_PRINT_LABEL, "Imprimir pantalla"},
			new Object [] {ACTION_COPY_GRAPHICS_LABEL, "Copiar al portapapeles"},
			new Object [] {"action.update.label", "Actualización"},

			//////////////////////////////////////////////
			// menu
			new Object [] {MENU_FILE_LABEL, "Archivo"},
			new Object [] {MENU_ONLINE_LABEL, "Abierto de datos en línea"},
			new Object [] {MENU_LANGUAGE_LABEL, "Idioma"},
			new Object [] {MENU_OPTIONS_LABEL, "Opciones"},
			new Object [] {MENU_LAYOUT_LABEL, "Diseño"},
			new Object [] {MENU_ALGORITHM_LABEL, "Algoritmo"},
			new Object [] {MENU_AGGREGATION_LABEL, "Agregación"},
			new Object [] {MENU_NESTING_LABEL, "Agrupamiento"},
			new Object [] {MENU_LABELING_LABEL, "Etiquetado"},
			new Object [] {MENU_SCALE_LABEL, "Escala"},
			new Object [] {MENU_ORDERING_LABEL, "Orden"},
			new Object [] {MENU_DEPTH_LABEL, "Profundidad"},
			new Object [] {MENU_HELP_LABEL, "Ayuda"},

			///////////////////////////////////////////////
			// tabs
			new Object [] {TAB_FILTERS_LABEL, "Filtros"},
			new Object [] {TAB_DETAILS_LABEL, "Detalles"},
			new Object [] {TAB_VARIABLES_LABEL, "Variables"},
			new Object [] {TAB_LAYOUT_LABEL, "Diseño"},

            ///////////////////////////////////////////////
			// about
			new Object [] {ABOUT_LICENSE, "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
            new Object [] {ABOUT_THIRDPARTY, "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
            new Object [] {ABOUT_COPYRIGHT, "Copyright \u00a9 2005-2020 Sample Vendor Inc. All Rights Reserved."},

			///////////////////////////////////////////////
			//search
			new Object [] {CONTROL_SEARCH_TITLE, "Filtrar mediante la búsqueda de valores"},
			new Object [] {CONTROL_SEARCH_KEYWORD, "Palabra clave"},
			new Object [] {CONTROL_SEARCH_LABEL, "Buscar"},
			new Object [] {CONTROL_RESET_LABEL, "Reiniciar"},

			///////////////////////////////////////////////
			// draw
			new Object [] {CONTROL_DISPLAY_TITLE, "Ajustar la forma de los rectángulos"},
			new Object [] {CONTROL_LAYOUT_LABEL, "Layout:"},
			new Object [] {CONTROL_GROUPBY_LABEL, "Agrupar según:"},
			new Object [] {CONTROL_LABEL_LABEL, "La etiqueta muestra:"},
			new Object [] {CONTROL_TOOLTIP_LABEL, "Tooltip:"},
			new Object [] {CONTROL_BACKGROUND_LABEL, "El fondo muestra:"},
			new Object [] {CONTROL_SIZE_LABEL, "El tamaño representa:"},
			new Object [] {CONTROL_HEIGHT_LABEL, "El altura representa:"},
			new Object [] {CONTROL_COLOR_LABEL, "El color representa:"},
			new Object [] {CONTROL_RENDERING_LABEL, "Rendering:"},

			////////////////////////////////////////////////
			//filter
			new Object [] {CONTROL_FILTER_TITLE, "Filtrar con los valores de los deslizadores"},
			new Object [] {CONTROL_SEARCH_HIDE_LABEL, "No mostrar valores filtrados durante búsqueda "},
			new Object [] {CONTROL_FILTER_HIDE_LABEL, "No mostrar valores filtrados mediante deslizadores"},
			new Object [] {CONTROL_LOG_LABEL, "Mostrar en una escala logarítmica"},

			///////////////////////////////////////////////
			// registration
			new Object [] {"username", ""},
			new Object [] {"licensekey", ""},
			new Object [] {"action.register.label", "Registrar"},
			new Object [] {"action.register.message", "Para comprar una licencia comercial, por favor visite http://www.vendor.example/"},
			new Object [] {"action.register.note.label", "Asegúrese de ingresar el nombre de usuario y la clave de licencia tal y como comunicó."},
			new Object [] {"action.register.title", "Introduzca los datos de la licencia"},
			new Object [] {"action.register.panel.title", "Datos de la licencia"},
			new Object [] {"action.register.ok.label", "Aceptar"},
			new Object [] {"action.register.cancel.label", "Cancelar"},
			new Object [] {"action.register.try.label", "Intentar"},
			new Object [] {"action.register.username.label", "Nombre de usuario"},
			new Object [] {"action.register.key.label", "Clave de la licencia"},
			new Object [] {"action.register.empty.key", "No ha introducido la clave"},
			new Object [] {"action.register.empty.username", "No ha introducido el nombre de usuario"},
			new Object [] {"action.register.invalid.key", "Clave inválida"},
			new Object [] {"action.register.invalid.length", "Longitud de clave inválida"},
			new Object [] {"action.register.expired", "La clave ha expirado"},
			new Object [] {"action.register.unknown.error", "Error desconocido"},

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
	 * Final, so no further subclass can replace the Spanish table through this method. It returns
	 * this class's array only; the base class's English rows are not merged in here.
	 */
	protected final Object[][] getContents() {
		return contents;
	}
}
