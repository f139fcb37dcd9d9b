/*
 * Viewport that paints a repeated 80-by-80 image after the default background. The tile is loaded
 * on the first paint. If loading throws, that paint goes on without a tile, and the load is tried
 * again on the next paint.
 */
package taltafen.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JViewport;

import taltafen.misc.Resource;

final class TiledViewport extends JViewport {

	private ImageIcon tile;

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (tile == null) {
			try {
				tile = Resource.loadScaledIcon("pink_fab.gif",
					80, 80);
			} catch (Exception e) {
				// paint without the background tile
			}
		}

		Dimension d = getSize();

		if (tile != null) {
			for (int y = 0; y < d.height; y += tile.getIconHeight()) {
				for (int x = 0; x < d.width; x += tile.getIconWidth()) {
					tile.paintIcon(this, g, x, y);
				}
			}
		}
		}
}
