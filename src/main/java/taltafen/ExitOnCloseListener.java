/*
 * Exits the JVM with status 0 as soon as the window is asked to close.
 */
package taltafen;

final class ExitOnCloseListener extends java.awt.event.WindowAdapter {
    public final void windowClosing(java.awt.event.WindowEvent event) {
        java.lang.System.exit(0);
    }
}
