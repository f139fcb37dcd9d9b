/*
 * Starts the vocabulary program in one of four ways: as an applet through start, or from main as a
 * command-line converter or word translator (-cmd), as the AWT basic version (-basic), or as the
 * full window application. In the applet, start builds a StartupPanel only for the listed code
 * bases and keeps its Session in settings, which stop and destroy later use to save the settings.
 * The window path builds the MainFrame, an optional splash and the StartupPanel, then shows a
 * registration prompt. Exceptions from main end in an error window and move the local
 * configuration file aside.
 */
package taltafen;

import taltafen.ui.MainFrame;
import taltafen.ui.StartupPanel;
import taltafen.ui.component.SplashWindow;

public final class TaltaFen extends javax.swing.JApplet {
    /**
     * Set only by main; in the applet it stays null, so stop and destroy skip hiding a frame.
     */
    private MainFrame frame;
    /**
     * Session from the StartupPanel; null in the applet when no listed code base matched.
     */
    private taltafen.action.Session settings;

    public final void init() {
    }

    public final void start() {
        try {

            String[] args = taltafen.misc.Resource.getAppletArguments(this);
            // The code base decides whether the panel is built at all; the document base below
            // decides only the watermark.
            String code = getCodeBase().toString();
            String doc = getDocumentBase().toString();

            // Applet could be valid from my Web sites
            if (code.startsWith("http://www.softhouse.example/")
                |
                    code.startsWith(
                        "http://www.softhouse2.example/")
                |
                    code.startsWith(
                        "http://www.vocabsite.example/")
                |
                    code.startsWith(
                        "http://www.filetool.example/")
            ) {
                // Reached when any of the four prefixes matches; the tests are joined with the
                // non-short-circuit |, so all four run. With no match the content pane stays empty
                // and settings stays null.
                javax.swing.JComponent jlivePanel = new StartupPanel(this, args);
                // The cast reaches getApp, whose Session is kept for saving in stop and destroy.
                settings = ((StartupPanel) jlivePanel).getApp();
                getContentPane().add(jlivePanel);
            }

            // Only show the watermark if the User is a stranger
            if (((doc.indexOf(".softhouse.example/") == - 1)
                ||
                    (doc.indexOf(".softhouse.example/")
                        >= doc.indexOf("/", 8)))
                && (! doc.startsWith(
                        "http://www.vocabsite.example/"))
            ) {
                // Shown unless the document base is on the listed host. Searching for the first
                // '/' from index 8 skips the scheme's "//", so a host ending in that domain puts
                // the match before that slash (e.g. index 10 against 28). The same text found only
                // in the path lies past the slash, and the watermark shows.
                javax.swing.JComponent label = new WatermarkPanel(this);
                javax.swing.JLayeredPane layeredPane = getRootPane().getLayeredPane();
                layeredPane.add(label, javax.swing.JLayeredPane.PALETTE_LAYER);
                // Bounds are set after adding: 150 by 15 pixels at the right edge, 5 pixels down,
                // using the applet width at start time; PALETTE_LAYER keeps the label above the
                // content pane.
                label.setBounds(getWidth() - 150, 5, 150, 15);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        if (frame != null) {
            frame.setVisible(false);
        }

        // Store settings for the applet
        try {
            // The settings Properties are written to a byte array and handed to the applet context
            // as a stream under the key TaltaFen.ini, which the context keeps per code base.
            java.io.ByteArrayOutputStream ids = new java.io.ByteArrayOutputStream();
            settings.getResource().getSettings().store(ids, "");
            ids.close();

            java.io.ByteArrayInputStream iis = new java.io.ByteArrayInputStream(ids.toByteArray());
            getAppletContext().setStream("TaltaFen.ini", iis);
            iis.close();
        } catch (Throwable t) {
            // Any failure while saving is printed, and stop still returns normally.
            t.printStackTrace();
        }
    }

    /**
     * Saves nothing when the code base check failed in start, since settings is then null.
     */
    public final void destroy() {
        if (frame != null) {
            frame.setVisible(false);
        }

        // Saving needs a session, applet mode and a writable resource; the target name comes from
        // the SettingFile applet parameter.
        if ((settings != null) && settings.getResource().isApplet()
            && (! settings.getResource().isReadOnly())) {
            taltafen.action.SettingsStore.saveSettings(settings,
                getParameter("SettingFile"));
        }
    }

    public final String getAppletInfo() {
        return
            "TaltaFen Applet version 5.0\n(c) Copyright 1997-2009 Softhouse\ne-mail: support@vocabsite.example\nURL: http://www.vocabsite.example/";
    }

    public static void main(String[] args) {
        try {
            // Use the screen menu bar on Mac OS
            java.lang.System.setProperty("apple.laf.useScreenMenuBar",
                "true");

            // Application name in the Mac OS menu
            java.lang.System.setProperty("com.apple.mrj.application.apple.menu.about.name",
                "TaltaFen");

            // Check if a command is given
            if ((args.length > 0) && args[0].equals("-cmd")) {
                // Defaults when -file or -outFile is absent; a relative outFile is resolved
                // against the working directory.
                String inFile = "vocabulary.txt";
                String outFile = "out.txt";

                // With -cmd alone the usage text is printed and nothing is converted.
                if (args.length == 1) {
                    System.out.println("Usage: ");
                    System.out.println(
                        "java taltafen.TaltaFen -cmd -translate wordToTranslate from to");
                    System.out.println("   Translate a word from the language <from> to <to>");
                    System.out.println("   where from and to numbers between 0 and 5");
                    System.out.println();
                    System.out.println(
                        "java taltafen.TaltaFen -cmd [-file=inputFile] [-outFile=outputFile] [-toHTML]");
                    System.out.println("  Convert a file to another file according to the options:");
                    System.out.println("   -toHTML   : will save the output file in HTML");
                    System.out.println("   -showAttr : will save the attributes");
                    System.out.println("   -levelMin : will save from that level");
                    System.out.println("   -levelMax : will save below that level");
                    System.out.println("   -sections : will save this sections");
                    System.out.println("   -separator : set the separator between 2 words");
                    System.out.println("   -separatorInfo : set the separator between 2 attributes");
                    System.out.println("   -beforeLE : text that should be before an element");
                    System.out.println("   -afterLE : text that should be after an element");
                    System.out.println("   -beforeTree : text that should be at the beginning");
                    System.out.println("   -afterTree : text that should be at the end");
                    return;
                }

                // Set the options
                boolean showAttr = false;
                // Null means the option was not given, so the converter keeps its own setting for
                // it; beforeTree and afterTree default to empty and are concatenated as they are.
                String separator = null;
                String separatorInfo = null;
                String beforeLE = null;
                String afterLE = null;
                String beforeCat = null;
                String afterCat = null;
                String beforeTree = "";
                String afterTree = "";
                // 0 means no -translate was given, since index 0 always holds -cmd.
                int translateIndex = 0;
                taltafen.data.FileConvertion fileConvertion =
                    new taltafen.data.FileConvertion();

                // Every argument is tested against every option, and a value is read from the next
                // argument, so a repeated option keeps its last value. Only -file is matched
                // case-sensitively.
                for (int index = 0; index < args.length; index++) {
                    if (args[index].equals("-file")) {
                        inFile = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-showAttr")) {
                        showAttr = true;
                        // no argument
                    }

                    if (args[index].equalsIgnoreCase("-toHTML")) {
                        fileConvertion.enableHtml();
                        // no argument
                    }

                    if (args[index].equalsIgnoreCase("-levelMin")) {
                        fileConvertion.setLevelMin(Integer.parseInt(args[index + 1]));
                    }

                    if (args[index].equalsIgnoreCase("-levelMax")) {
                        fileConvertion.setLevelMax(Integer.parseInt(args[index + 1]));
                    }

                    if (args[index].equalsIgnoreCase("-sections")) {
                        fileConvertion.setColumnIndices(taltafen.misc.StringUtils.splitDefault(
                                args[index + 1]));
                    }

                    if (args[index].equalsIgnoreCase("-separator")) {
                        separator = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase(
                                "-separatorInfo")) {
                        separatorInfo = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-beforeLE")) {
                        beforeLE = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-afterLE")) {
                        afterLE = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-beforeCat")) {
                        beforeCat = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-afterCat")) {
                        afterCat = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-beforeTree")) {
                        beforeTree = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-afterTree")) {
                        afterTree = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-outFile")) {
                        outFile = args[index + 1];
                    }

                    if (args[index].equalsIgnoreCase("-translate")) {
                        // The word at index+1 is translated from the language number at
                        // index+2 to that at index+3.
                        translateIndex = index;
                        // These parses only check the language numbers: a non-numeric one throws
                        // NumberFormatException to the outer catch, which opens the error window
                        // before any file is read.
                        Integer.parseInt(args[index + 2]);
                        Integer.parseInt(args[index + 3]);
                    }
                }

                // Translate the word with the vocabulary of the input file instead of converting it
                if (translateIndex > 0) {
                    // For "-cmd -translate cat 0 1", translateIndex is 1, the word is args[2] and
                    // the languages are args[3] and args[4]. They reach the Translator built on
                    // inFile's tree through a new Resource, and conversion is skipped.
                    taltafen.misc.Resource resource = new taltafen.misc.Resource(args);
                    resource.setString("SearchFrom", args[translateIndex + 2]);
                    resource.setString("TranslateTo", args[translateIndex + 3]);
                    System.out.println(new taltafen.action.Translator(
                            fileConvertion.readFile(inFile), resource).translate(
                            args[translateIndex + 1]));
                    return;
                }

                // Set output
                fileConvertion.setShowAttributes(showAttr);

                // A lone -separator is used for both separators; -separatorInfo without -separator
                // is ignored.
                if (separator != null) {
                    if (separatorInfo != null) {
                        fileConvertion.setSeparators(separator,
                            separatorInfo);
                    } else {
                        fileConvertion.setSeparators(separator, separator);
                    }
                }

                // A missing side of the pair becomes the empty string, so -afterLE alone still
                // applies.
                if (beforeLE != null) {
                    if (afterLE != null) {
                        fileConvertion.setElementDelimiters(beforeLE, afterLE);
                    } else {
                        fileConvertion.setElementDelimiters(beforeLE, "");
                    }
                } else if (afterLE != null) {
                    fileConvertion.setElementDelimiters("", afterLE);
                }

                // Category delimiters follow the same pattern as the element delimiters above.
                if (beforeCat != null) {
                    if (afterCat != null) {
                        fileConvertion.setCategoryDelimiters(beforeCat,
                            afterCat);
                    } else {
                        fileConvertion.setCategoryDelimiters(beforeCat, "");
                    }
                } else if (afterCat != null) {
                    fileConvertion.setCategoryDelimiters("", afterCat);
                }

                // Do the translation
                String content = beforeTree
                    + fileConvertion.convert(fileConvertion.readFile(inFile), false) + afterTree;

                // Write out the result
                if (outFile != null) {
                    java.io.FileOutputStream fos;
                    java.io.DataOutputStream dos;

                    try {
                        fos = new java.io.FileOutputStream(outFile);
                        dos = new java.io.DataOutputStream(fos);
                        try {
                            // writeBytes keeps only the low byte of each char of the escaped text.
                            dos.writeBytes(taltafen.misc.StringUtils.escapeUnicode(
                                    content));
                        } finally {
                            // Closing dos also closes fos, so the second close does nothing more.
                            dos.close();
                            fos.close();
                        }
                    } catch (java.io.IOException ie) {
                        // A write failure is printed, and main returns normally instead of
                        // reaching the error window.
                        ie.printStackTrace();
                    }
                } else {
                    System.out.println(content);
                }
            }
            // Check if the user wants the bare bone
            else if ((args.length > 0) && args[0].equals("-basic")) {
                // -basic passes the whole args array, flag included, to the AWT version.
                AWTJLearnIt.main(args);
            } else {
                // This object only carries frame and settings; no applet life-cycle method runs on
                // it.
                TaltaFen taltaFen = new TaltaFen();

                if (taltaFen.frame == null) {
                    long startTime = java.lang.System.currentTimeMillis();
                    taltaFen.frame = new MainFrame();
                    SplashWindow splash = null;
                    boolean showSplash =
                        true;

                    // Own splash screen only when java.awt.SplashScreen is missing
                    try {
                        // -nosplashscreen matters only when this lookup fails; with the class
                        // present, showSplash is false regardless.
                        java.lang.Class.forName("java.awt.SplashScreen");
                        showSplash =
                            false;
                    } catch (java.lang.ClassNotFoundException cnfe) {
                        if (taltafen.misc.Resource.hasArgument(args,
                                    "-nosplashscreen")) {
                            showSplash =
                                false;
                        }
                    }

                    if (showSplash) {
                        // Show splash screen
                        splash = new SplashWindow("SplashScreen.jpg", taltaFen.frame);
                    }

                    // Its Session is the one used below for the applet-mode check and the
                    // registration dialog.
                    StartupPanel startupPanel = new StartupPanel(taltaFen.frame, args);
                    taltaFen.settings = startupPanel.getApp();

                    javax.swing.ImageIcon icon = taltafen.misc.Resource.getImageIcon("iconJLIt.gif");

                    if (icon != null) {
                        taltaFen.frame.setIconImage(icon.getImage());
                    }

                    // Build the main panel
                    taltaFen.frame.setTitle(
                        startupPanel.getName());
                    taltaFen.frame.addMainPanel(startupPanel);

                    // The splash goes away after the main panel is in place and before the frame
                    // is shown.
                    if (splash != null) {
                        splash.dispose();
                    }

                    taltaFen.frame.showWindow();
                    // Stays true, so the dialog appears, unless a key file is found and its
                    // checked entry matches.
                    boolean showRegistration = true;

                    // Look for a registration key unless running as applet
                    if (! startupPanel.getApp().getResource().isApplet()) {
                        // When no stream is returned the dialog is shown; in applet mode no file
                        // is looked for at all.
                        java.io.InputStream keysInput = taltafen.misc.Resource.getInputStream(
                                "registrationTaltaFen.txt");

                        if (keysInput != null) {
                            java.util.Properties keys = new java.util.Properties();

                            try {
                                keys.load(keysInput);
                                keysInput.close();

                                // Check only the 1st one
                                java.util.Enumeration keyEnum = keys.keys();

                                // Properties is a Hashtable, so keys() follows hash order; with
                                // several entries, which one is checked does not follow their
                                // order in the file.
                                if (keyEnum.hasMoreElements()) {
                                    String key = (String) keyEnum.nextElement();
                                    // A value that is not an integer throws, and the empty catch
                                    // leaves showRegistration true.
                                    int value = Integer.parseInt(keys.getProperty(
                                                key));

                                    // Check if it is a valid code
                                    if (taltafen.misc.StringUtils.isUnhashedMatch(
                                                key, value)) {
                                        showRegistration = false;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Elapsed milliseconds since startTime, printed to standard output.
                    System.out.println("Time to start: " +
                        (System.currentTimeMillis() - startTime));

                    // Ask the user to register
                    if (showRegistration) {
                        final taltafen.ui.component.RegistrationDialog registration =
                            new taltafen.ui.component.RegistrationDialog(startupPanel.getApp(),
                                taltaFen.frame);
                        registration.pack();
                        taltafen.ui.Windows.centerWindow(registration, taltaFen.frame);
                        registration.setVisible(true);
                    }

                    // Done running
                    return;
                } else {
                    taltaFen.frame.pack();
                    taltaFen.frame.setVisible(true);
                }
            }
        } catch (Exception e) {
            // Exceptions escaping any mode of main end here; the trace goes to standard error
            // first.
            e.printStackTrace();
            java.lang.System.err.println("Please report this problem to support@vocabsite.example");
            java.lang.System.err.println(
                "with a description of what you did when you got this error.");

            javax.swing.JPanel errorPanel =
                new javax.swing.JPanel(new java.awt.BorderLayout(5, 5));
            errorPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5,
                    5));
            errorPanel.add(new javax.swing.JLabel(
                    "An error has been detected, please report and restart."),
                java.awt.BorderLayout.NORTH);
            java.io.StringWriter errors = new java.io.StringWriter();
            e.printStackTrace(new java.io.PrintWriter(errors));
            String errorMessage = "Please report the error to support@vocabsite.example"
                +
                "\n\n" + e.getClass().getName() + "\n" + e.getMessage() +
                "\n" + errors.toString() + "\n\n" + "Thank you.";
            errorPanel.add(new javax.swing.JScrollPane(
                    new javax.swing.JTextArea(errorMessage)),
                java.awt.BorderLayout.CENTER);
            javax.swing.JFrame errorFrame = taltafen.ui.Windows.createFrame(errorPanel,
                    null);
            // Closing the error window ends the JVM.
            errorFrame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
            errorFrame.setTitle("Error");

            // Move the configuration away, or delete it when that fails
            java.io.File confFile = new java.io.File(
                    "TaltaFen.ini");

            // The file is relative to the working directory. If renameTo returns false,
            // deleteOnExit removes the file only when the JVM ends, e.g. when the error window is
            // closed.
            if (confFile.exists()) {
                boolean confDeleted = confFile.renameTo(new java.io.File(
                            "TaltaFen_error.ini"));

                if (! confDeleted) {
                    confFile.deleteOnExit();
                }
            }
        }
    }
}
