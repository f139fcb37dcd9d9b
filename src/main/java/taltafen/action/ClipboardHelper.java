/*
 * Keeps one process-wide clipboard for tree nodes or table items and mirrors whatever is copied as
 * tab-separated text on the system clipboard. copyNodes and copyEntries fill the local fields,
 * either moving the items or cloning them, then call setClipboard, which, when there is text,
 * registers this object as clipboard owner; lostOwnership empties the local fields once another
 * owner takes over. getContents prefers local nodes, then local entries, handing out the held
 * objects while keeping fresh clones for the next paste, and only with both empty parses the
 * system clipboard's text into new items.
 */
package taltafen.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import taltafen.data.CategoryStructure;
import taltafen.data.FileConvertion;
import taltafen.data.Item;
import taltafen.data.TableData;
import taltafen.misc.StringUtils;

/**
 * The simplest cut-paste implementation. It will hold
 * information only for the current instance.
 */
public final class ClipboardHelper implements ClipboardOwner {

	/**
	 * Set by copyNodes, cleared by copyEntries and lostOwnership; while non-null, getContents
	 * returns it ahead of entries.
	 */
	private DefaultMutableTreeNode[] nodes;
	/**
	 * Items held for pasting; copyNodes also gathers here every item of the copied subtrees.
	 */
	private Vector entries;

	/**
	 * Created lazily by getInstance and never replaced, so every caller shares the same local
	 * clipboard.
	 */
	private static ClipboardHelper instance;

	private ClipboardHelper() {
	}

	public static ClipboardHelper getInstance() {
		if (instance == null) {
			instance = new ClipboardHelper();
		}
		return instance;
	}

	/**
	 * Copies the nodes in the local clipboard.
	 */
	public final void copyNodes(DefaultMutableTreeNode[] nodes, int[] columns, boolean moveData) {
		// Must be a new Vector before cloneNodes runs, because cloneNode appends each copied item
		// to it.
		entries = new Vector();

		// The held nodes are new tree nodes, but each wraps the same TableData object as its
		// source node.
		this.nodes = cloneNodes(nodes, moveData);

		setClipboard(entries, columns);
	}

	/**
	 * Clone the given nodes.
	 */
	private DefaultMutableTreeNode[] cloneNodes(DefaultMutableTreeNode[] treeNodes, boolean moveData) {
		DefaultMutableTreeNode[] clonedNodes = new DefaultMutableTreeNode[treeNodes.length];
		for (int i = 0; i < treeNodes.length; i++) {
			clonedNodes[i] = cloneNode(treeNodes[i], moveData);
		}
		return clonedNodes;
	}
	
	private DefaultMutableTreeNode cloneNode(DefaultMutableTreeNode treeNode, boolean moveData) {
		TableData tableData = null;
		
		// A category node contributes its CategoryStructure's own category; the clone wraps that
		// object rather than a copy.
		if (treeNode.getUserObject() instanceof TableData) {
			tableData = (TableData) treeNode.getUserObject();
		} else if (treeNode.getUserObject() instanceof CategoryStructure) {
			tableData = ((CategoryStructure) treeNode.getUserObject()).getCategory();
		}

		DefaultMutableTreeNode clone = new DefaultMutableTreeNode(tableData);
		
		// clone or move to clipboard the data
		Item source;
		Enumeration enum_ = tableData.rowElements();
		while (enum_.hasMoreElements()) {
			// With moveData the original Item objects go to the clipboard; otherwise clones do,
			// and an Item whose clone fails is silently left out.
			if (moveData) {
				entries.addElement((Item) enum_.nextElement());
			} else {
				try {
					source = (Item) enum_.nextElement();
					entries.addElement(source.clone());
				} catch (CloneNotSupportedException exc) {
				}
			}
		}

		// clone the children (go further on the tree)
		DefaultMutableTreeNode treeChild;
		// Recursion mirrors the whole subtree, so copying a parent also copies every descendant
		// and collects all their items.
		Enumeration enum2 = treeNode.children();
		while (enum2.hasMoreElements()) {
			treeChild = (DefaultMutableTreeNode) enum2.nextElement();
			clone.add(cloneNode(treeChild, moveData));
		}
		return clone;
	}


	/**
	 * Copies the given entries in the local clipboard.
	 */
	public final void copyEntries(Item[] srcItems, int[] columns, boolean moveData) {
		// Clearing nodes makes getContents return these entries instead of any earlier tree copy.
		nodes = null;
		entries = new Vector(srcItems.length);

		// clone or move to clipboard the data
		
		for(int i = 0; i < srcItems.length; i++) {
			if (moveData) {
				entries.addElement(srcItems[i]);
			} else {
				try {
					entries.addElement(srcItems[i].clone());
				} catch (CloneNotSupportedException exc) {
				}
			}
		}

		setClipboard(entries, columns);
	}
	

	/**
	 * Retrieves transfer data, either in the local memory
	 * or in the java clipboard.
	 */
	public final Object getContents(Session session) {	
		
		// The caller receives the held array itself while a fresh clone is kept, so a second paste
		// does not share node objects with the first.
		if (nodes != null) {
			DefaultMutableTreeNode[] ret = nodes;
			nodes = cloneNodes(ret , false);
			return ret;
		} else if (entries != null) {
			// Same hand-over for items; any item whose clone fails is dropped from the kept copy.
			Vector ret = entries;
			entries = new Vector();
			for (Enumeration enum_ = ret.elements() ; enum_.hasMoreElements() ;) {
				try { 
					entries.addElement(((Item)enum_.nextElement()).clone());
				} catch (CloneNotSupportedException exc) {
				}
			}
			
			return ret;
		}
		
		// otherwise read the text in the system clipboard
		Vector entryList = new Vector();
		// Reached only when nothing is held locally, for example after lostOwnership because
		// another program copied text.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		Transferable contents = clipboard.getContents(this);

		// No clipboard contents gives null, whereas contents without a string flavour give an
		// empty Item array.
		if (contents == null) {
			return null;
		}

		if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				// The ShowColumns setting decides placement: field i of a line is stored in column
				// columns[i].
				int[] columns = StringUtils.splitDefault(session.getResource().getString("ShowColumns"));

				String content = (String) contents.getTransferData(DataFlavor.stringFlavor);
			   
				// Tabs become semicolons, so either one separates fields. StringTokenizer skips
				// empty fields, so "a\t\tb" fills the first two listed columns with "a" and "b",
				// and fields beyond the column count are dropped.
				String text = content.replace('\t', ';');
				BufferedReader br = new BufferedReader(new StringReader(text));
				String line;
				
				while (br.ready()) {
					line = br.readLine();
					// A null from readLine at the end of the text is what ends the loop.
					if (line == null) { break; }
					Item newEntry = new Item(session.getCategoryStructure().getCategoryCount());
					StringTokenizer entryTokens = new StringTokenizer(line, ";");

					int i = 0;
					while (entryTokens.hasMoreTokens() 
					&& i < columns.length) {
						String value = entryTokens.nextToken();
						newEntry.setValue(value, columns[i]);
						i++;
					}
					entryList.addElement(newEntry);
				}
				
			} catch (Exception e) {
				// Any failure is printed and the lines parsed before it are still returned.
				e.printStackTrace();
			}
		} 

		Item[] ret = new Item[entryList.size()];
		for(int i = 0; i < entryList.size(); i++) {
			ret[i] = (Item) entryList.elementAt(i);	
		}
		return ret;
	}
	
	/**
	 * Writes the given entries as tab separated text
	 * in the system clipboard.
	 * @param columns the columns to write
	 */
	private void setClipboard(Vector clipboardEntries, int[] columns) {			
		
		StringBuffer buffer = new StringBuffer();
		
		FileConvertion convertion = new FileConvertion();
		convertion.setElementDelimiters("", "\n");
		convertion.setFullData(false);
		convertion.setSeparators("\t", "\t");
		convertion.setColumnIndices(columns);

		// write the data to the stream
		for (Enumeration enum2 = clipboardEntries.elements() ; enum2.hasMoreElements() ;) {	
			buffer.append(convertion.convert((Item) enum2.nextElement()));
		}
		
		// When the items produce no text, nothing is written and ownership is not taken.
		if (buffer.length() > 0) {
			StringSelection contents = new StringSelection(buffer.toString());
			
			// Text longer than 200 characters gets a fixed header line and a blank line placed in
			// front of it.
			if (buffer.length() > 200) {
				contents = new StringSelection("# (c) Copyright 1998-2009 Lexicon Works\n\n" + buffer.toString());
			}

			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(contents, this);
		}
	}

	/**
	 * Called when another owner replaces this object's contents; clearing both fields makes later
	 * pastes parse that new text instead.
	 */
	public final void lostOwnership(Clipboard clipboard, Transferable contents) {
		entries = null;
		nodes = null;
	}
}
