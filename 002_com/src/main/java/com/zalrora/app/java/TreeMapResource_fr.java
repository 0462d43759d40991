/*
 * Holds the French user-interface texts together with default window, logo colour, look-and-feel,
 * server and recent-file settings, as one table of key/value rows that the TreeMapResource base
 * type exposes through getContents. The _fr ending of the class name is the suffix
 * java.util.ResourceBundle matches when it looks for a bundle for a French locale, so renaming the
 * class or moving it to another package breaks that match. Returning the table is the only
 * behaviour. The inherited DEFAULT_MAINFRAME_WIDTH and DEFAULT_MAINFRAME_HEIGHT constants are read
 * when each instance builds its table.
 */
package com.zalrora.app.java;

import java.awt.Color;

/**
 * Overrides nothing but getContents, and marks that method final, so a subclass of the French
 * bundle cannot supply a different table through it.
 */
public class TreeMapResource_fr extends TreeMapResource {

    private final Object contents[][] = {
        {"mainFrame.restoreOnStartup", Boolean.FALSE},
        {"mainFrame.x", Integer.valueOf(-1)},
        {"mainFrame.y", Integer.valueOf(-1)},
        {"mainFrame.width", DEFAULT_MAINFRAME_WIDTH},
        {"mainFrame.height", DEFAULT_MAINFRAME_HEIGHT},

        {"action.about.label", "A propos de"},
        {"action.antialiasing.label", "Lissage"},
        {"action.cushion.label", "Coussins"},
        {"action.exit.label", "Sortir"},
        {"action.help.label", "Sommaire"},
        {"action.open.label", "Charger"},
        {"action.opendirectory.label", "Charger répertoire"},
        {"action.opendatabase.label", "Charger base de données"},
        {"action.reload.label", "Recharger"},
        {"action.save.label", "Enregistrer"},
        {"action.saveas.label", "Enregistrer sous"},
        {"action.importsettings.label", "Importer les réglages"},
        {"action.exportsettings.label", "Exporter les réglages"},
        {"action.preferences.label", "Préférences"},
        {"action.print.label", "Imprimer écran"},
        {"action.copygraphics.label", "Copie dans le presse-papiers"},
        {"action.update.label", "Vérifier les mises à jour"},

        {"menu.file.label", "Fichier"},
        {"menu.online.label", "Charger données"},
        {"menu.language.label", "Langue"},
        {"menu.options.label", "Options"},
        {"menu.layout.label", "Agencement"},
        {"menu.algorithm.label", "Algorithme"},
        {"menu.aggregation.label", "Agrégation"},
        {"menu.nesting.label", "Imbrication"},
        {"menu.labeling.label", "Etiquetage"},
        {"menu.scale.label", "Échelle"},
        {"menu.ordering.label", "Ordre"},
        {"menu.depth.label", "Profondeur"},
        {"menu.help.label", "Aide"},
        {"tab.filters.label", "Filtres"},
        {"tab.details.label", "Détails"},
        {"tab.variables.label", "Variables"},
        {"tab.layout.label", "Agencement"},

        {"about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
        {"about.thirdparty", "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
        {"about.copyright", "Copyright \u00A9 2005-2020 Example Vendor Ltd. All Rights Reserved."},

        {"control.search.title", "Filtrer via la recherche de valeurs"},
        {"control.search.keyword", "Mot cl\u00E9"},
        {"control.search.label", "Chercher"},
        {"control.reset.label", "R\u00E9initialiser"},
        {"control.display.title", "Ajuster l'aspect des rectangles"},
        {"control.layout.label", "Agencement:"},
        {"control.groupby.label", "Grouper par:"},
        {"control.label.label", "Labels:"},
        {"control.tooltip.label", "Infobulle:"},
        {"control.background.label", "L'arri\u00E8re plan montre:"},
        {"control.size.label", "Grandeur:"},
        {"control.height.label", "Hauteur:"},
        {"control.color.label", "Couleur:"},
        {"control.rendering.label", "Rendu:"},
        {"control.filter.title", "Filtrer avec les valeurs des glissoires"},
        {"control.search.hide.label", "Cacher les valeurs filtr\u00E9s durant la recherche"},
        {"control.filter.hide.label", "Cacher les valeurs filtr\u00E9s \u00E0 l'aide des glissoires"},
        {"control.log.label", "Afficher avec une \u00E9chelle logarithmique"},

        {"username", ""},
        {"licensekey", ""},
        {"action.register.label", "Enregistrement"},
        {"action.register.message", "Pour \u00E9valuer ou acheter une license commerciale, veuillez visiter http://www.vendor.example/"},
        {"action.register.note.label", "Veuilliez entrer le nom d'utilisateur et la cl\u00E9 de licence exactement comme communiqu\u00E9."},
        {"action.register.title", "Enterer les donn\u00E9es de la license"},
        {"action.register.panel.title", "Donn\u00E9es de la license"},
        {"action.register.ok.label", "Ok"},
        {"action.register.cancel.label", "Annuler"},
        {"action.register.try.label", "Essayer"},
        {"action.register.username.label", "Nom d'utilisateur"},
        {"action.register.key.label", "Cl\u00E9"},
        {"action.register.empty.key", "La cl\u00E9 est vide"},
        {"action.register.empty.username", "Le nom d'utilisateur est vide"},
        {"action.register.invalid.key", "Der cl\u00E9 n'est pas valide"},
        {"action.register.invalid.length", "La longueur de la cl\u00E9 n'est pas valide"},
        {"action.register.expired", "La cl\u00E9 a expir\u00E9e"},
        {"action.register.unknown.error", "Erreur inconnue"},

        {"logo.macroColor", Color.darkGray},
        {"logo.focusColor", Color.white},
        {"lookandfeel", "synthetica-whitevision"},

        {"treemap.servers", "https://public.vendor.example/"},

        // Recent files
        {"treemap.recent", new String[0]},
    };

    /**
     * Hands back the field itself rather than a copy, so every call on one instance returns the
     * same array. A write into one of its rows is seen by every later reader of that instance.
     */
    @Override
    protected final Object[][] getContents() {
        return contents;
    }
}
