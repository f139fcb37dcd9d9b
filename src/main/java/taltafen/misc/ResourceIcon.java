/*
 * A lazily loaded icon that reports a fixed size and fetches the real icon through
 * Resource.getImageIcon only on the first paintIcon or getImage call, then keeps it in loadedIcon
 * for later calls.
 */
package taltafen.misc;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An efficient on-demand icon loader that avoids loading the icon until it is actually painted.
 */
public final class ResourceIcon extends ImageIcon {

	private ImageIcon loadedIcon;
	private String resourceName;
	private int width;
	private int height;

	public ResourceIcon(String resourceName) {
		this(resourceName, 16, 16);
		// A name ending in "24.gif" reports 24 by 24; for example, "open24.gif" gives 24 and
		// "open.gif" keeps 16.
		if (resourceName.endsWith("24.gif")) {
			width = 24;
			height = 24;
		}
	}

	public ResourceIcon(String resourceName, int _width, int _height) {
		this.resourceName = resourceName;
		width = _width;
		height = _height;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		if (loadedIcon == null) {
			loadedIcon = Resource.getImageIcon(resourceName);
		}
		loadedIcon.paintIcon(c, g, x, y);
	}

	/**
	 * The width comes from the constructor, not from the loaded image, so layout never triggers
	 * loading.
	 */
	public final int getIconWidth() {
		return width;
	}

	public final int getIconHeight() {
		return height;
	}

	public final Image getImage() {
		if (loadedIcon == null) {
			loadedIcon = Resource.getImageIcon(resourceName);
		}
		return loadedIcon.getImage();
	}
}
