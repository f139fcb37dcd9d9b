/*
 * Feeds a PrintAction to the printing system one page at a time. It lays out the pages on the
 * first call and answers NO_SUCH_PAGE past the total. For any other page it paints the header and
 * rows of that page. The column page is tracked in PrintAction's lastPage and pageCounter.
 */
package taltafen.action;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

final class PagePrinter implements Printable {
	private final PrintAction printAction;

	PagePrinter(PrintAction printerAction) {
		this.printAction=printerAction;
	}

	public final int print(Graphics _g,PageFormat pf,int pageIndex) {
		Graphics2D g =(Graphics2D)_g;

		if (!PrintAction.isPrintReady(printAction)) {
			printAction.layoutPages(g,pf);
		}

		g.setColor(Color.black);

		if (pageIndex >= PrintAction.getTotalPages(printAction)) {
			return Printable.NO_SUCH_PAGE;
		}else {
			// lastPage & pageCounter: different way to ask for the same page
			if (PrintAction
					.getLastPage(printAction) != pageIndex) {
				// The counter advances only for a new page index, so repeated requests reuse it.
				// It wraps to 0 on reaching columnPages-1, the number of pages across.
				PrintAction.incrementPageCounter(printAction);
				if (PrintAction
				.getPageCounter(printAction) == 
					PrintAction.getColumnPages(printAction) -1) {
					PrintAction.resetPageCounter(printAction,0);
				}
			}
		}

		g.translate(pf.getImageableX(), pf.getImageableY());

		// With two pages across (columnPages 3), indexes 0 and 1 are row page 0, and 2 and 3 are
		// row page 1.
		int rowPage = pageIndex / (PrintAction.getColumnPages(printAction) -1);

		// call paint method
		printAction.paintPage(g, rowPage,
				PrintAction.getPageCounter(printAction));

		PrintAction.setLastPage(printAction,pageIndex);
		return Printable.PAGE_EXISTS;
	}
}
