/*
 * Tree that fills its whole area with a repeated 80-by-80 scaled image, and then lets the normal
 * tree painting draw over it.
 */
package taltafen.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

import taltafen.misc.Resource;
import taltafen.ui.component.tree.BaseTree;

final class TiledTree extends BaseTree {

	private ImageIcon tile = Resource.loadScaledIcon("pink_fab.gif",
					80, 80);

	TiledTree(final StartupPanel argTabFrame, final DefaultTreeModel dtm) {
		super(dtm);
	}

	public void paint(final Graphics g) {
		Dimension d = getSize();

		// Tiles start at the top-left corner: a tree 200 pixels wide gets tiles at x 0, 80 and
		// 160, and the last one is clipped.
		for (int x = 0; x < d.width; x += tile.getIconWidth()) {
			for (int y = 0; y < d.height; y += tile.getIconHeight()) {
				g.drawImage(tile.getImage(), x, y, null, null);
			}
		}

		super.paint(g);
	}
}
