/*
 * Provides the traditional-Chinese counterpart of the simplified table, with the same keys in the
 * same groups and localized text in place of the simplified strings. The non-text defaults (window
 * position, logo colours, look-and-feel name, server address and the empty recent list) keep the
 * same values. The _zh_TW suffix follows the language-plus-country naming used by Java resource
 * bundle lookup, which makes it a more specific match for its locale than _zh. The table is built
 * once per instance in a field initializer, and getContents hands it out unchanged.
 */
package com.zalrora.app.java;

import java.awt.Color;

/**
 * Default content of the traditional chinese resource bundle.
 */
public class TreeMapResource_zh_TW extends TreeMapResource {

	/**
	 * Rows keep the {key, value} shape, with each value typed by its key (Boolean, Integer,
	 * String, Color or String[]), so a caller that reads a key with the wrong cast fails at run
	 * time. A key added to one of the two Chinese tables and not the other is simply absent from
	 * the other table's rows, so a new entry has to be added to both. Frame width and height come
	 * from inherited constants named through this class, so they stay in step with whatever
	 * default the declaring type sets.
	 */
	private final Object[][] contents = {

			{"mainFrame.restoreOnStartup", Boolean.FALSE},
			{"mainFrame.x", new Integer(-1)},
			{"mainFrame.y", new Integer(-1)},
			{"mainFrame.width", TreeMapResource_zh_TW.DEFAULT_MAINFRAME_WIDTH},
			{"mainFrame.height", TreeMapResource_zh_TW.DEFAULT_MAINFRAME_HEIGHT},

			{"action.about.label", "\u95DC\u65BC"},
			{"action.antialiasing.label", "\u53CD\u8D70\u6A23"},
			{"action.cushion.label", "\u7DE9\u885D\u5340"},
			{"action.exit.label", "\u9000\u51FA"},
			{"action.help.label", "\u5167\u5BB9"},
			{"action.open.label", "\u6253\u958B"},
			{"action.opendirectory.label", "\u958B\u653E\u5F0F\u76EE\u9304"},
			{"action.opendatabase.label", "\u958B\u653E\u5F0F\u6578\u64DA\u5EAB"},
			{"action.reload.label", "\u5237\u65B0"},
			{"action.save.label", "\u4FDD\u5B58"},
			{"action.saveas.label", "\u53E6\u5B58\u70BA"},
			{"action.importsettings.label", "\u9032\u53E3\u8A2D\u7F6E"},
			{"action.exportsettings.label", "\u5C0E\u51FA\u8A2D\u7F6E"},
			{"action.preferences.label", "\u53C3\u6578"},
			{"action.print.label", "\u6253\u5370"},
			{"action.copygraphics.label", "\u8907\u88FD\u5230\u526A\u8CBC\u677F"},
			{"action.update.label", "\u6AA2\u67E5\u66F4\u65B0"},

			{"menu.file.label", "\u6587\u4EF6"},
			{"menu.online.label", "\u6253\u958B\u5728\u7DDA\u6578\u64DA"},
			{"menu.language.label", "\u8A9E\u8A00"},
			{"menu.options.label", "\u9078\u9805"},
			{"menu.layout.label", "\u4F48\u5C40"},
			{"menu.algorithm.label", "\u7B97\u6CD5"},
			{"menu.aggregation.label", "\u805A\u96C6"},
			{"menu.nesting.label", "\u7BC9\u5DE2"},
			{"menu.labeling.label", "\u8CBC\u6A19"},
			{"menu.scale.label", "\u898F\u6A21"},
			{"menu.ordering.label", "\u6392\u5E8F"},
			{"menu.depth.label", "\u6DF1\u5165"},
			{"menu.help.label", "\u5E6B\u52A9"},

			{"tab.filters.label", "\u904E\u6FFE\u5668"},
			{"tab.details.label", "\u8A73\u60C5"},
			{"tab.variables.label", "\u8B8A\u91CF"},
			{"tab.layout.label", "\u4F48\u5C40"},

			{"about.license", "\u4F7F\u7528\u6B64\u8EDF\u4EF6\u5FC5\u9808\u670D\u5F9E\u8A31\u53EF\u5354\u8B70\u7684\u689D\u6B3E\u53CA\u9032\u53E3\u9650\u88FD"},
			{"about.thirdparty", "\u672C\u7523\u54C1\u53CA\u5176\u6240\u6709\u8EDF\u4EF6\u4F7F\u7528\u901A\u904E\u7B2C\u4E09\u65B9\u8A31\u53EF\uff0C\u5176\u4E2D\u5305\u62ECSun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited\u3002\u672C\u7523\u54C1\u5305\u62EC\u5176\u4EE3\u78BC\u9084\u5F97\u5230RSA Security, Inc\u8A31\u53EF\uff0C\u90E8\u5206\u5167\u5BB9\u901A\u904E\u7DB2\u7AD9http://oss.software.ibm.com/icu4j/\u5F97\u5230IMB\u6709\u509A\u8A31\u53EF\u3002\u672C\u7523\u54C1\u53CA\u5176\u6240\u6709\u8EDF\u4EF6\u901A\u904EApache Software Foundation(http://www.apache.org/)\u4E0D\u65B7\u9AEE\u5C55\u3002"},
			{"about.copyright", "\u7248\u6B0A\u6240\u67092005-2020,Northwind Labs Ltd.\u4FDD\u7559\u6240\u6709\u6B0A\u5229"},

			{"control.search.title", "\u67E5\u627E\u7BE9\u9078"},
			{"control.search.keyword", "\u95DC\u9375\u5B57"},
			{"control.search.label", "\u67E5\u627E"},
			{"control.reset.label", "\u91CD\u65B0\u6062\u5FA9"},
			{"control.display.title", "\u63A7\u88FD\u6A19\u984C\u986F\u73FE"},
			{"control.layout.label", "Layout:"},
			{"control.groupby.label", "\u7D44:"},
			{"control.label.label", "\u6A19\u7C3D\u986F\u793A:"},
			{"control.tooltip.label", "Tooltip:"},
			{"control.background.label", "\u80CC\u666F\u8AAA\u660E:"},
			{"control.size.label", "\u6A19\u7C3D\u5927\u5C0F:"},
			{"control.height.label", "\u7684\u9AD8\u5EA6\u4EE3\u8868:"},
			{"control.color.label", "\u6A19\u7C3D\u9854\u8272:"},
			{"control.rendering.label", "Rendering:"},
			{"control.filter.title", "\u689D\u4EF6\u7BE9\u9078"},
			{"control.search.hide.label", "\u96B1\u85CF\u6240\u67E5\u627E\u7684\u6578\u64DA"},
			{"control.filter.hide.label", "\u96B1\u85CF\u689D\u4EF6\u7BE9\u9078\u7684\u6578\u64DA"},
			{"control.log.label", "\u4EE5\u8A08\u7B97\u544E\u5EA6\u986F\u793A\u6578\u64DA"},

			{"username", ""},
			{"licensekey", ""},

			{"action.register.label", "\u8A3B\u518A"},
			{"action.register.message", "\u537B\u8CFC\u8CB7\u5546\u696D\u8A31\u53EF\uff0C\u8ACB\u767B\u9678http://www.northwind-labs.example/"},
			{"action.register.note.label", "\u8ACB\u78BA\u4FDD\u8F38\u5165\u7684\u7528\u6236\u540D\u548C\u8A31\u53EF\u8B49\u5BC6\u9470\u5B8C\u5168\u76F8\u540C\u50B3\u9054\u3002"},
			{"action.register.title", "\u8F38\u5165\u8A31\u53EF\u8CC7\u6599"},
			{"action.register.panel.title", "\u8A31\u53EF\u8CC7\u6599"},
			{"action.register.ok.label", "\u78BA\u5B9A"},
			{"action.register.cancel.label", "\u53D6\u6D88"},
			{"action.register.try.label", "\u91CD\u8A66"},
			{"action.register.username.label", "\u7528\u6236\u540D"},
			{"action.register.key.label", "\u5E8F\u5217\u865F"},
			{"action.register.empty.key", "\u5E8F\u5217\u865F\u70BA\u7A7A"},
			{"action.register.empty.username", "\u7528\u6236\u540D\u70BA\u7A7A"},
			{"action.register.invalid.key", "\u5E8F\u5217\u865F\u7121\u6548"},
			{"action.register.invalid.length", "\u5E8F\u5217\u865F\u9577\u5EA6\u4E0D\u6B63\u78BA"},
			{"action.register.expired", "\u5E8F\u5217\u865F\u5DF2\u904E\u671F"},
			{"action.register.unknown.error", "\u4E0D\u660E\u932F\u8AA4"},

			{"logo.macroColor", Color.darkGray},
			{"logo.focusColor", Color.white},

			{"lookandfeel", "synthetica-whitevision"},
			{"treemap.servers", "https://public.northwind-labs.example/"},
			{"treemap.recent", new String[0]}
		};

	/**
	 * Overrides the parent's getContents so that the rows above are what this class exposes. No
	 * per-locale logic runs here beyond returning the prepared table.
	 */
	@Override
	protected Object[][] getContents() {
		// Hands back the live array, not a copy, so edits a caller makes to any row persist for
		// every later read from this instance. Declaring the field final fixes only the field
		// reference, not the array it points to.
		return this.contents;
	}

}
