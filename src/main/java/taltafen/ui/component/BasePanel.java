/*
 * Subclasses build their rows in addControls, which the constructor calls, so subclass field
 * initializers have not yet run when it does. Controls made for a setting carry their key under
 * the "setting" client property and, in a settings panel, are collected; OK writes each collected
 * control back through the Resource, which fires a property change per key. Buttons made here send
 * their commands to actionPerformed, where OK and Cancel record the outcome and dispose the window
 * stored under the "window" client property.
 */
package taltafen.ui.component;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import taltafen.action.Session;
import taltafen.misc.Resource;

/**
 * A panel of rows whose texts are "prefix.key"; in a settings panel the controls made for a
 * setting show its value and OK stores them. OK and Cancel close the window of the panel.
 */
public abstract class BasePanel extends JPanel implements ActionListener {

    protected Session session;
    private final String prefix;
    private final boolean settings;
    private final Vector bound = new Vector();
    /**
     * Starts true, so a window closed without pressing OK or Cancel counts as cancelled.
     */
    private boolean cancelled = true;

    public BasePanel(Session session, String titleKey, String prefix) {
        this(session, titleKey, prefix, false);
    }

    public BasePanel(Session session, String titleKey, String prefix, boolean settings) {
        this.session = session;
        this.prefix = prefix;
        this.settings = settings;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        putClientProperty("title", localized(titleKey));
        // Runs after session, prefix and settings are assigned, because localized and bind, used
        // by the controls, read them.
        addControls();
    }

    protected abstract void addControls();

    protected final String localized(String key) {
        return session.getResource().getText(prefix + "." + key);
    }

    protected final void addRow(JComponent c) {
        c.setAlignmentX(LEFT_ALIGNMENT);
        add(c);
    }

    /** An empty key gives an empty label; with colon the text ends in ":". */
    protected final JLabel createLabel(String key, boolean colon) {
        return new JLabel(key.equals("") ? "" : localized(key) + (colon ? ":" : ""));
    }

    protected final JButton createButton(String key) {
        return (JButton) listen(new JButton(localized(key)), key);
    }

    protected final JPanel createButtonBox() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.setOpaque(false);
        return p;
    }

    /** A button row: extra (if any) on the left, Cancel and OK on the right. */
    protected final JComponent createButtonPanel(JComponent extra) {
        JPanel p = createButtonBox();
        if (extra != null) p.add(extra);
        // The glue pushes the Cancel and OK buttons that wrapPanel appends to the right end of the
        // row.
        p.add(Box.createHorizontalGlue());
        return wrapPanel(p);
    }

    /** Ends the button row p with Cancel and OK. */
    protected final JComponent wrapPanel(JComponent p) {
        p.add(createButton("Cancel"));
        p.add(Box.createHorizontalStrut(10));
        p.add(createButton("OK"));
        return p;
    }

    protected final JPanel createPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        p.setOpaque(false);
        return p;
    }

    /** The category names; its selected index is the setting key. */
    protected final JComboBox createComboBox(String key) {
        JComboBox c = new JComboBox(session.getCategoryStructure().getCategoryNames());
        // getInt gives -1 for a missing or non-numeric setting, and the range check also drops an
        // index past the list, e.g. "7" with five names, so the combo keeps its initial selection
        // in those cases.
        int index = session.getResource().getInt(key);
        if (index >= 0 && index < c.getItemCount()) c.setSelectedIndex(index);
        // The setting key doubles as the action command, so each selection reaches
        // actionPerformed, which here acts only on OK and Cancel.
        c.setActionCommand(key);
        c.addActionListener(this);
        return (JComboBox) bind(c, key);
    }

    protected final JCheckBox createCheckBox(String label, String key) {
        JCheckBox b = new JCheckBox(localized(label), session.getResource().getBoolean(key));
        return (JCheckBox) bind(listen(b, key), key);
    }

    /** Selected when the setting key is value; stores value when selected. */
    protected final JRadioButton createRadioButton(String label, String key, String value) {
        JRadioButton b = new JRadioButton(localized(label), session.getResource().getString(key).equals(value));
        // saveComponent stores this value only while the button is selected, so several buttons
        // made for one key leave the key holding the selected one's value.
        b.putClientProperty("value", value);
        return (JRadioButton) bind(listen(b, key), key);
    }

    /**
     * Not tagged with a setting, so ok never stores it; only its command reaches actionPerformed.
     */
    protected final JRadioButton createRadioButton(String label, String command, boolean selected) {
        return (JRadioButton) listen(new JRadioButton(localized(label), selected), command);
    }

    /** A labelled text field holding the setting key. */
    protected final JPanel createFileField(String key) {
        JPanel row = createPanel();
        JLabel label = createLabel(key, true);
        JTextField field = new JTextField(session.getResource().getString(key), 20);
        label.setLabelFor(field);
        row.add(label);
        row.add(field);
        bind(field, key);
        return row;
    }

    private AbstractButton listen(AbstractButton b, String command) {
        b.setOpaque(false);
        b.setActionCommand(command);
        b.addActionListener(this);
        return b;
    }

    private JComponent bind(JComponent c, String key) {
        c.putClientProperty("setting", key);
        // Outside a settings panel the key tag is still set but the control is not collected, so
        // ok stores nothing for it.
        if (settings) bound.addElement(c);
        return c;
    }

    /** Stores a control made for a setting: text, index, value when selected, or "Yes"/"No". */
    protected final void saveComponent(JComponent c) {
        Resource r = session.getResource();
        String key = (String) c.getClientProperty("setting");
        // Checkboxes carry no "value", so they store "Yes" or "No"; a combo stores its index as
        // text, e.g. the third name gives "2", which createComboBox reads back through getInt.
        String value = (String) c.getClientProperty("value");
        if (c instanceof JTextField) r.setString(key, ((JTextField) c).getText());
        else if (c instanceof JComboBox) r.setString(key, "" + ((JComboBox) c).getSelectedIndex());
        else if (value == null) r.setString(key, ((AbstractButton) c).isSelected() ? "Yes" : "No");
        else if (((AbstractButton) c).isSelected()) r.setString(key, value);
    }

    protected void ok() {
        for (int i = 0; i < bound.size(); i++) saveComponent((JComponent) bound.elementAt(i));
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("OK") || command.equals("Cancel")) {
            cancelled = command.equals("Cancel");
            // The controls are written before the window is disposed; a panel with no "window"
            // client property stays open.
            if (!cancelled) ok();
            Window window = (Window) getClientProperty("window");
            if (window != null) window.dispose();
        }
    }
}
