/*
 * Base for the program's Swing actions. It keeps the session in the action's value table and
 * builds the name, descriptions and icon from one resource key. It also links the enabled state to
 * tree or list selection. A subclass picks its selection source after construction; once tree
 * listening is set, list events no longer change the enabled state.
 */
package taltafen.action;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import taltafen.misc.Resource;

public abstract class SessionAction extends AbstractAction
	implements ListSelectionListener, TreeSelectionListener {


	private transient boolean treeListening=false;

	public SessionAction() {
	}

	public SessionAction(Session model) {
		String className=getClass().getName();
		// class name without package and without the "Action" suffix
		final String tmpName=className.substring(className.lastIndexOf(".")+1,className.length()-6);
		configure(tmpName,model);
	}

	public SessionAction(String actionName,Session model) {
		configure(actionName,model);
	}

	private void configure(String action,Session model) {
		// The model is stored first because getModel below reads it back from the value table.
		putValue("model",model);
		boolean hasEllipsis=false;
		if(action.indexOf("...") != -1)
			hasEllipsis=true;
		String tmp;
		// A key such as "Open..." is looked up as "Open", and the ellipsis returns only on the
		// display name.
		if(hasEllipsis) tmp=action.substring(0,action.length()-3);
		else tmp = action;
		final String name=getModel().getResource().getText(tmp);
		putValue(DEFAULT,tmp);
		if(hasEllipsis)
			putValue(NAME,name+"...");
		else putValue(NAME,name);
		putValue(SHORT_DESCRIPTION,name);
		putValue(LONG_DESCRIPTION,name);

		// Any exception while loading the icon is swallowed, leaving the action without icon
		// values.
		try {
			if(!(this instanceof OpenLinkAction)) {
				ImageIcon image=Resource.getImageIcon(tmp+"16.gif");
				putValue(LONG_DESCRIPTION,name);
				putValue("iconName",tmp);
				putValue(SMALL_ICON,image);
			}
		} catch(Exception e) {
		}
	} // Fin de configure().

	protected final Session getModel() {
		return (Session)getValue("model");
	}

	protected final void enableOnTreeSelection() {
		TreeSelectionModel rowSM=getModel().getTreeSelection();
		rowSM.addTreeSelectionListener(this);
		setEnabled(true);
		treeListening=true;
	}

	protected final void attachListSelection() {
		ListSelectionModel rowSM=getModel().getRowSelection();
		rowSM.addListSelectionListener(this);
		// List-attached actions start disabled until a row is selected.
		setEnabled(false);
	}

	public final void detachListeners() {
		// Each removal is tried on its own, so a failure on the tree model still lets the list
		// listener be removed.
		try {
		TreeSelectionModel rowSM=getModel().getTreeSelection();
		rowSM.removeTreeSelectionListener(this);
		} catch(Exception e) {
			// no Listener
			System.err.println("no listener");
		}
		try {
		ListSelectionModel rowSM=getModel().getRowSelection();
		rowSM.removeListSelectionListener(this);
		} catch(Exception e) {
			// no Listener
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		// Enabled exactly while the tree has a lead selection path.
		setEnabled((e.getNewLeadSelectionPath()!=null));
	}

	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm=getModel().getRowSelection();
		boolean enabled=!lsm.isSelectionEmpty();
		if(!treeListening) setEnabled(enabled);
	}

} // Fin de SessionAction.
