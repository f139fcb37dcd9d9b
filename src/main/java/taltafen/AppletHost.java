/*
 * Runs the applet class named by the first argument inside an AWT frame, with this object serving
 * as both its stub and its context. main creates the applet, attaches the host as its stub, shows
 * the frame, then calls init and start. Closing the window calls stop and destroy, then disposes
 * the frame. Parameters come from the remaining arguments and are matched by lowercase name.
 * Streams are kept as byte arrays, and each read gets a fresh stream over them.
 */
package taltafen;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import taltafen.misc.BrowserControl;

/**
 * Applet host example: does a browser's part for one applet, since no browser runs applets any
 * more. Usage: AppletHost taltafen.TaltaFen|taltafen.AWTJLearnIt [name=value ...]
 * Code base and document base are the working folder; the name=value arguments are the applet's
 * parameters; streams are kept in memory; showDocument opens the address in a browser.
 */
@SuppressWarnings("removal")
public final class AppletHost extends WindowAdapter implements AppletStub, AppletContext {

    private final Applet applet;
    private final Frame frame;
    private final URL base;
    /**
     * Keys are stored lowercased and looked up lowercased, so parameter names match regardless of
     * case; a repeated name replaces the earlier value.
     */
    private final Map<String, String> parameters = new HashMap<>();
    /**
     * Each stream's bytes are kept whole, so every getStream call starts reading from the
     * beginning and readers never share a position.
     */
    private final Map<String, byte[]> streams = new HashMap<>();
    /**
     * True from just before start until the window is closing; isActive returns it.
     */
    private boolean active;

    private AppletHost(Applet applet, String[] args) throws IOException {
        this.applet = applet;
        // URL of the working folder; relative addresses such as "words.txt" resolve inside it.
        base = new java.io.File("").getAbsoluteFile().toURI().toURL();
        // Starts at 1 because args[0] is the class name; "Size=12" is stored as "size" → "12", and
        // "a=b=c" as "a" → "b=c", since the first '=' splits.
        for (int i = 1; i < args.length; i++) {
            int ix = args[i].indexOf('=');
            parameters.put(args[i].substring(0, ix).toLowerCase(), args[i].substring(ix + 1));
        }
        frame = new Frame(args[0]);
        frame.add(applet);
        frame.addWindowListener(this);
    }

    public static void main(String[] args) throws Exception {
        // The class is instantiated through its no-argument constructor.
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        AppletHost host = new AppletHost(applet, args);
        // Set before init so that getParameter, getCodeBase and getDocumentBase already answer
        // during init.
        applet.setStub(host);
        host.frame.setSize(800, 600);
        host.frame.setVisible(true);
        applet.init();
        // Set before start so isActive reports true while start runs.
        host.active = true;
        applet.start();
        // Lays out the components the applet added during init and start.
        host.frame.validate();
    }

    public void windowClosing(WindowEvent e) {
        // Cleared first so isActive is false during stop and destroy.
        active = false;
        try {
            applet.stop();
            applet.destroy();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        frame.dispose();
    }

    // AppletStub
    public boolean isActive() { return active; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return parameters.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    /**
     * Only the applet is resized; the frame keeps its size.
     */
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    public void showDocument(URL url) { BrowserControl.displayURL(url.toString(), null, true); }
    /**
     * The target is ignored; every document opens through the one-argument form.
     */
    public void showDocument(URL url, String target) { showDocument(url); }
    public void showStatus(String status) { System.out.println(status); }

    /**
     * A null stream removes the key; otherwise the stream is read to its end here.
     */
    public void setStream(String key, InputStream stream) throws IOException {
        if (stream == null) {
            streams.remove(key);
        } else {
            streams.put(key, stream.readAllBytes());
        }
    }

    public InputStream getStream(String key) {
        byte[] bytes = streams.get(key);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    public Iterator<String> getStreamKeys() { return streams.keySet().iterator(); }
}
