/*
 * Builds a Swing editor whose setting widgets write straight into the mutable colour map that the
 * model holds for the current field, or into that map's palette. setField and setType both end in
 * showColorMap. It moves the repaint listener from the old map to the new one, syncs the type
 * combo box without firing it, and rebuilds the editor grid row by row for the chosen kind. The
 * rows for brightness, saturation and missing values follow. The legend reads the shared colorMap
 * field on every paint. saveColorMap and loadColorMap convert between that map and a Colormap
 * element through toElement and fromElement; loading switches the field's kind first, then fills
 * that kind's map, then rebuilds the view.
 */
package com.daltevex.colormap.swing;

import com.daltevex.colormap.ColorMapListener;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.colormap.editor.ColorMapModel;
import com.daltevex.colormap.editor.ColorMapPanel;
import com.daltevex.common.interval.MutableInterval;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.palette.CustomPalette;
import com.daltevex.palette.FixedPalette;
import com.daltevex.palette.Palette;
import com.daltevex.palette.PaletteFactory;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;
import com.daltevex.persistence.Elements;
import com.daltevex.persistence.xml.XmlElementSerializer;
import com.daltevex.persistence.xom.XomElement;
import com.daltevex.persistence.xom.XomElementFactory;
import com.daltevex.util.swing.ColorIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import nu.xom.Builder;
import nu.xom.ParsingException;

/**
 * Swing editor of the colour map of a field: the kind of map, a preview bar and the settings of that kind (palette,
 * range and steps; placed colours; a colour per value), brightness, saturation and the colour of missing values.
 * Every change goes straight to the colour map.
 * <p>
 * {@link #saveColorMap} and {@link #loadColorMap} write and read the shown colour map as the {@code Colormap}
 * element of the treemap settings files.
 *
 * @param <Field> the type of the fields
 */
public class SwingColorMapPanel<Field> extends JPanel implements ColorMapPanel<JComponent, Field> {

    /**
     * Source of each field's current kind and of the map for each kind; setType and loadColorMap
     * change the field's kind through it.
     */
    private final ColorMapModel<Field, Color> model;
    /**
     * Fills the palette combo boxes and converts between palettes and their names when saving and
     * loading.
     */
    private final PaletteFactory<Color> paletteFactory = SwingPaletteFactory.getInstance();
    private final JComboBox<Type> typeComboBox = new JComboBox<>(Type.values());
    private final Legend legend = new Legend();
    /**
     * Grid that showColorMap clears and refills; addRow derives each new row index from its
     * component count.
     */
    private final JPanel editor = new JPanel(new GridBagLayout());
    /**
     * Kept as one object so that showColorMap can remove exactly this listener from the previously
     * shown map.
     */
    private final ColorMapListener repaintListener = event -> legend.repaint();

    /**
     * Null while no field is shown; loadColorMap and setType pass it to the model as it is.
     */
    private Field field;
    /**
     * The map of the shown field for the selected kind, or null when nothing is shown; the legend
     * and all row listeners read it.
     */
    private MutableColorMap<Color> colorMap;
    /**
     * True only while showColorMap selects the kind itself, so the combo box listener does not
     * treat that as a user choice.
     */
    private boolean updating;

    /**
     * Creates an editor showing no field.
     *
     * @param model the colour maps of the fields
     */
    public SwingColorMapPanel(ColorMapModel<Field, Color> model) {
        // Vertical gap of 4 px between the type row at the top, the legend in the centre and the
        // settings grid at the bottom.
        super(new BorderLayout(0, 4));
        this.model = model;

        typeComboBox.addActionListener(e -> {
            // Skips programmatic selections and the case of no field, where there is no map to
            // switch.
            if (!updating && field != null) {
                setType((Type) typeComboBox.getSelectedItem());
            }
        });
        JPanel typePanel = new JPanel(new BorderLayout(4, 0));
        typePanel.add(new JLabel("Type:"), BorderLayout.WEST);
        typePanel.add(typeComboBox, BorderLayout.CENTER);
        add(typePanel, BorderLayout.NORTH);
        add(legend, BorderLayout.CENTER);
        add(editor, BorderLayout.SOUTH);

        // Starts empty: no map, a disabled type box and no settings rows.
        showColorMap(null);
    }

    @Override
    public void setField(Field field) {
        this.field = field;
        // A null field clears the view; otherwise it shows whatever kind the model currently has
        // for the field.
        showColorMap(field != null ? model.getType(field) : null);
    }

    @Override
    public CPComponent<JComponent> getComponent() {
        // Wraps this panel through the Swing factory on each call.
        return SwingFactory.getInstance().createComponent(this);
    }

    /**
     * Returns the kind of colour map shown, or null without field.
     */
    public Type getType() {
        // Null after showColorMap(null) has cleared the selection.
        return (Type) typeComboBox.getSelectedItem();
    }

    /**
     * Makes the field use its colour map of a kind and shows it.
     *
     * @param type the kind
     */
    public void setType(Type type) {
        // The model must switch the kind first, so that showColorMap asks it for the map of the
        // new kind.
        model.setType(field, type);
        showColorMap(type);
    }

    /**
     * Writes the colour map shown as a {@code Colormap} XML element, and closes the stream.
     *
     * @param outputStream the stream
     * @throws IOException when the stream cannot be written
     */
    public void saveColorMap(OutputStream outputStream) throws IOException {
        // Try-with-resources closes the caller's stream even when writing throws.
        try (OutputStream stream = outputStream) {
            // Serialises the map as it is shown now, including the kind selected in the combo box.
            new XmlElementSerializer().write(stream, toElement(new XomElementFactory()));
        }
    }

    /**
     * Reads a {@code Colormap} XML element, makes the field use a colour map of its kind and sets that map from it;
     * closes the stream.
     *
     * @param inputStream the stream
     * @throws IOException when the stream cannot be read or holds no colour map
     */
    public void loadColorMap(InputStream inputStream) throws IOException {
        Element root;
        try (InputStream stream = inputStream) {
            // Only the root element of the parsed document is used.
            root = new XomElement(new Builder().build(stream).getRootElement());
        } catch (ParsingException e) {
            // Parse errors are rethrown as IOException, so callers deal with a single checked
            // exception type.
            throw new IOException(e);
        }
        Type type = null;
        // Matches without regard to case because toElement writes the name in lower case; for
        // example, "custom" selects Custom.
        for (Type t : Type.values()) {
            if (t.name().equalsIgnoreCase(root.getAttributeValue("type"))) {
                type = t;
            }
        }
        // Both checks run before anything changes, so a rejected file leaves the field's kind and
        // maps untouched.
        if (!"Colormap".equals(root.getLocalName()) || type == null) {
            throw new IOException("Not a colour map");
        }
        // The kind is set before its map is fetched, and the widgets are rebuilt only after the
        // map has been filled, so they show the loaded values.
        model.setType(field, type);
        fromElement(root, model.getColorMap(field, type));
        showColorMap(type);
    }

    // Editors

    private void showColorMap(Type type) {
        // Detaches the legend from the old map so that later changes there no longer repaint it.
        if (colorMap != null) {
            colorMap.removeColorMapListener(repaintListener);
        }
        colorMap = type != null ? model.getColorMap(field, type) : null;
        if (colorMap != null) {
            colorMap.addColorMapListener(repaintListener);
        }
        // The flag is raised around the selection, so the combo box listener does not call setType
        // again.
        updating = true;
        typeComboBox.setSelectedItem(type);
        updating = false;
        // With no map there is nothing to switch, so the kind cannot be changed.
        typeComboBox.setEnabled(colorMap != null);

        // Clears all rows; because addRow counts components, the next row starts again at grid row
        // 0.
        editor.removeAll();
        if (type == Type.Predefined) {
            addPredefinedEditor();
        } else if (type == Type.Custom) {
            addCustomEditor();
        } else if (type == Type.Categorical) {
            addCategoricalEditor();
        }
        // These rows apply to every kind and always come after the kind's own rows.
        if (colorMap != null) {
            addSlider("Brightness:", colorMap.getBrightness(), colorMap::setBrightness);
            addSlider("Saturation:", colorMap.getSaturation(), colorMap::setSaturation);
            addRow("Missing Values:", panel(new FlowLayout(FlowLayout.LEFT, 2, 0), colorButton(colorMap.getNullColor(), colorMap::setNullColor)));
        }
        // revalidate is needed after children are removed and added so that the new rows get laid
        // out.
        revalidate();
        repaint();
    }

    private void addPredefinedEditor() {
        // Offers only the non-categorical palettes.
        JComboBox<PaletteFactory.Entry<Color>> palettes = paletteComboBox(false);
        // Replaces the map's palette with the chosen entry's palette; the repaint listener then
        // redraws the legend.
        palettes.addActionListener(e -> colorMap.setPalette(((PaletteFactory.Entry<Color>) palettes.getSelectedItem()).getPalette()));
        addRow("Palette:", palettes);
        addRangeEditor();

        // Clamps the count into the spinner's range of 2 to 256, because SpinnerNumberModel
        // rejects a start value outside its bounds; for example, 1 shows as 2 and 300 as 256, and
        // the map keeps its value until the spinner changes.
        JSpinner steps = new JSpinner(new SpinnerNumberModel(Math.max(2, Math.min(256, colorMap.getColorCount())), 2, 256, 1));
        steps.addChangeListener(e -> colorMap.setColorCount((Integer) steps.getValue()));
        addRow("Steps:", steps);

        JCheckBox inverted = new JCheckBox("", colorMap.isInverted());
        inverted.addActionListener(e -> colorMap.setInverted(inverted.isSelected()));
        addRow("Inverted:", inverted);
        addOverflowEditor();
    }

    private void addCustomEditor() {
        // The Custom kind requires the map's palette to be a CustomPalette; the cast fails
        // otherwise.
        CustomPalette<Color> palette = (CustomPalette<Color>) colorMap.getPalette();
        JComboBox<CustomPalette.Mode> mode = new JComboBox<>(CustomPalette.Mode.values());
        mode.setSelectedItem(palette.getMode());
        mode.addActionListener(e -> palette.setMode((CustomPalette.Mode) mode.getSelectedItem()));
        addRow("Mode:", mode);

        // kept in the order of the rows: the palette sorts its own copy
        List<CustomPalette.Entry<Color>> entries = new ArrayList<>(palette.getEntries());
        for (int i = 0; i < entries.size(); i++) {
            // Each row's listeners capture their own index into the shared entries list and then
            // hand the whole list to the palette.
            final int index = i;
            CustomPalette.Entry<Color> entry = entries.get(i);
            JSpinner fraction = new JSpinner(new SpinnerNumberModel(entry.getFraction(), 0.0, 1.0, 0.05));
            fraction.addChangeListener(e -> {
                // Reads the colour back from the list rather than from entry, so a colour picked
                // earlier on this row is kept when the fraction changes.
                entries.set(index, new CustomPalette.Entry<>((Double) fraction.getValue(), entries.get(index).getColor()));
                palette.setEntries(entries);
            });
            JButton color = colorButton(entry.getColor(), c -> {
                entries.set(index, new CustomPalette.Entry<>(entries.get(index).getFraction(), c));
                palette.setEntries(entries);
            });
            JButton remove = new JButton("-");
            // The remove button stays disabled while only one colour is left, so at least one
            // entry always remains.
            remove.setEnabled(entries.size() > 1);
            remove.addActionListener(e -> {
                entries.remove(index);
                palette.setEntries(entries);
                // Rebuilds only after the click has been handled, because the captured indexes of
                // the later rows no longer match the list.
                SwingUtilities.invokeLater(() -> showColorMap(Type.Custom));
            });
            // Only the first row carries the label, so the colours read as one group.
            addRow(i == 0 ? "Colors:" : null, panel(new GridLayout(1, 3, 2, 0), fraction, color, remove));
        }
        JButton add = new JButton("Add Color");
        add.addActionListener(e -> {
            // The new entry sits at the middle of the range with the colour the palette gives
            // there now, so it starts out in line with the current gradient at that point.
            entries.add(new CustomPalette.Entry<>(0.5, palette.getColor(0.5)));
            palette.setEntries(entries);
            SwingUtilities.invokeLater(() -> showColorMap(Type.Custom));
        });
        // The add button goes in the value column, with an empty label beside it.
        addRow(null, add);
        addRangeEditor();
        addOverflowEditor();
    }

    private void addCategoricalEditor() {
        // Offers only the categorical palettes.
        JComboBox<PaletteFactory.Entry<Color>> palettes = paletteComboBox(true);
        palettes.addActionListener(e -> {
            colorMap.setPalette(((PaletteFactory.Entry<Color>) palettes.getSelectedItem()).getPalette());
            // Rebuilds so that the value buttons pick up the colours under the new palette.
            SwingUtilities.invokeLater(() -> showColorMap(Type.Categorical));
        });
        addRow("Palette:", palettes);

        JPanel values = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(1, 1, 1, 4);
        int row = 0;
        // Builds one row per value that has a colour: a colour button in column 0 and the value's
        // text, which takes the spare width, in column 1.
        for (Object value : colorMap.getAssignedValues()) {
            constraints.gridy = row++;
            constraints.gridx = 0;
            constraints.weightx = 0;
            values.add(colorButton(colorMap.getColor(value), c -> colorMap.setColor(value, c)), constraints);
            constraints.gridx = 1;
            constraints.weightx = 1;
            values.add(new JLabel(String.valueOf(value)), constraints);
        }
        JScrollPane scrollPane = new JScrollPane(values);
        // Sizes the list to its content plus 6 px, clamped to 30 to 160 px; for example, 10 rows
        // of 20 px give 206, which shows as 160 with scrolling, and an empty list gets 30.
        scrollPane.setPreferredSize(new Dimension(100, Math.min(160, Math.max(30, values.getPreferredSize().height + 6))));
        addRow("Colors:", scrollPane);
    }

    private void addRangeEditor() {
        MutableInterval interval = colorMap.getInterval();
        // The spinner step is a tenth of the range's size; for example, an extent of 50 gives 5,
        // and a zero extent falls back to 1 so the step is never 0.
        double step = Math.abs(interval.getExtent()) > 0 ? Math.abs(interval.getExtent()) / 10 : 1;
        // Bounds of plus and minus Double.MAX_VALUE leave the values unconstrained; each spinner
        // writes only its own end of the interval.
        JSpinner minimum = new JSpinner(new SpinnerNumberModel(interval.getStart(), -Double.MAX_VALUE, Double.MAX_VALUE, step));
        minimum.addChangeListener(e -> interval.setStart((Double) minimum.getValue()));
        JSpinner maximum = new JSpinner(new SpinnerNumberModel(interval.getEnd(), -Double.MAX_VALUE, Double.MAX_VALUE, step));
        maximum.addChangeListener(e -> interval.setEnd((Double) maximum.getValue()));
        addRow("Range:", panel(new GridLayout(1, 2, 2, 0), minimum, maximum));
    }

    /**
     * The colours shown for values below and above the range; only the Predefined and Custom kinds
     * add this row.
     */
    private void addOverflowEditor() {
        addRow("Under / Over:", panel(new FlowLayout(FlowLayout.LEFT, 2, 0),
                colorButton(colorMap.getUnderflowColor(), colorMap::setUnderColor),
                colorButton(colorMap.getOverflowColor(), colorMap::setOverColor)));
    }

    /**
     * The slider covers -100 to 100; the map's value is passed as its starting position.
     */
    private void addSlider(String label, int value, Consumer<Integer> setter) {
        JSlider slider = new JSlider(-100, 100, value);
        slider.addChangeListener(e -> {
            // Writes only once the knob is released, so one drag makes a single change to the map.
            if (!slider.getValueIsAdjusting()) {
                setter.accept(slider.getValue());
            }
        });
        addRow(label, slider);
    }

    private JComboBox<PaletteFactory.Entry<Color>> paletteComboBox(boolean categorical) {
        JComboBox<PaletteFactory.Entry<Color>> comboBox = new JComboBox<>();
        for (PaletteFactory.Entry<Color> entry : paletteFactory.getEntries()) {
            // Keeps only the entries whose categorical flag matches the requested kind.
            if (entry.isCategorical() == categorical) {
                comboBox.addItem(entry);
            }
        }
        // find maps the map's current palette back to its entry so that the box opens on it.
        comboBox.setSelectedItem(paletteFactory.find(colorMap.getPalette()));
        // Draws a palette swatch beside each entry's text.
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // A null value is passed when nothing is selected, and then only the text is
                // drawn.
                if (value != null) {
                    label.setIcon(new PaletteIcon(((PaletteFactory.Entry<Color>) value).getPalette(), categorical));
                }
                return label;
            }
        });
        return comboBox;
    }

    private JButton colorButton(CPColor<Color> color, Consumer<CPColor<Color>> setter) {
        // The icon doubles as storage for the current colour, read back when the chooser opens.
        JButton button = new JButton(new ColorIcon(color.getNativeColor(), 24, 12));
        button.setMargin(new Insets(2, 2, 2, 2));
        button.addActionListener(e -> {
            // Opens the chooser on the icon's colour, which is the last one picked here, not
            // necessarily the one passed in.
            Color chosen = JColorChooser.showDialog(button, "Color", ((ColorIcon) button.getIcon()).getColor());
            // Cancelling the dialog returns null and leaves both the icon and the map unchanged.
            if (chosen != null) {
                button.setIcon(new ColorIcon(chosen, 24, 12));
                setter.accept(new SwingColor(chosen));
            }
        });
        return button;
    }

    private static JPanel panel(java.awt.LayoutManager layout, JComponent... components) {
        JPanel panel = new JPanel(layout);
        for (JComponent component : components) {
            panel.add(component);
        }
        return panel;
    }

    private void addRow(String label, JComponent component) {
        GridBagConstraints constraints = new GridBagConstraints();
        // Each row adds two components, so rows go 0, 2, 4 and so on; GridBagLayout gives the
        // skipped indexes no height, so the order is kept.
        constraints.gridy = editor.getComponentCount();
        constraints.insets = new Insets(1, 0, 1, 4);
        constraints.anchor = GridBagConstraints.WEST;
        // A null label becomes an empty label so that column 0 still has a cell.
        editor.add(new JLabel(label != null ? label : ""), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        // The widget stretches across the remaining width while the label keeps its preferred
        // size.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        editor.add(component, constraints);
    }

    // Colormap elements, as the treemap settings files hold them

    private Element toElement(ElementFactory factory) {
        // Taken from the combo box, so it matches the kind of the map being shown.
        Type type = getType();
        Element element = factory.newElement("Colormap");
        // Written in lower case and read back without regard to case in loadColorMap.
        element.addAttribute(factory.newAttribute("type", type.name().toLowerCase()));
        if (type == Type.Predefined) {
            // The palette is stored by its name and looked up by that name in fromElement.
            element.addAttribute(factory.newAttribute("palette", paletteFactory.find(colorMap.getPalette()).getName()));
            element.addAttribute(factory.newAttribute("minimum", Double.toString(colorMap.getInterval().getStart())));
            element.addAttribute(factory.newAttribute("maximum", Double.toString(colorMap.getInterval().getEnd())));
            element.addAttribute(factory.newAttribute("numberOfSteps", Integer.toString(colorMap.getColorCount())));
            element.addAttribute(factory.newAttribute("inverted", Boolean.toString(colorMap.isInverted())));
        } else if (type == Type.Custom) {
            CustomPalette<Color> palette = (CustomPalette<Color>) colorMap.getPalette();
            element.addAttribute(factory.newAttribute("mode", palette.getMode().toString()));
            for (CustomPalette.Entry<Color> entry : palette.getEntries()) {
                Element entryElement = factory.newElement("Entry");
                entryElement.addAttribute(factory.newAttribute("fraction", Double.toString(entry.getFraction())));
                // Computed as start plus fraction times extent; for example, a start of 10, an
                // extent of 20 and a fraction of 0.25 give 15.
                double absolute = colorMap.getInterval().getStart() + entry.getFraction() * colorMap.getInterval().getExtent();
                entryElement.addAttribute(factory.newAttribute("absolute", Double.toString(absolute)));
                entryElement.addAttribute(factory.newAttribute("color", entry.getColor().toHTMLColor()));
                element.appendChild(entryElement);
            }
        } else {
            // Categorical maps store one Entry per value, keyed by the value's text.
            for (Object value : colorMap.getAssignedValues()) {
                Element entryElement = factory.newElement("Entry");
                entryElement.addAttribute(factory.newAttribute("value", value.toString()));
                entryElement.addAttribute(factory.newAttribute("color", colorMap.getColor(value).toHTMLColor()));
                element.appendChild(entryElement);
            }
        }
        element.addAttribute(factory.newAttribute("brightness", Integer.toString(colorMap.getBrightness())));
        element.addAttribute(factory.newAttribute("saturation", Integer.toString(colorMap.getSaturation())));
        // Categorical maps do not write under and over colours.
        if (type != Type.Categorical) {
            element.addAttribute(factory.newAttribute("overflowColor", colorMap.getOverflowColor().toHTMLColor()));
            element.addAttribute(factory.newAttribute("underflowColor", colorMap.getUnderflowColor().toHTMLColor()));
        }
        // The missing-value colour is written for every kind.
        element.addAttribute(factory.newAttribute("missingValuesColor", colorMap.getNullColor().toHTMLColor()));
        return element;
    }

    /**
     * Sets a colour map from a {@code Colormap} element; a categorical entry's value is matched by its text with
     * the values that have a colour, else kept as text.
     */
    private void fromElement(Element element, MutableColorMap<Color> colorMap) {
        // Used only to parse the HTML colour strings.
        SwingFactory colorFactory = SwingFactory.getInstance();
        String palette = element.getAttributeValue("palette");
        // An unknown or absent palette name leaves the map's palette as it is.
        if (palette != null && paletteFactory.get(palette) != null) {
            colorMap.setPalette(paletteFactory.get(palette).getPalette());
        }
        // Each attribute is optional and leaves the map's setting unchanged when absent; malformed
        // numbers throw NumberFormatException.
        String minimum = element.getAttributeValue("minimum");
        if (minimum != null) {
            colorMap.getInterval().setStart(Double.parseDouble(minimum));
        }
        String maximum = element.getAttributeValue("maximum");
        if (maximum != null) {
            // The start is set before the end, so the end is applied to an interval that already
            // has its new start.
            colorMap.getInterval().setEnd(Double.parseDouble(maximum));
        }
        String steps = element.getAttributeValue("numberOfSteps");
        if (steps != null) {
            colorMap.setColorCount(Integer.parseInt(steps));
        }
        String inverted = element.getAttributeValue("inverted");
        if (inverted != null) {
            colorMap.setInverted(Boolean.parseBoolean(inverted));
        }

        Elements children = element.getChildElements();
        // The branch is chosen by the target map itself, not by the type attribute.
        if (colorMap.isCategorical()) {
            // Copied into a list so it can be scanned once for each entry.
            List<Object> known = new ArrayList<>();
            colorMap.getAssignedValues().forEach(known::add);
            for (int i = 0; i < children.size(); i++) {
                Element entry = children.get(i);
                Object value = entry.getAttributeValue("value");
                // Maps text back to the original key; for example, an entry "3" becomes the
                // Integer 3 if 3 already has a colour, and a later match overrides an earlier one.
                for (Object o : known) {
                    if (o.toString().equals(value)) {
                        value = o;
                    }
                }
                colorMap.setColor(value, colorFactory.parseHTMLColor(entry.getAttributeValue("color")));
            }
        } else if (colorMap.getPalette() instanceof CustomPalette) {
            CustomPalette<Color> customPalette = (CustomPalette<Color>) colorMap.getPalette();
            String mode = element.getAttributeValue("mode");
            if (mode != null) {
                // valueOf needs the exact name of a Mode constant and throws for any other text.
                customPalette.setMode(CustomPalette.Mode.valueOf(mode));
            }
            List<CustomPalette.Entry<Color>> entries = new ArrayList<>();
            for (int i = 0; i < children.size(); i++) {
                Element entry = children.get(i);
                double fraction = Double.parseDouble(entry.getAttributeValue("fraction"));
                String absolute = entry.getAttributeValue("absolute");
                // Recomputes the fraction from the stored value against the map's current
                // interval, so the colour stays at the same data value; for example, absolute 15
                // with start 0 and extent 30 gives 0.5. A zero extent keeps the stored fraction.
                if (absolute != null && colorMap.getInterval().getExtent() != 0) {
                    fraction = (Double.parseDouble(absolute) - colorMap.getInterval().getStart()) / colorMap.getInterval().getExtent();
                }
                entries.add(new CustomPalette.Entry<>(fraction, colorFactory.parseHTMLColor(entry.getAttributeValue("color"))));
            }
            // A Colormap with no Entry children leaves the palette's existing entries in place.
            if (!entries.isEmpty()) {
                customPalette.setEntries(entries);
            }
        }

        // The common settings follow the same rule: each is applied only when its attribute is
        // present.
        String brightness = element.getAttributeValue("brightness");
        if (brightness != null) {
            colorMap.setBrightness(Integer.parseInt(brightness));
        }
        String saturation = element.getAttributeValue("saturation");
        if (saturation != null) {
            colorMap.setSaturation(Integer.parseInt(saturation));
        }
        String overflowColor = element.getAttributeValue("overflowColor");
        if (overflowColor != null) {
            colorMap.setOverColor(colorFactory.parseHTMLColor(overflowColor));
        }
        String underflowColor = element.getAttributeValue("underflowColor");
        if (underflowColor != null) {
            colorMap.setUnderColor(colorFactory.parseHTMLColor(underflowColor));
        }
        String missingValuesColor = element.getAttributeValue("missingValuesColor");
        if (missingValuesColor != null) {
            colorMap.setNullColor(colorFactory.parseHTMLColor(missingValuesColor));
        }
    }

    // Painting

    /**
     * Preview bar of the colour map: its colours over the range, or the colour of each value.
     */
    private final class Legend extends JComponent {
        /**
         * Only the 16 px height matters; BorderLayout stretches the width.
         */
        Legend() {
            setPreferredSize(new Dimension(100, 16));
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Read once, so a single paint uses one map throughout.
            MutableColorMap<Color> map = colorMap;
            int width = getWidth();
            int height = getHeight();
            // Nothing is drawn while no field is shown or before the bar has a width.
            if (map == null || width <= 0) {
                return;
            }
            if (map.isCategorical()) {
                List<Object> values = new ArrayList<>();
                map.getAssignedValues().forEach(values::add);
                // Draws equal bands using integer division; with a width of 100 and 3 values, the
                // bands start at 0, 33 and 66 with widths 33, 33 and 34, so the last band ends
                // exactly at the right edge.
                for (int i = 0; i < values.size(); i++) {
                    g.setColor(map.getColor(values.get(i)).getNativeColor());
                    int x = i * width / values.size();
                    g.fillRect(x, 0, (i + 1) * width / values.size() - x, height);
                }
            } else {
                MutableInterval interval = map.getInterval();
                for (int x = 0; x < width; x++) {
                    // Samples each pixel column at its centre: start plus (x + 0.5) / width times
                    // extent; with a width of 100, column 0 samples 0.005 of the extent.
                    g.setColor(map.getColor(interval.getStart() + (x + 0.5) / width * interval.getExtent()).getNativeColor());
                    g.drawLine(x, 0, x, height);
                }
            }
            // The grey frame is drawn one pixel inside the bounds so that its right and bottom
            // edges stay visible.
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }

    /**
     * A palette drawn as a bar: a gradient, or bands for the colours of a categorical palette.
     */
    private static final class PaletteIcon implements Icon {
        private final Palette<Color> palette;
        private final boolean categorical;

        PaletteIcon(Palette<Color> palette, boolean categorical) {
            this.palette = palette;
            this.categorical = categorical;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            int width = getIconWidth();
            if (categorical) {
                // A categorical palette must be a FixedPalette; its colours are spread in equal
                // integer bands, as in the legend.
                List<CPColor<Color>> colors = ((FixedPalette<Color>) palette).getColors();
                for (int i = 0; i < colors.size(); i++) {
                    g.setColor(colors.get(i).getNativeColor());
                    int from = i * width / colors.size();
                    g.fillRect(x + from, y, (i + 1) * width / colors.size() - from, getIconHeight());
                }
            } else {
                for (int i = 0; i < width; i++) {
                    // The palette takes a fraction from 0 to 1, sampled here at the centre of each
                    // pixel column.
                    g.setColor(palette.getColor((i + 0.5) / width).getNativeColor());
                    g.drawLine(x + i, y, x + i, y + getIconHeight() - 1);
                }
            }
        }

        @Override
        public int getIconWidth() {
            // Fixed at 60 by 12 px, the same height as the colour buttons' icons.
            return 60;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }
    }
}
