package taltafen.action;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Prints the table over several pages. Rows are split by page height, and columns are split into
 * strips by page width.
 */
public final class PrintAction extends SessionAction {
	private JTable table;
	// a new for each print request:
	private JTableHeader tableHeader;
	/**
	 * Left x of each column strip, followed by the end x. The length is columnPages.
	 */
	private int[] pageColumnStarts = null;
	private boolean printReady = false;
	private int totalPages = 0;
	private int lastPage = 0;
	private int pageCounter = 0;
	/**
	 * Holds the strip count plus one for the end entry, so the number of strips is columnPages-1.
	 */
	private int columnPages = 0;

	// page layout args:
	private double rowsPerPage;
	private double headerHeight;
	private double pageWidth;
	private double pageHeight;
	private int lineHeight;
	private double tableHeight;
	private double rowPitch;

	/**
	 * Disabled on 1.1 runtimes and whenever the version check throws.
	 */
	public PrintAction(Session model) {
		super("Print",model);

		try {
				String jver=System.getProperty("java.version");
				if (jver.startsWith("1.1")) {
					setEnabled(false);
					return;
				}
				enableOnTreeSelection();
		} catch(Exception e) {
			setEnabled(false);
		}
	}

	public final void setTable(JTable table) {
		this.table=table;
	}

	public final void actionPerformed(ActionEvent e) {
		PrinterJob pj = PrinterJob.getPrinterJob();

		boolean ok = true;

		String jver=System.getProperty("java.version");
		boolean fixBlankDouble;

		// On 1.1 and 1.2 runtimes, empty cells are swapped for a single space while printing and
		// swapped back afterwards.
		if (jver.startsWith("1.1") || jver.startsWith("1.2")) {
			fixBlankDouble=true;
		} else {
			fixBlankDouble=false;
		}

		int colCount = table.getColumnCount();
		int rowCount = table.getRowCount();

		if (fixBlankDouble) {
			for(int mcol = 0; mcol < colCount; mcol++) {
				for(int mrow = 0; mrow < rowCount; mrow++){
					// empty cells get a blank while printing
					if(table.getValueAt(mrow,mcol).equals("")) {
						table.setValueAt(" ",mrow,mcol);
					}
				}
			}
		}

		pj.setPrintable(new PagePrinter(this));

		ok = pj.printDialog();

		if (ok) {
			try {
				pj.print();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (fixBlankDouble) {
					// remove the blanks again
					for(int mcol = 0; mcol < colCount; mcol++) {
						for(int mrow = 0; mrow < rowCount; mrow++){
							if(table.getValueAt(mrow,mcol).equals(" "))
								table.setValueAt("", mrow, mcol);
						}
					}
				}
			}
		}

	}

	/**
	 * Must run before paintPage. It resets the page counters and fills every layout field from the
	 * current table and page format.
	 */
	public final void layoutPages(Graphics g, PageFormat pf) {
		this.pageColumnStarts = null;
		columnPages = 0;
		pageCounter = 0;
		lastPage = 0;

		//get some helpful dimensions
		lineHeight = g.getFontMetrics().getHeight();

		tableHeader = table.getTableHeader();

		headerHeight = tableHeader.getHeight() + table.getRowMargin();

		pageHeight = pf.getImageableHeight();
		pageWidth = pf.getImageableWidth();

		tableHeight = table.getHeight();

		// the row height already holds the row margin
		rowPitch = table.getRowHeight();

		//figure out total number of pages, given dimensions of page
		//and footer, and table dimensions and row height
		rowsPerPage = (int)(pageHeight - headerHeight -
			(2*lineHeight));

		// adjust rows/page so it is a multiple of rowPitch
		rowsPerPage = (int)(rowsPerPage / rowPitch);
		// Two line heights stay free for the page label. The height is then rounded down to whole
		// rows, so 650 with a row pitch of 16 gives 40 rows, 640. rowsPerPage holds pixels, not a
		// row count.
		rowsPerPage *= rowPitch;

		/* determine pages(down) based on row ranges and columns(across)
		based on column ranges. Fill arrays with table column widths and
		track total for pages across.
		*/
		TableColumnModel colModel = tableHeader.getColumnModel();

		int colPos;
		int tableCols = colModel.getColumnCount();
		int colWidth;
		colPos = 0;
		int colMargin = colModel.getColumnMargin();

		// one start per column page plus the end position
		int[] colStarts = new int[tableCols + 2];
		colStarts[0] = colPos;

		int breakWidth = 0;

		columnPages = 0;
		for (int i=0; i<tableCols; i++) {
			colWidth = colModel.getColumn(i).getWidth();

			// A column that does not fit starts a new strip. Widths 300, 300, 300 with margin 1 on
			// a 500-wide page give starts 0, 301, 601, 901, and columnPages is 4 after the end
			// slot.
			if ((breakWidth + colWidth + colMargin) > pageWidth) {
				colStarts[columnPages+1] = colStarts[columnPages]+breakWidth;
				breakWidth = colWidth;
				columnPages++;
			} else {
				breakWidth = breakWidth + colWidth + colMargin;
			}
		}
		if (breakWidth > 0) {
			colStarts[columnPages+1] = colStarts[columnPages]+breakWidth;
			columnPages++;
		}

		// put the ending x+1 array position
		columnPages++;

		// save the column starts:
		pageColumnStarts = new int[columnPages];
		for (int i=0; i<columnPages; i++) {
			pageColumnStarts[i] = colStarts[i];
		}

		// rows
		totalPages = (int)(tableHeight/rowsPerPage);
		// A partial last row page counts only if it holds at least one full row. 1300 at 640 per
		// page gives 2, plus 1 because the 20 left over is at least the pitch of 16.
		if ((tableHeight%rowsPerPage) >= rowPitch) {
			totalPages++;
		}

		// adjust for columns
		totalPages = totalPages * (columnPages-1);

		printReady = true;
	}

	/**
	 * Paints one strip of one row page. The header is clipped to the strip, then the table is
	 * shifted up so the rows of rowPage sit under the header.
	 */
	public final void paintPage (Graphics2D g, int rowPage, int colPage) {
		int x_start, x_finish;
		String str_page;
		double polyPage=0;
		double visRows;

		str_page = "Page: " + (rowPage+1);

		if (columnPages > 1) {
			str_page = str_page + "-" + (colPage+1);
		}

		x_start = pageColumnStarts[colPage];
		x_finish = pageColumnStarts[colPage+1];
		int textPos = (x_finish - x_start)/2;
		// The label's x is half the strip width, moved 35 pixels left. Its y is one line height
		// above the bottom of the page.
		g.drawString(str_page, textPos - 35,
			(int)(pageHeight-lineHeight));

		polyPage  = rowsPerPage*rowPage;
		visRows = Math.min(rowsPerPage, tableHeight - polyPage);

		// Moves the strip's first column to the page's left edge.
		g.translate(-pageColumnStarts[colPage],0);

		// always paint columns at top:
		// just to be sure that the print image buffer is clear
		// outside the clipped drawing area
		g.setClip(x_start, 0, x_finish-x_start, (int)headerHeight);
		tableHeader.paint(g);
		g.translate(0.0,headerHeight);
		g.translate(0.0,-polyPage);

		// just to be sure that the print image buffer is clear
		// outside the clipped drawing area
		g.setClip(x_start, (int)rowsPerPage*rowPage,
			x_finish-x_start, (int)visRows);
		// The clip is in table coordinates. It runs from rowPage*rowsPerPage down by visRows, the
		// smaller of a page and what remains of the table.
		table.paint(g);

		// draw outline: arguments are in pixels:
		g.drawRect(x_start, (int)(rowsPerPage*rowPage-headerHeight),
			x_finish-x_start, (int)(visRows+headerHeight));
	}


	static boolean isPrintReady(PrintAction pa) {
		return pa.printReady;
	}

	static int getTotalPages(PrintAction pa) {
		return pa.totalPages;
	}

	static int getLastPage(PrintAction pa) {
		return pa.lastPage;
	}

	/**
	 * Returns the value before the increment.
	 */
	static int incrementPageCounter(PrintAction pa) {
		return pa.pageCounter++;
	}

	static int getPageCounter(PrintAction pa) {
		return pa.pageCounter;
	}

	static int getColumnPages(PrintAction pa) {
		return pa.columnPages;
	}

	static int resetPageCounter(PrintAction pa,int pageCounter) {
		pa.pageCounter = 0;
		return pa.pageCounter;
	}

	static int setLastPage(PrintAction pa,int lastPage) {
		pa.lastPage = lastPage;
		return pa.lastPage;
	}

}
