/*
 * Loads a tree model from a resource path in compute and, in onComplete, installs it in the
 * session and in the window's tree if one exists. A failure while opening or reading is printed
 * and yields null, which onComplete then passes to setTreeModel.
 */
package taltafen.action;

import javax.swing.tree.DefaultTreeModel;

import taltafen.data.FileConvertion;
import taltafen.misc.DeferredValue;
import taltafen.misc.Resource;

/** async tree loading */
final class LoadTreeTask extends DeferredValue {

  private final String path;
  private final Session owner;

  LoadTreeTask(Session owner, String path) {
        
    this.owner = owner;
    this.path = path;
  }

  public final Object compute() {

    try (final var is = Resource.getInputStream(path)) {
            
      return new FileConvertion().readTreeModel(is, null);

    } catch (Exception e) {

      e.printStackTrace();
    }
        
    return null;
  }

  public final void onComplete() {

    owner.setTreeModel((DefaultTreeModel) get());

    // Locking on the window makes the tree check and the three tree updates one step for other
    // code that synchronizes on the same window.
    synchronized (owner.getWindow()) {

      if (owner.getWindow().getTree() != null) {

        owner.getWindow().getTree().setModel(owner.getTreeModel());
        owner.getWindow().getTree().updateUI();
        owner.getWindow().getTree().setSelectionRow(0);
      }
    }
  }
}
