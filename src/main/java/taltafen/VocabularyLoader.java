/*
 * Reads a vocabulary file into a tree and hands the tree, its root's category structure and a
 * Translator back to AWTJLearnIt, either on its own thread or inline when run is called directly.
 */
package taltafen;

final class VocabularyLoader extends Thread {
    private final taltafen.data.FileConvertion convertion;
    private final String fileName;
    private final AWTJLearnIt applet;

    VocabularyLoader(AWTJLearnIt applet,
        taltafen.data.FileConvertion convertion, String fileName) {
        super();
        this.applet = applet;
        this.convertion = convertion;
        this.fileName = fileName;
    }

    // Load the vocabulary and build the translator
    public final void run() {
        // The translator is set last, after the tree it reads, so a thread that sees it non-null
        // through the volatile field also sees the tree and categories.
        applet.setTreeModel(convertion.readFile(
                fileName));
        applet.setCategories((taltafen.data.CategoryStructure) ((javax.swing.tree.DefaultMutableTreeNode) applet.getTreeModel().getRoot()).getUserObject());
        applet.setTranslator(new taltafen.action.Translator(applet.getTreeModel(),
                applet.getResource()));
    }
}
