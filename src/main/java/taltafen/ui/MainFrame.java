package taltafen.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import taltafen.action.SettingsStore;
import taltafen.action.Session;

/**
 * A main frame of the program.
 *
 */
public final class MainFrame extends JFrame implements ComponentListener,
                                                       WindowListener,
                                                       PropertyChangeListener{
    /**
     * Reference to Core application controller
     */
    private Session controller;

    /**
     * Creates a new JFrame instance.
     */
    public MainFrame() {
    }

    /**
     * Add the panels to the MainFrame.
     *
     * @param startupPanel The startup panel that contains everything.
     */
    public final void addMainPanel(StartupPanel startupPanel) {
        // Must be called before showWindow, because the setup and every listener method read
        // controller.
        this.controller = startupPanel.getApp();

        getAccessibleContext().setAccessibleDescription(
                "Main frame of TaltaFen application");
        // Lets an "AlwaysOnTop" change take effect while the window is open.
        this.controller.getResource().getChangeSupport().
                        addPropertyChangeListener(this);

        // add to the mainframe
        getContentPane().add(startupPanel);
    }

    /**
     * Make the mainframe visisble.
     */
    public final void showWindow() {
        try {
            // Blocks until the window is set up and shown. Calling it from the event thread throws
            // an Error, which this catch does not handle.
            SwingUtilities.invokeAndWait(new WindowInitializer(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply the always on top privilege to the windows.
     */
    public final void applyAlwaysOnTop(boolean set) {
        try {
            // setAlwaysOnTop is looked up by reflection, so on a runtime without that method the
            // call does nothing.
            Class[] params = new Class[] {
                             boolean.class
            };
            Object[] args = new Object[] {
                            set ? Boolean.TRUE : Boolean.FALSE
            };
            // Every failure, including a missing method, is silently ignored.
            getClass().getMethod("setAlwaysOnTop", params).invoke(this, args);
        } catch (Throwable e) {}
    }

    public final void componentHidden(ComponentEvent ce) {}

    public final void componentMoved(ComponentEvent ce) {
        // Every move is stored as "x_y", and WindowInitializer reads it back on the next start.
        this.controller.getResource().setString("WindowLocation",
                                               getX() + "_" + getY());
    }

    public final void componentResized(ComponentEvent ce) {
        // Stored as "width_height" for WindowInitializer.
        this.controller.getResource().
                        setString("WindowSize", getWidth() + "_" + getHeight());
    }

    public final void componentShown(ComponentEvent ce) {}
    public final void windowActivated(WindowEvent e) {}
    public final void windowClosed(WindowEvent e) {}

    /**
     * If the settings file was changed on disk, the frame is just hidden and
     * disposed; otherwise the "Exit" action is run.
     */
    public final void windowClosing(WindowEvent e) {
        if (this.controller.getResource().isModified()) {
            setVisible(false);
            dispose();
        } else {
            SettingsStore exitAction = new SettingsStore("Exit", this.controller);
            // The Exit action hands the event on to Save, which reads its source.
            exitAction.actionPerformed(new ActionEvent(getRootPane(), ActionEvent.ACTION_PERFORMED, "Exit"));
        }
    }

    public final void windowDeactivated(WindowEvent e) {}
    public final void windowDeiconified(WindowEvent e) {}
    public final void windowIconified(WindowEvent e) {}
    public final void windowOpened(WindowEvent e) {}

    public final void propertyChange(PropertyChangeEvent pce) {
        if (pce.getPropertyName().equals("AlwaysOnTop")) {
            applyAlwaysOnTop(this.controller.getResource().
                             getBoolean("AlwaysOnTop"));
        }
    }

    /**
     * Lets WindowInitializer reach the session.
     */
    static Session getController(MainFrame mf) {
        return mf.controller;
    }
}
