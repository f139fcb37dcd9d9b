/*
 * Opens the fixed site address through BrowserControl when the website button is pressed, passing
 * the container given at construction, which AWTJLearnIt leaves null outside an applet.
 */
package taltafen;

final class BrowserLinkListener implements java.awt.event.ActionListener {
    private final java.awt.Container container;
    private static final String WEBSITE = "http://www.vocabsite.example/";

    BrowserLinkListener(AWTJLearnIt owner, java.awt.Container container) {
        this.container = container;
    }

    public final void actionPerformed(java.awt.event.ActionEvent event) {
        // Try and use the default browser
        taltafen.misc.BrowserControl.displayURL(WEBSITE, container, true);
    }
}
