/*
 * Supplies a fixed table of settings and interface text for the simplified-Chinese locale, as
 * key/value rows handed out through getContents. The _zh suffix on the class name matches the
 * locale naming that Java resource bundle lookup relies on. The table holds window geometry
 * defaults, labels for actions, menus, tabs and controls, registration dialog messages, logo
 * colours and startup options. Nothing is computed at lookup time: the table is built once per
 * instance and returned as it stands.
 */
package com.zalrora.app.java;

import java.awt.Color;

/**
 * Default content of the simplified chinese resource bundle.
 */
public class TreeMapResource_zh extends TreeMapResource {

	/**
	 * Each row is a two-element {key, value} pair, and the values are of mixed types: Boolean for
	 * the restore flag, Integer for the frame position, String for labels and messages, Color for
	 * the logo entries and String[] for the recent list. A reader must cast to the type stored
	 * under that key or get a ClassCastException. Width and height come from constants not
	 * declared in this class but reached through its name, so changing the default size means
	 * changing them where they are declared. The recent list starts as an empty array, so callers
	 * get zero entries to iterate rather than null.
	 */
	private final Object[][] contents = {

			{"mainFrame.restoreOnStartup", Boolean.FALSE},
			{"mainFrame.x", new Integer(-1)},
			{"mainFrame.y", new Integer(-1)},
			{"mainFrame.width", TreeMapResource_zh.DEFAULT_MAINFRAME_WIDTH},
			{"mainFrame.height", TreeMapResource_zh.DEFAULT_MAINFRAME_HEIGHT},

			{"action.about.label", "\u5173\u4e8e"},
			{"action.antialiasing.label", "\u53cd\u8d70\u6837"},
			{"action.cushion.label", "\u7f13\u51b2\u533a"},
			{"action.exit.label", "\u9000\u51fa"},
			{"action.help.label", "\u5185\u5bb9"},
			{"action.open.label", "\u6253\u5f00"},
			{"action.opendirectory.label", "\u5f00\u653e\u5f0f\u76ee\u5f55"},
			{"action.opendatabase.label", "\u5f00\u653e\u5f0f\u6570\u636e\u5e93"},
			{"action.reload.label", "\u5237\u65b0"},
			{"action.save.label", "\u4fdd\u5b58"},
			{"action.saveas.label", "\u53e6\u5b58\u4e3a"},
			{"action.importsettings.label", "\u5bfc\u5165\u8bbe\u7f6e"},
			{"action.exportsettings.label", "\u5bfc\u51fa\u8bbe\u7f6e"},
			{"action.preferences.label", "\u53c2\u6570"},
			{"action.print.label", "\u6253\u5370"},
			{"action.copygraphics.label", "\u590d\u5236\u5230\u526a\u8d34\u677f"},
			{"action.update.label", "\u68c0\u67e5\u66f4\u65b0"},

			{"menu.file.label", "\u6587\u4ef6"},
			{"menu.online.label", "\u6253\u5f00\u5728\u7ebf\u6570\u636e"},
			{"menu.language.label", "\u8bed\u8a00"},
			{"menu.options.label", "\u9009\u9879"},
			{"menu.layout.label", "\u5e03\u5c40"},
			{"menu.algorithm.label", "\u7b97\u6cd5"},
			{"menu.aggregation.label", "\u805a\u96c6"},
			{"menu.nesting.label", "\u7b51\u5de2"},
			{"menu.labeling.label", "\u8d34\u6807"},
			{"menu.scale.label", "\u89c4\u6a21"},
			{"menu.ordering.label", "\u6392\u5e8f"},
			{"menu.depth.label", "\u6df1\u5165"},
			{"menu.help.label", "\u5e2e\u52a9"},

			{"tab.filters.label", "\u8fc7\u6ee4\u5668"},
			{"tab.details.label", "\u8be6\u60c5"},
			{"tab.variables.label", "\u53d8\u91cf"},
			{"tab.layout.label", "\u5e03\u5c40"},

			{"about.license", "\u672c\u8f6f\u4ef6\u662f\u4f9d\u4e8e\u4f7f\u7528\u534f\u5b9a\u548c\u53ef\u9002\u7528\u7684\u51fa\u53e3\u548c\u8fdb\u53e3\u7684\u9650\u5236\u001d."},
			{"about.thirdparty", "\u672c\u4ea7\u54c1\u53ca\u5176\u6240\u6709\u8f6f\u4ef6\u4f7f\u7528\u901a\u8fc7\u7b2c\u4e09\u65b9\u8bb8\u53ef\uff0c\u5176\u4e2d\u5305\u62ecSun Microsystems, Inc., Incors GmbH, Simba Management Limited, and Tapster Rock Limited\u3002\u672c\u4ea7\u54c1\u5305\u62ec\u5176\u4ee3\u7801\u8fd8\u5f97\u5230RSA Security, Inc\u8bb8\u53ef\uff0c\u90e8\u5206\u5167\u5bb9\u901a\u8fc7\u7f51\u7ad9http://oss.software.ibm.com/icu4j/\u5f97\u5230IMB\u6709\u6548\u8bb8\u53ef\u3002\u672c\u4ea7\u54c1\u53ca\u5176\u6240\u6709\u8f6f\u4ef6\u7531Apache Software Foundation(http://www.apache.org/)\u53d1\u5c55\u3002"},
			{"about.copyright", "\u7248\u6743\u6240\u67092005-2020,Northwind Labs Ltd.\u4fdd\u7559\u6240\u6709\u6743\u5229."},

			{"control.search.title", "\u67e5\u627e\u7b5b\u9009"},
			{"control.search.keyword", "\u5173\u952e\u5b57"},
			{"control.search.label", "\u67e5\u627e"},
			{"control.reset.label", "\u91cd\u7f6e"},
			{"control.display.title", "\u63a7\u5236\u6807\u9898\u663e\u73b0"},
			{"control.layout.label", "Layout:"},
			{"control.groupby.label", "\u7ec4:"},
			{"control.label.label", "\u6807\u7b7e\u663e\u793a:"},
			{"control.tooltip.label", "Tooltip:"},
			{"control.background.label", "\u80cc\u666f\u8bf4\u660e:"},
			{"control.size.label", "\u6807\u7b7e\u5927\u5c0f:"},
			{"control.height.label", "\u7684\u9ad8\u5ea6\u4ee3\u8868:"},
			{"control.color.label", "\u6807\u7b7e\u9854\u8272:"},
			{"control.rendering.label", "Rendering:"},
			{"control.filter.title", "\u4e0b\u62c9\u83dc\u5355\u7b5b\u9009"},
			{"control.search.hide.label", "\u9690\u85cf\u67e5\u627e\u7684\u6570\u636e"},
			{"control.filter.hide.label", "\u9690\u85cf\u7b5b\u9009\u7684\u6570\u636e"},
			{"control.log.label", "\u4ee5\u8ba1\u91cf\u5355\u4f4d\u663e\u793a\u6570\u636e"},

			{"username", ""},
			{"licensekey", ""},

			{"action.register.label", "\u6ce8\u518c"},
			{"action.register.message", "\u6b32\u8d2d\u4e70\u5546\u4e1a\u8bb8\u53ef\uff0c\u8bf7\u767b\u9646http://www.northwind-labs.example/"},
			{"action.register.note.label", "\u8bf7\u786e\u4fdd\u8f93\u5165\u7684\u7528\u6237\u540d\u548c\u8bb8\u53ef\u8bc1\u5bc6\u94a5\u5b8c\u5168\u76f8\u540c\u4f20\u8fbe\u3002"},
			{"action.register.title", "\u8f93\u5165\u8bb8\u53ef\u8d44\u6599"},
			{"action.register.panel.title", "\u8bb8\u53ef\u8d44\u6599"},
			{"action.register.ok.label", "\u786e\u5b9a"},
			{"action.register.cancel.label", "\u53d6\u6d88"},
			{"action.register.try.label", "\u91cd\u8bd5"},
			{"action.register.username.label", "\u7528\u6237\u540d"},
			{"action.register.key.label", "\u5e8f\u5217\u53f7"},
			{"action.register.empty.key", "\u5e8f\u5217\u53f7\u4e3a\u7a7a"},
			{"action.register.empty.username", "\u7528\u6237\u540d\u4e3a\u7a7a"},
			{"action.register.invalid.key", "\u5e8f\u5217\u53f7\u65e0\u6548"},
			{"action.register.invalid.length", "\u5e8f\u5217\u53f7\u957f\u5ea6\u4e0d\u6b63\u786e"},
			{"action.register.expired", "\u5e8f\u5217\u53f7\u5df2\u8fc7\u671f"},
			{"action.register.unknown.error", "\u4e0d\u660e\u9519\u8bef"},

			{"logo.macroColor", Color.darkGray},
			{"logo.focusColor", Color.white},

			{"lookandfeel", "synthetica-whitevision"},
			{"treemap.servers", "https://public.northwind-labs.example/"},
			{"treemap.recent", new String[0]}
		};

	/**
	 * Returns the table built in the field initializer. That initializer runs when the instance is
	 * constructed, so any call made after construction sees every row.
	 */
	@Override
	protected Object[][] getContents() {
		// The same array goes back on every call with no copy, so a caller that changes a row or
		// an element alters what later lookups through this instance return. Declaring the field
		// final only stops the field itself from being reassigned; it does not freeze the array's
		// contents.
		return this.contents;
	}

}
