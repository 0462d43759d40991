package com.zalrora.app.java;

import java.awt.Color;

/**
 * Adds no fields or methods beyond the table and its getter. The getter is left overridable,
 * unlike the final one in the French bundle.
 */
public class TreeMapResource_ja extends TreeMapResource {

    /**
     * Unlike the French, Italian and Brazilian Portuguese tables, this one has no
     * menu.online.label row, so a request for that key is not answered by this table. The first
     * five rows keep the frame defaults of the other bundles: -1 as the Integer for both
     * mainFrame.x and mainFrame.y, and the inherited DEFAULT_MAINFRAME_WIDTH and
     * DEFAULT_MAINFRAME_HEIGHT for the size. When editing or moving a row, keep each escape as one
     * backslash, a u and four hex digits, because a malformed escape stops the file from
     * compiling.
     */
    private final Object contents[][] = {
        {"mainFrame.restoreOnStartup", Boolean.FALSE},
        {"mainFrame.x", Integer.valueOf(-1)},
        {"mainFrame.y", Integer.valueOf(-1)},
        {"mainFrame.width", DEFAULT_MAINFRAME_WIDTH},
        {"mainFrame.height", DEFAULT_MAINFRAME_HEIGHT},

        {"action.about.label", "\u301C\u306B\u3064\u3044\u3066"},
        {"action.antialiasing.label", "\u30A2\u30F3\u30C1\u30A8\u30A4\u30EA\u30A2\u30B7\u30F3\u30B0"},
        {"action.cushion.label", "\u30AF\u30C3\u30B7\u30E7\u30F3"},
        {"action.exit.label", "\u51FA\u53E3"},
        {"action.help.label", "\u5185\u5BB9"},
        {"action.open.label", "\u958B\u304F"},
        {"action.opendirectory.label", "Open Directory"},
        {"action.opendatabase.label", "Open Database"},
        {"action.reload.label", "\u30EA\u30ED\u30FC\u30C9"},
        {"action.save.label", "\u4FDD\u5B58\u3059\u308B"},
        {"action.saveas.label", "\u540D\u524D\u3092\u4ED8\u3051\u3066\u4FDD\u5B58"},
        {"action.importsettings.label", "Import Settings"},
        {"action.exportsettings.label", "Export Settings"},
        {"action.preferences.label", "\u74B0\u5883\u8A2D\u5B9A"},
        {"action.print.label", "\u5370\u5237"},
        {"action.copygraphics.label", "Copy to Clipboard"},
        {"action.update.label", "Check for Update"},

        {"menu.file.label", "\u30D5\u30A1\u30A4\u30EB"},
        {"menu.language.label", "\u8A00\u8A9E"},
        {"menu.options.label", "\u30AA\u30D7\u30B7\u30E7\u30F3"},
        {"menu.layout.label", "Layout"},
        {"menu.algorithm.label", "Algorithm"},
        {"menu.aggregation.label", "Aggregation"},
        {"menu.nesting.label", "Nesting"},
        {"menu.labeling.label", "Labeling"},
        {"menu.scale.label", "Scale"},
        {"menu.ordering.label", "Ordering"},
        {"menu.depth.label", "Depth"},
        {"menu.help.label", "\u30D8\u30EB\u30D7"},
        {"tab.filters.label", "Filters"},
        {"tab.details.label", "Details"},
        {"tab.variables.label", "Variables"},
        {"tab.layout.label", "Layout"},

        {"about.license", "Use of this software is subject to the terms of a license agreement and applicable export and import restrictions."},
        {"about.thirdparty", "This product includes software used under license from third parties, including Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited. This product includes code licensed from RSA Security, Inc. Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. This product includes software developed by the Apache Software Foundation (http://www.apache.org/)."},
        {"about.copyright", "Copyright \u00A9 2005-2020 Example Vendor Ltd. All Rights Reserved."},

        {"control.search.title", "\u30D5\u30A3\u30EB\u30BF\u30FC\u3092\u901A\u3057\u3066\u306E\u5024\u3092\u691C\u7D22"},
        {"control.search.keyword", "\u30AD\u30FC\u30EF\u30FC\u30C9"},
        {"control.search.label", "\u63A2\u3059"},
        {"control.reset.label", "\u30EA\u30BB\u30C3\u30C8"},
        {"control.display.title", "\u9577\u65B9\u5F62\u306E\u5916\u89B3\u3092\u5236\u5FA1\u3059\u308B"},
        {"control.layout.label", "Layout:"},
        {"control.groupby.label", "\u30B0\u30EB\u30FC\u30D7\u3092:"},
        {"control.label.label", "\u306E\u30E9\u30D9\u30EB\u3092\u793A\u3057:"},
        {"control.tooltip.label", "Tooltip:"},
        {"control.background.label", "\u80CC\u666F\u3092\u793A\u3057\u3066\u3044\u307E\u3059:"},
        {"control.size.label", "\u306E\u5927\u304D\u3055\u3092\u8868\u3059:"},
        {"control.height.label", "\u9AD8\u3055\u3092\u8868\u3059:"},
        {"control.color.label", "\u306E\u8272\u3092\u8868\u3059:"},
        {"control.rendering.label", "Rendering:"},
        {"control.filter.title", "\u30D5\u30A3\u30EB\u30BF\u306B\u306F\u3001\u30B9\u30E9\u30A4\u30C0\u306E\u5024"},
        {"control.search.hide.label", "\u30D5\u30A3\u30EB\u30BF\u30EA\u30F3\u30B0\u3092\u975E\u8868\u793A\u306B\u5024\u3092\u691C\u7D22"},
        {"control.filter.hide.label", "\u30B9\u30E9\u30A4\u30C0\u30FC\u3092\u975E\u8868\u793A\u306B\u5024\u3092\u30D5\u30A3\u30EB\u30BF\u30EA\u30F3\u30B0"},
        {"control.log.label", "\u30C7\u30A3\u30B9\u30D7\u30EC\u30A4\u306E\u5024\u3092\u5BFE\u6570\u76EE\u76DB"},

        {"username", ""},
        {"licensekey", ""},
        {"action.register.label", "\u767B\u9332"},
        {"action.register.message", "\u5546\u7528\u30E9\u30A4\u30BB\u30F3\u30B9\u3092\u8CFC\u5165\u3057\u3066\u3001\u4E0B\u8A18\u3092\u3054\u89A7\u304F\u3060\u3055\u3044 http://www.vendor.example/"},
        {"action.register.note.label", "\u30E6\u30FC\u30B6\u30FC\u540D\u3068\u30E9\u30A4\u30BB\u30F3\u30B9\u30AD\u30FC\u3092\u6B63\u78BA\u306B\u4F1D\u9054\u3055\u306E\u4E21\u65B9\u3092\u5165\u529B\u3059\u308B\u3053\u3068\u3092\u78BA\u8A8D\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
        {"action.register.title", "\u30E9\u30A4\u30BB\u30F3\u30B9\u30C7\u30FC\u30BF\u3092\u5165\u529B"},
        {"action.register.panel.title", "\u30E9\u30A4\u30BB\u30F3\u30B9\u30C7\u30FC\u30BF"},
        {"action.register.ok.label", "Ok"},
        {"action.register.cancel.label", "\u30AD\u30E3\u30F3\u30BB\u30EB"},
        {"action.register.try.label", "\u6311\u6226\u3059\u308B"},
        {"action.register.username.label", "User name"},
        {"action.register.key.label", "License key"},
        {"action.register.empty.key", "The key is empty"},
        {"action.register.empty.username", "The username is empty"},
        {"action.register.invalid.key", "The key is invalid"},
        {"action.register.invalid.length", "The length of the key is invalid"},
        {"action.register.expired", "The key has expired"},
        {"action.register.unknown.error", "\u4E0D\u660E\u306A\u30A8\u30E9\u30FC\u304C\u767A\u751F"},

        {"logo.macroColor", Color.darkGray},
        {"logo.focusColor", Color.white},
        {"lookandfeel", "synthetica-whitevision"},

        {"treemap.servers", "https://public.vendor.example/"},

        // Recent files
        {"treemap.recent", new String[0]},
    };

    /**
     * Gives callers the instance's own array, not a copy. Since the field is final, the reference
     * never changes after construction, but the rows and cells it points to can still be written
     * through the returned value.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
