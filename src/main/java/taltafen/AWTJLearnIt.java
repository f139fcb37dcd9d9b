/*
 * Shows a plain AWT translator with two language lists, an input area and an output area, started
 * either as an applet through start or in a frame from main. Both entry paths run loadConfig,
 * which builds the Resource and the vocabulary tree, and then buildLayout, which fills the lists
 * from the categories that loadConfig leaves behind. Translation runs on the button or, depending
 * on the selected checkbox, while keys are typed. Both paths go through waitForTranslator because
 * VocabularyLoader may still be setting treeModel, categories and translator on its own thread.
 */
package taltafen;

import java.awt.Font;

public class AWTJLearnIt extends java.applet.Applet
    implements java.awt.event.ActionListener, java.awt.event.KeyListener {
    private java.awt.Choice fromChoice;
    private java.awt.Choice toChoice;
    private java.awt.TextArea inputArea;
    private java.awt.Button translateButton;
    private java.awt.Checkbox inactiveBox;
    private java.awt.Checkbox asITypeBox;
    private java.awt.Checkbox perLineBox;
    private java.awt.TextArea outputArea;
    private java.awt.Button websiteButton;

    private taltafen.misc.Resource resource;
    private javax.swing.tree.DefaultTreeModel treeModel;
    private taltafen.data.CategoryStructure categories;
    /**
     * Written by VocabularyLoader's thread and polled by the event thread; volatile makes the poll
     * see the write together with the treeModel and categories stored before it.
     */
    private volatile taltafen.action.Translator translator;
    /**
     * Null after a synchronous read in loadConfig's else branch; waitForTranslator only reaches it
     * while translator is still null.
     */
    private VocabularyLoader vocLoader;

    public AWTJLearnIt() {
        super();
    }

    /**
     * Standalone path used by main: it loads and lays out at once, since nothing calls start on
     * this object.
     */
    private AWTJLearnIt(String[] args) {
        loadConfig(args);
        buildLayout();
    }

    /**
     * The translator can be null after this returns when the vocabulary loads on the background
     * thread, and stays null when that load fails; callers must wait for it before translating.
     */
    private void loadConfig(String[] args) {
        // isActive is false when no applet stub is set, as when main builds this object, so only a
        // running applet gets the Resource with its applet context.
        resource = isActive() ? new taltafen.misc.Resource(args, getAppletContext())
            : new taltafen.misc.Resource(args);
        taltafen.data.FileConvertion fileConvertion =
            new taltafen.data.FileConvertion();
        String startingFile = resource.getString("StartingFile");
        if (startingFile.equals("")) {
            startingFile = "local://vocabulary.txt";
        }
        // The background load applies only to that bundled local file and only when a CatStruct
        // name is set; any other file is read on this thread in the else branch.
        if (startingFile.startsWith("local://")
            && startingFile.endsWith("/vocabulary.txt")
            && (!resource.getString("CatStruct").equals(""))) {
            String categoryStructureFile =
                "local://vocabularyCatStruct.txt";
            String categoryStructureName = resource.getString("CatStruct");
            try {
                java.io.InputStream catStructIn =
                    taltafen.misc.Resource.openStream(categoryStructureFile);
                // On failure categories stays null, and the vocabulary is then read here, before
                // buildLayout reads the category count.
                categories = fileConvertion.loadCategoryStructure(catStructIn, categoryStructureName);
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
            }
            // Loads the tree and translator in the background, or here without categories; this
            // thread may overwrite categories once it finishes.
            vocLoader = new VocabularyLoader(this, fileConvertion, startingFile);
            if (categories == null) {
                // Calling run directly executes it on this thread without starting it, so isAlive
                // stays false and translator is set before buildLayout.
                vocLoader.run();
            } else {
                vocLoader.start();
            }
        } else {
            // The root node's user object serves as the category structure, and the translator is
            // ready before buildLayout, so waitForTranslator returns at once.
            treeModel = fileConvertion.readFile(startingFile);
            categories = (taltafen.data.CategoryStructure) ((javax.swing.tree.DefaultMutableTreeNode) treeModel.getRoot()).getUserObject();
            translator = new taltafen.action.Translator(treeModel, resource);
        }
    }

    private void buildLayout() {
        setLayout(new java.awt.BorderLayout(5, 5));

        java.awt.Panel topPanel = new java.awt.Panel();
        topPanel.setLayout(new java.awt.GridLayout(2, 2, 5, 5));
        java.awt.Label fromLabel = new java.awt.Label(resource.getText(
                    "From"));
        java.awt.Label toLabel = new java.awt.Label(resource.getText("To"));

        fromChoice = new java.awt.Choice();
        toChoice = new java.awt.Choice();

        // Both lists get the same order, so a selected index is the category index later stored as
        // SearchFrom or TranslateTo.
        for (int i = 0; i < categories.getCategoryCount(); i++) {
            fromChoice.add(categories.getCategoryName(i));
            toChoice.add(categories.getCategoryName(i));
        }

        // Select the correct language
        fromChoice.select(resource.getInt("SearchFrom"));
        // Choice.select throws IllegalArgumentException for an index outside the list, such as 6
        // when there are six categories.
        toChoice.select(resource.getInt("TranslateTo"));

        topPanel.add(fromLabel);
        topPanel.add(toLabel);
        topPanel.add(fromChoice);
        topPanel.add(toChoice);
        add(topPanel, java.awt.BorderLayout.NORTH);

        // Middle area
        java.awt.Panel middlePanel = new java.awt.Panel(new java.awt.GridLayout(2, 1));

        java.awt.Panel inputPanel = new java.awt.Panel();
        inputPanel.setLayout(new java.awt.BorderLayout());
        inputArea = new java.awt.TextArea(5, 15);
        inputArea.addKeyListener(this);
        inputArea.setFont(new Font("Serif", Font.PLAIN, 24));
        inputPanel.add(inputArea, java.awt.BorderLayout.CENTER);
        java.awt.Panel inputButtons = new java.awt.Panel(new java.awt.FlowLayout(
                    java.awt.FlowLayout.CENTER, 5, 5));
        translateButton = new java.awt.Button(resource.getText(
                    "search.Translate"));
        translateButton.addActionListener(this);
        // The group makes the three boxes radio buttons. An empty or Inactive DynamicTranslate
        // selects Inactive, while a value matching none of the three selects no box; keyTyped then
        // appends each non-letter key to the output without translating.
        java.awt.CheckboxGroup checkboxGroup = new java.awt.CheckboxGroup();
        String dynamicTranslate = resource.getString("DynamicTranslate");
        inactiveBox = new java.awt.Checkbox(resource.getText("search.Inactive"),
                checkboxGroup,
                (dynamicTranslate.equals("") || dynamicTranslate.equals("Inactive")));
        asITypeBox = new java.awt.Checkbox(resource.getText("search.AsIType"),
                checkboxGroup, dynamicTranslate.equals("AsIType"));
        perLineBox = new java.awt.Checkbox(resource.getText("search.PerLine"),
                checkboxGroup, dynamicTranslate.equals("PerLine"));
        inputButtons.add(translateButton);
        inputButtons.add(inactiveBox);
        inputButtons.add(asITypeBox);
        inputButtons.add(perLineBox);
        inputPanel.add(inputButtons, java.awt.BorderLayout.SOUTH);
        middlePanel.add(inputPanel);

        java.awt.Panel outputPanel = new java.awt.Panel();
        outputPanel.setLayout(new java.awt.BorderLayout());
        outputArea = new java.awt.TextArea(5, 15);
        outputArea.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN,
                24));
        outputArea.setForeground(java.awt.Color.BLUE);
        outputPanel.add(outputArea, java.awt.BorderLayout.CENTER);
        java.awt.Panel copyright = new java.awt.Panel();
        copyright.setLayout(new java.awt.GridLayout(2, 1, 0, 3));
        websiteButton = new java.awt.Button(
                "www.vocabsite.example");
        // Listener to open the default browser with the website
        websiteButton.addActionListener(new BrowserLinkListener(this, resource.isApplet() ? this : null));
        copyright.add(new java.awt.Label("\u00a9 Copyright 1998 - 2009 Softhouse"));
        copyright.add(websiteButton);
        if (! resource.isApplet()) {
            outputPanel.add(copyright, java.awt.BorderLayout.SOUTH);
        }
        middlePanel.add(outputPanel);
        add(middlePanel, java.awt.BorderLayout.CENTER);
    }

    void setTreeModel(javax.swing.tree.DefaultTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    javax.swing.tree.DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    void setCategories(taltafen.data.CategoryStructure categories) {
        this.categories = categories;
    }

    void setTranslator(taltafen.action.Translator translator) {
        this.translator = translator;
    }

    taltafen.misc.Resource getResource() {
        return resource;
    }

    /**
     * Waits for the translator unless its load has failed; false when there is none to use, or
     * when the wait is interrupted.
     */
    private boolean waitForTranslator() {
        try {
            // Polls every 100 ms. When translator is already set, short-circuit evaluation skips
            // vocLoader, which is null after a synchronous load. If the thread ends without
            // setting translator, the loop stops and false follows.
            while ((translator == null) && vocLoader.isAlive()) {
                Thread.sleep(100);
            }
        } catch (InterruptedException ie) {
            return false;
        }

        return translator != null;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        // Update the config
        resource.setString("SearchFrom", "" + fromChoice.getSelectedIndex());
        resource.setString("TranslateTo", "" + toChoice.getSelectedIndex());

        if (!waitForTranslator()) {
            return;
        }

        String vocabulary = inputArea.getText();
        String translation = translator.translate(vocabulary);
        outputArea.setText(translation);
    }

    public void keyTyped(java.awt.event.KeyEvent event) {
        // Do nothing when there is no automatic update
        if (inactiveBox.getState()) {
            return;
        }

        // Letters never trigger anything. In AsIType mode the key that ends a word (space,
        // punctuation, '\n') translates it, and in PerLine mode only '\n' does, so a '\r' key is
        // dropped there.
        char key = event.getKeyChar();

        // Do nothing when char is text
        if (java.lang.Character.isLetter(key)) {
            return;
        }

        // Do nothing when char is control char except newline
        if (java.lang.Character.isISOControl(key)
            && ((key != '\n') && (key != '\r'))) {
            return;
        }

        // Do nothing in PerLine mode besides newline
        if ((key != '\n') && perLineBox.getState()) {
            return;
        }

        // Get text in input area
        String inText = inputArea.getText();

        // Position to get the word from
        int wPos = inputArea.getCaretPosition() - 1;

        // Keep the word position inside the text
        while (wPos >= inText.length()) {
            // Pulls wPos back to the last index if the caret sits past the end of the text,
            // keeping charAt below in range.
            wPos--;
        }

        // Don't translate newline
        if ((wPos >= 0) && (inText.charAt(wPos) == '\n')) {
            // One '\n' and then one '\r' are skipped in that order, so for text ending in "\r\n"
            // wPos moves back past both.
            wPos--;
        }

        // Don't translate carriage return
        if ((wPos >= 0) && (inText.charAt(wPos) == '\r')) {
            wPos--;
        }

        // Get the word to translate
        String word = "";

        while ((wPos >= 0)
            && (((java.lang.Character.isLetter(inText.charAt(wPos))
                && asITypeBox.getState())
                || ((inText.charAt(wPos) != '\n') && perLineBox.getState())))) {
            word = inText.charAt(wPos) + word;
            wPos--;
        }

        // Check if there is a word to translate
        if (word.equals("")) {
            // When nothing was gathered, e.g. after a second space in a row, only the typed char
            // is appended, without waiting for the translator.
            outputArea.append("" + key);
        } else {
            if (!waitForTranslator()) {
                return;
            }

            // Update config
            resource.setString("SearchFrom", "" +
                fromChoice.getSelectedIndex());
            resource.setString("TranslateTo", "" +
                toChoice.getSelectedIndex());
            // This Translator was built with the same Resource just updated. Its result is
            // followed by the triggering key, so the input's spaces and newlines also separate the
            // output.
            String translation = translator.translate(word);
            outputArea.append(translation + key);
        }
    }

    public void keyPressed(java.awt.event.KeyEvent event) {
    }

    public void keyReleased(java.awt.event.KeyEvent event) {
    }

    /**
     * Loading waits for start, where isActive already reports true, so loadConfig picks the
     * applet-context Resource.
     */
    public void init() {
    }

    /**
     * Applet entry: builds everything on the first start; a later start keeps what it built.
     */
    public void start() {
        if (resource == null) {
            loadConfig(taltafen.misc.Resource.getAppletArguments(this));
            buildLayout();
        }
    }

    public static void main(String[] args) {
        AWTJLearnIt applet = new AWTJLearnIt(args);

        // For standalone viewing
        java.awt.Frame mainFrame = new java.awt.Frame("Basic TaltaFen");
        javax.swing.ImageIcon icon = taltafen.misc.Resource.getImageIcon("iconAWTJLIt.gif");

        if (icon != null) {
            mainFrame.setIconImage(icon.getImage());
        }

        mainFrame.add(applet);
        mainFrame.pack();
        mainFrame.show();
        // show makes the frame visible; closing it then exits the JVM through ExitOnCloseListener.
        mainFrame.addWindowListener(new ExitOnCloseListener());
    }
}
