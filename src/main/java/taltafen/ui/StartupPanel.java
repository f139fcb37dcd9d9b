/*
 * Creates the session and names the panel after the current file. The main components are built
 * only when a registration check passes, using either a stored email and code or a fixed value.
 * build() puts the tree on the left of a split pane and, depending on QuestionMode, the word
 * table, the question panel or tabs holding both on the right. It then wires a TableController and
 * the action map to them. propertyChange listens to the session and its resource and calls
 * rebuild, which unregisters what build registered, clears everything and builds again.
 */
package taltafen.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreeSelectionModel;

import taltafen.action.ActionMap;
import taltafen.action.AnswerAction;
import taltafen.action.SessionAction;
import taltafen.action.LookAndFeelAction;
import taltafen.action.NextAction;
import taltafen.action.PrintAction;
import taltafen.action.Session;
import taltafen.action.ShowColumnsAction;
import taltafen.action.TableController;
import taltafen.misc.Resource;
import taltafen.misc.StringUtils;
import taltafen.ui.component.MenuPanel;
import taltafen.ui.component.ToolBarPanel;
import taltafen.ui.component.tree.BaseTree;

/** StartupPanel holds the main components, such as the JTree, the word table and the question panel, and their interaction.
 */
public final class StartupPanel extends JPanel implements PropertyChangeListener {

    /**
     * Only createTree assigns this field, so it stays null when the registration check keeps build
     * from running.
     */
    private JTree tree;
    private WordTable table;
    private QuestionPanel questionPanel;
    private Session app;
    private ActionMap actions;
    private TableController selectionListener;
    private MenuPanel menuBar;
    private ToolBarPanel toolBar;

    public StartupPanel(Container container, String[] args){
        app = new Session(container, this, args);

        String sourceFile = app.getCurrentFile();
        if (sourceFile.indexOf(File.separator) != -1)
            sourceFile = sourceFile.substring(sourceFile.lastIndexOf(File.separator) + 1);
        if (sourceFile.startsWith("local://"))
            sourceFile = sourceFile.substring(8);
        if (sourceFile.endsWith(".txt"))
            sourceFile = sourceFile.substring(0, sourceFile.length() - 4);

        // Registration check: the components are only built when the check succeeds
        InputStream in;
        // In an applet, or with no registration file, the else branch names the panel
        // Unregistered. Otherwise one key of the file is taken as the email and its value as the
        // number it must match.
        if (!app.getResource().isApplet() && (in = Resource.getInputStream("registrationTaltaFen.txt")) !=  null){
            try {
                Properties props = new Properties();
                props.load(in);
                in.close();
                Enumeration propsEnum;
                if ((propsEnum = props.keys()).hasMoreElements()){
                    String email = (String) propsEnum.nextElement();
                    String code  = props.getProperty(email);
                    setName("TaltaFen [" + sourceFile + "] " + email);
                    // build runs only when isUnhashedMatch accepts the email with the parsed code;
                    // otherwise nothing is added to the panel and its fields stay null.
                    if (StringUtils.isUnhashedMatch(email, Integer.parseInt(code))) build();
                }
            }
            catch(IOException ioe){ System.err.println("Please delete the registrationTaltaFen.txt file."); }
        }
        else {
            setName("TaltaFen [" + sourceFile + "] " + app.getResource().getText("Unregistered"));
            if (StringUtils.isUnhashedMatch("Unregistered", 832036793)) build();
        }

        // Guarded because tree is null whenever build did not run. When it did, the first tree row
        // is selected.
        if (tree != null && tree.getRowCount() > 0) tree.setSelectionRow(0);
    }

    private void build(){
        // When NoDoubleBuffer is true, double buffering is switched off in the repaint manager
        // returned for this panel.
        if (app.getResource().getBoolean("NoDoubleBuffer"))
            RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);

        setLayout(new BorderLayout());

        // The split pane contains the tree and the table (2 first panels)
        synchronized(this){
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        // createTree assigns the tree field, which the selection-model and listener wiring further
        // down needs.
        split.setLeftComponent(createTree());
        JTabbedPane tabbedPane = new JTabbedPane();
        table = new WordTable(app);
        JViewport vd;
        // A TableBackground of "image" puts the table in a TiledViewport; any other value gives a
        // plain viewport.
        if (app.getResource().getString("TableBackground").equals("image"))
            vd = new TiledViewport();
        else
            vd = new JViewport();
        vd.setView(table);
        JScrollPane vScrollPanel = new JScrollPane();
        vScrollPanel.setViewport(vd);
        tabbedPane.addTab(app.getResource().getText("panel.View"), Resource.getImageIcon("TableTab16.gif"), vScrollPanel);

        questionPanel = new QuestionPanel(app);
        JScrollPane qScrollPanel = new JScrollPane(questionPanel);
        tabbedPane.addTab(app.getResource().getText("panel.Question"), Resource.getImageIcon("QuestionTab16.gif"), qScrollPanel);

        tabbedPane.getModel().addChangeListener(new TabChangeListener(this));


        // "remove" shows only the table, "only" shows only the question panel, and "start" shows
        // both tabs with the question tab selected. Any other value shows both tabs with the table
        // first.
        if (app.getResource().getString("QuestionMode").equalsIgnoreCase("remove"))
            split.setRightComponent(vScrollPanel);
        else if (app.getResource().getString("QuestionMode").equalsIgnoreCase("only"))
            split.setRightComponent(qScrollPanel);
        else{
            if (app.getResource().getString("QuestionMode").equalsIgnoreCase("start")) tabbedPane.setSelectedIndex(1);
            split.setRightComponent(tabbedPane);
        }

        split.setOneTouchExpandable(true);

        // Divider location
        int splitLocation = app.getResource().getInt("SplitLocation");
        // An empty, non-numeric or negative setting gives 150 pixels.
        if (splitLocation < 0)
            split.setDividerLocation(150);
        else
            split.setDividerLocation(splitLocation);
        // Gives the tree a quarter of any extra width when the split pane is resized.
        split.setResizeWeight(0.25);

        add(split, BorderLayout.CENTER);

        // Model, listener, action map
        app.setSelectionModels(table.getSelectionModel(), tree.getSelectionModel());
        // One TableController hears session and resource property changes and tree selections.
        // rebuild removes exactly these registrations.
        selectionListener = new TableController(table, app);
        app.getChangeSupport().addPropertyChangeListener(selectionListener);
        app.getResource().getChangeSupport().addPropertyChangeListener(selectionListener);
        tree.addTreeSelectionListener(selectionListener);
        // The action map is created once table, tree and question panel exist; its print,
        // showColumns, ask and checkAnswer actions are hooked to them below.
        actions = new ActionMap(this);
        ((LookAndFeelAction) actions.getAction("look&feel")).setLookAndFeel(app.getResource().getString("LookAndFeel"));
        // Refreshes the UI delegates of the whole panel tree after the look and feel has been set.
        SwingUtilities.updateComponentTreeUI(this);
        }
        // The menu bar + top line are inserted
        menuBar = new MenuPanel(actions, app);
        toolBar = new ToolBarPanel(actions, app);
        // An applet has no frame menu bar, so menu and toolbar are stacked in a two-row grid at
        // the top. Otherwise the menu goes on the container, which must then be a JFrame.
        if (app.getResource().isApplet()){
            JPanel toolBars = new JPanel(new GridLayout(2, 1));
            toolBars.add(menuBar);
            toolBars.add(toolBar);
            add(toolBars, BorderLayout.NORTH);
        }
        else {
            ((JFrame) app.getContainer()).setJMenuBar(menuBar);
            add(toolBar, BorderLayout.NORTH);
        }

        ((PrintAction) actions.get("print")).setTable(table);
        table.getColumnModel().addColumnModelListener((ShowColumnsAction) actions.get("showColumns"));
        questionPanel.addListeners((NextAction) actions.get("ask"), (AnswerAction) actions.get("checkAnswer"));

        // These two registrations are removed by rebuild before build adds them again, so each
        // build leaves this panel registered once with each source.
        app.getResource().getChangeSupport().addPropertyChangeListener(this);
        app.getChangeSupport().addPropertyChangeListener(this);
    }


    private JComponent createTree(){
        try{
            if (app.getResource().getString("TreeBackground").equals("image")){ // When background tree is an image
                // The image background needs a transparent tree and a TreeLabelRenderer; both
                // branches get a TreeNodeEditor.
                tree = new TiledTree(this, app.getTreeModel());
                tree.setOpaque(false);
                tree.setCellRenderer(new TreeLabelRenderer());
            }
            else tree = new BaseTree(app.getTreeModel());
            tree.setCellEditor(new TreeNodeEditor(tree));
        }
        catch(Throwable t){
            // Any failure while creating the styled tree, its renderer or its editor falls back to
            // a plain JTree on the same model, without the custom editor.
            tree = new JTree(app.getTreeModel());
        }

        // Lets the user select several unconnected rows at once.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.setEditable(true);

        // LookAndFeel modifications
        UIManager.put("Tree.leafIcon", UIManager.getIcon("FileView.directoryIcon"));

        // Requests connecting lines between nodes from look and feels that honour this client
        // property.
        tree.putClientProperty("JTree.lineStyle", "Angled");

        JScrollPane treeScrollPane = new JScrollPane(tree);
        return treeScrollPane;
    }


    // Getters
    public final WordTable getTable(){ return table; }
    public final JTree getTree(){ return tree; }
    public final TableController getSelectionListener(){ return selectionListener; }
    public final SessionAction getAction(String action){ return (SessionAction) actions.get(action); }

    /** Recreates all the components, e.g. after a change of look and feel or locale. */
    public final void rebuild(){
        // Cleaning everything first
        app.getChangeSupport().removePropertyChangeListener(questionPanel);
        // Each removal mirrors a registration made in build. Without them, the old components
        // would keep receiving events alongside the new ones built below.
        app.getResource().getChangeSupport().removePropertyChangeListener(this);
        app.getChangeSupport().removePropertyChangeListener(this);
        app.getChangeSupport().removePropertyChangeListener(selectionListener);
        app.getResource().getChangeSupport().removePropertyChangeListener(selectionListener);
        tree.removeTreeSelectionListener(selectionListener);
        table.getColumnModel().removeColumnModelListener((ShowColumnsAction) actions.get("showColumns"));
        questionPanel.removeListeners((NextAction) actions.get("ask"), (AnswerAction) actions.get("checkAnswer"));
        actions.refreshAll();
        table.removeAll();
        tree.removeAll();
        menuBar.removeAll();
        toolBar.removeAll();
        // Empties this panel, so build starts again from a blank BorderLayout.
        removeAll();

        // Building new components
        build();
        revalidate();
        updateUI();
        // Assumes build ran before, since tree is dereferenced without a null check; the first row
        // is selected again when the tree has rows.
        if (tree.getRowCount() > 0) tree.setSelectionRow(0);
    }

    /** This method deals with change of settings file, change of locale and change of the whole model */
    public final void propertyChange(PropertyChangeEvent e){
        // A new settings file reloads the settings, which keep their listeners, and then the
        // locale, clears the cached structure and rebuilds the panel.
        if (e.getPropertyName().equals("SettingFile")){
            app.getResource().loadSettings(null, null);
            app.getResource().loadLocale();
            app.getCategoryStructure().clearCache();
            rebuild();
        }
        else if (e.getPropertyName().equals("Locale")){
            // A Locale change reloads only the locale texts, not the settings, before clearing the
            // cache and rebuilding.
            app.getResource().loadLocale();
            app.getCategoryStructure().clearCache();
            rebuild();
        }
        else if (e.getPropertyName().equals("allModel")){
            // allModel rebuilds with the current settings, locale and cached structure left as
            // they are.
            rebuild();
        }
    }

    public final Session getApp(){ return app; }

    /** Gives the classes of this package access to the action map. */
    static ActionMap getActions(StartupPanel panel){ return panel.actions; }
}
