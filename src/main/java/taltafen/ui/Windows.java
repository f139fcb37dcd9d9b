package taltafen.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import taltafen.misc.Resource;
import taltafen.ui.component.FilterDocument;

/**
* Handle most window-related non-Action GUI stuff.
*/
public final class Windows {

	/**
	* Create a table cell editor that uses our text field.
	*/
	public static DefaultCellEditor createCellEditor() {
		JTextField textField = createTextField();

		return new DefaultCellEditor(textField);
	}

	/**
	* Create a table cell renderer that shows the sub-category as tooltip.
	*/
	public static TableCellRenderer createCellRenderer() {
		return new TooltipCellRenderer();
	}

	/**
	* Make a cell renderer with rows alternately shaded.
	*/
	public static TableCellRenderer createStripedRenderer() {
		// The stripe keeps red, lowers green by 6 and blue by 30. Math.abs keeps low values
		// positive. For example, white (255,255,255) gives (255,249,225), and blue 10 gives 20.
		Color baseColor = UIManager.getColor("Table.background");
		Color stripeColor = new Color(baseColor.getRed(),
						Math.abs(baseColor.getGreen() - 6),
							Math.abs(baseColor.getBlue() - 30));

		return new StripedCellRenderer(stripeColor, baseColor);
	}

	/**
	* Create an editor to be used in our table cell editors.
	*/
	public static JTextField createTextField() {
		// Capped at its preferred width of 15 columns.
		JTextField tf = new FixedWidthTextField();

		int intFieldWidth = 15;
		tf.setColumns(intFieldWidth);

		FilterDocument ff = new FilterDocument();
		// The same FilterDocument instance serves as both key listener and document.
		tf.addKeyListener(ff);
		tf.setDocument(ff);

		tf.setAlignmentY(Component.TOP_ALIGNMENT);

		return tf;
	}

	/**
	* Show the component in a new frame, centered over the given container.
	*
	* @param p  the component to be put into the window
	* @param c  the object over which we want to center our newly created window
	*/
	public static JFrame createFrame(JComponent p, Container c) {
		JFrame f = new JFrame();	//non-modal

		ImageIcon ii = Resource.getImageIcon("iconJLIt.gif");
		if (ii != null) {
			Image iconImage = ii.getImage();
			f.setIconImage(iconImage);
		}

		// The title comes from the "title" client property, or else the component name.
		if (p.getClientProperty("title") != null) {
			f.setTitle((String) p.getClientProperty("title"));
		} else {
			f.setTitle(p.getName());
		}

		// Links the panel to its window under the "window" client property.
		p.putClientProperty("window", f);

		Container cp = f.getContentPane();
		cp.setLayout(new BorderLayout());

		cp.add(p, BorderLayout.CENTER);
		f.addWindowListener(new FrameClosingAdapter(f));

		f.pack();
		centerWindow(f, c);

		f.setVisible(true);

		return f;
	}

	public static JDialog createDialog(JPanel p, Container c) {
		JFrame parent;
		// If c is not a JFrame, the dialog is owned by a new frame that is never shown, and that
		// goes when the dialog has closed.
		if (c instanceof JFrame) {
			parent = (JFrame) c;
		} else {
			parent = new JFrame();
		}

		// Modal, so setVisible below blocks until the dialog closes, and the method returns only
		// after that.
		JDialog d = new JDialog(parent, true);

		if (p.getClientProperty("title") != null) {
			d.setTitle((String) p.getClientProperty("title"));
		} else {
			d.setTitle(p.getName());
		}

		p.putClientProperty("window", d);

		Container cp = d.getContentPane();
		cp.setLayout(new BorderLayout());

		cp.add(p, BorderLayout.CENTER);
		d.addWindowListener(new DialogClosingAdapter(d));

		d.pack();
		centerWindow(d, c);
		d.setVisible(true);
		if (parent != c) {
			parent.dispose();
		}

		return d;
	}

	/**
	 * Centers f over c, or over the screen when c is null. For example, an 800x600 parent and a
	 * 400x300 window give an offset of 200,150. A window larger than the area goes to 10,10 from
	 * c's corner.
	 */
	public static void centerWindow(Window f, Container c) {
		Point topLeft;
		Dimension size;

		Dimension windowSize = f.getPreferredSize();

		if (c == null) {
			size = Toolkit.getDefaultToolkit().getScreenSize();
			topLeft = new Point(0, 0);
		} else {
			size = c.getSize();

			// getLocationOnScreen throws for a container not on screen, so its plain location is
			// used instead.
			if (c.isVisible()) {
				topLeft = c.getLocationOnScreen();
			} else {
				topLeft = c.getLocation();
			}
		}

		int x = (size.width / 2) - (windowSize.width / 2);
		int y = (size.height / 2) - (windowSize.height / 2);

		if ((x < 0) || (y < 0)) {
			x = 10;
			y = 10;
		}

		f.setLocation(x + topLeft.x, y + topLeft.y);
	}

} // end of class Windows
