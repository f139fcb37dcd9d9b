/*
 * A one-second Swing timer runs only while the bar is in a shown hierarchy, started by addNotify
 * and stopped by removeNotify. Each tick reads the runtime's memory in kilobytes, sets the maximum
 * to the heap taken and the value to the part in use, and writes both plus the heap limit as text.
 */
package taltafen.ui.component;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * The memory in use out of the memory taken, updated every second while shown.
 */
public final class MemoryMonitor extends JProgressBar implements ActionListener {

	private final Timer timer = new Timer(1000, this);

	public MemoryMonitor() {
		setName("Memory");
		setStringPainted(true);
		setPreferredSize(new Dimension(360, 40));
		// Fills the bar once before the timer first fires; the null event is never read.
		actionPerformed(null);
	}

	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	public void actionPerformed(ActionEvent e) {
		Runtime runtime = Runtime.getRuntime();
		// Shifting by 10 divides bytes by 1024, e.g. 268435456 bytes gives 262144 KB.
		int total = (int) (runtime.totalMemory() >> 10);
		int used = total - (int) (runtime.freeMemory() >> 10);
		setMaximum(total);
		setValue(used);
		setString(used + " KB / " + total + " KB (max " + (runtime.maxMemory() >> 10) + " KB)");
	}
}
