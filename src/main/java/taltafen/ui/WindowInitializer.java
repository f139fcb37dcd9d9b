package taltafen.ui;

import taltafen.misc.StringUtils;

/**
 * Runs on the event thread through invokeAndWait in MainFrame.showWindow.
 */
final class WindowInitializer implements Runnable{

    private final MainFrame frame;

    WindowInitializer(MainFrame f) {
        this.frame = f;
    }

    public final void run() {
        // Pack first, so a stored size overrides the packed one.
        frame.pack();

        // check if alwayontop is needed
        if (MainFrame.getController(this.frame).getResource().getBoolean(
                "AlwaysOnTop")) {
            frame.applyAlwaysOnTop(true);
        }

        // resize the window
        String size = MainFrame.getController(this.frame).getResource().
                      getString("WindowSize");
        if (size != null && !size.equals("")) {
            // Needs at least two numbers. MainFrame stores them as width_height.
            int[] sizes = StringUtils.splitDefault(size);
            this.frame.setSize(sizes[0], sizes[1]);
        }

        // relocate the windows
        String location = MainFrame.getController(this.frame).getResource().
                          getString("WindowLocation");
        if (location != null && !location.equals("")) {
            // MainFrame stores the location as x_y.
            int[] locations = StringUtils.splitDefault(location);
            this.frame.setLocation(locations[0], locations[1]);
        } else {
            // No stored location: center the window on the screen
            Windows.centerWindow(this.frame, null);
        }

        // Listen to moves, resizes and closing only after the window is set up
        this.frame.addComponentListener(this.frame);
        // Window events, including closing, reach the frame only from here on.
        this.frame.addWindowListener(this.frame);
        // windowClosing decides; a Cancel in Exit keeps the window open.
        this.frame.setDefaultCloseOperation(MainFrame.DO_NOTHING_ON_CLOSE);

        // show the window
        this.frame.setVisible(true);
    }
}
