/*
 * Provides the Italian bundle: the same key set as the French table, mapped to Italian texts, with
 * the window, colour, look-and-feel, server and recent-file defaults left unchanged. The _it
 * suffix is what java.util.ResourceBundle matches against an Italian locale when it searches for a
 * bundle of the TreeMapResource family. Several values are still English text, such as the labels
 * for opening a directory or database and the registration error messages, so a user with an
 * Italian locale sees a mix of both languages.
 */
package com.zalrora.app.java;

import java.awt.Color;

/**
 * Changes only the data behind getContents. The method is not final here, so a further subclass
 * could override it and replace the Italian table.
 */
public class TreeMapResource_it extends TreeMapResource {

    /**
     * Rows are built when an instance is constructed, so each object owns its own arrays,
     * including its own empty String[] for treemap.recent, which gives a list of length zero. Keys
     * must match the keys the reader asks for, character for character. A key spelled differently
     * here is simply another row, and the requested text would not be found in this table. Value
     * types follow the key, for example Integer for the frame position and Color for
     * logo.focusColor.
     */
    private final Object contents[][] = {
        {"mainFrame.restoreOnStartup", Boolean.FALSE},
        {"mainFrame.x", Integer.valueOf(-1)},
        {"mainFrame.y", Integer.valueOf(-1)},
        {"mainFrame.width", DEFAULT_MAINFRAME_WIDTH},
        {"mainFrame.height", DEFAULT_MAINFRAME_HEIGHT},

        {"action.about.label", "Circa"},
        {"action.antialiasing.label", "Antialiasing"},
        {"action.cushion.label", "Cuscino"},
        {"action.exit.label", "Uscita"},
        {"action.help.label", "Contenuto"},
        {"action.open.label", "Aperto"},
        {"action.opendirectory.label", "Open Directory"},
        {"action.opendatabase.label", "Open Database"},
        {"action.reload.label", "Ricaricare"},
        {"action.save.label", "Salvare"},
        {"action.saveas.label", "Salva con nome"},
        {"action.importsettings.label", "Importa Impostazioni"},
        {"action.exportsettings.label", "Esporta Impostazioni"},
        {"action.preferences.label", "Preferenze"},
        {"action.print.label", "Stampa"},
        {"action.copygraphics.label", "Copy to Clipboard"},
        {"action.update.label", "Check for Update"},

        {"menu.file.label", "File"},
        {"menu.online.label", "Open Online Data"},
        {"menu.language.label", "Lingua"},
        {"menu.options.label", "Opzioni"},
        {"menu.layout.label", "Layout"},
        {"menu.algorithm.label", "Algorithm"},
        {"menu.aggregation.label", "Aggregation"},
        {"menu.nesting.label", "Nesting"},
        {"menu.labeling.label", "Etichettatrici"},
        {"menu.scale.label", "Scale"},
        {"menu.ordering.label", "Ordering"},
        {"menu.depth.label", "Depth"},
        {"menu.help.label", "Aiuto"},
        {"tab.filters.label", "Filtri"},
        {"tab.details.label", "Dettagli"},
        {"tab.variables.label", "Variabili"},
        {"tab.layout.label", "Layout"},

        {"about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
        {"about.thirdparty", "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
        {"about.copyright", "Copyright \u00A9 2005-2020 Example Vendor Ltd. All Rights Reserved."},

        {"control.search.title", "Filtro attraverso la ricerca di valori"},
        {"control.search.keyword", "Parola chiave"},
        {"control.search.label", "Ricerca"},
        {"control.reset.label", "Reset"},
        {"control.display.title", "Controllare l'aspetto dei rettangoli"},
        {"control.layout.label", "Layout:"},
        {"control.groupby.label", "Gruppo di:"},
        {"control.label.label", "L'etichetta mostra:"},
        {"control.tooltip.label", "Tooltip:"},
        {"control.background.label", "Lo sfondo mostra:"},
        {"control.size.label", "Le dimensioni rappresentano:"},
        {"control.height.label", "L'altezza rappresentano:"},
        {"control.color.label", "Rappresentano il colore:"},
        {"control.rendering.label", "Rendering:"},
        {"control.filter.title", "Filtro con il dispositivo di scorrimento valori"},
        {"control.search.hide.label", "Nascondi valori filtrati attraverso la ricerca"},
        {"control.filter.hide.label", "Nascondi valori filtrati attraverso i cursori"},
        {"control.log.label", "Visualizzazione valori con scala logaritmica"},

        {"username", ""},
        {"licensekey", ""},
        {"action.register.label", "Registrati"},
        {"action.register.message", "To evaluate or purchase a commercial license, please visit http://www.vendor.example/"},
        {"action.register.note.label", "Assicurati di inserire sia il nome utente e la chiave di licenza esattamente come comunicato."},
        {"action.register.title", "Enter License Data"},
        {"action.register.panel.title", "License data"},
        {"action.register.ok.label", "Ok"},
        {"action.register.cancel.label", "Cancellare"},
        {"action.register.try.label", "Provare"},
        {"action.register.username.label", "User name"},
        {"action.register.key.label", "License key"},
        {"action.register.empty.key", "The key is empty"},
        {"action.register.empty.username", "The username is empty"},
        {"action.register.invalid.key", "The key is invalid"},
        {"action.register.invalid.length", "The length of the key is invalid"},
        {"action.register.expired", "The key has expired"},
        {"action.register.unknown.error", "Unknown error"},

        {"logo.macroColor", Color.darkGray},
        {"logo.focusColor", Color.white},
        {"lookandfeel", "synthetica-whitevision"},

        {"treemap.servers", "https://public.vendor.example/"},

        // Recent files
        {"treemap.recent", new String[0]},
    };

    /**
     * Returns the contents field directly. A caller that changes a cell of the result, such as
     * replacing the treemap.recent array, alters what this instance returns from then on.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
