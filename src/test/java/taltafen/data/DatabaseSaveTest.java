/*
 * Checks that a vocabulary saved with its rows in a database reads back in a new JVM. The first
 * test runs main in a child process, which converts vocabulary.txt with saveInDatabase on, writes
 * the text file and exits. The test then reads that file here and compares it with vocabulary.txt
 * through plain. The remaining checks drive SQLCategory and DatabaseEntry directly.
 */
package taltafen.data;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class DatabaseSaveTest {
	/** Saves the shipped vocabulary with its rows in the database, then exits without SHUTDOWN. */
	public static void main(String[] args) throws Exception {
		// The database path is the same as the output file's path, and the test later finds that
		// path in the {database= header.
		SQLCategory.setDatabasePath(args[0]);
		FileConvertion fc = new FileConvertion();
		fc.saveInDatabase = true;
		String text = fc.convert(fc.readFile("local://vocabulary.txt"), true);
		FileOutputStream out = new FileOutputStream(args[0]);
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
		System.exit(0);
	}

	private static String plain(DefaultTreeModel tree) throws Exception {
		FileConvertion fc = new FileConvertion();
		fc.setFullData(false);
		fc.setShowAttributes(true);
		return fc.convert(tree, false);
	}

	@Test
	public void rowsSavedInTheDatabaseReadBackAfterARestart() throws Exception {
		File file = new File(Files.createTempDirectory("db").toFile(), "voc.txt");
		// The child gets this class's main and the same classpath; its output is discarded, and
		// only exit code 0 is checked.
		Process save = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), getClass().getName(), file.getPath())
			.redirectOutput(ProcessBuilder.Redirect.DISCARD)
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, save.waitFor());
		String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(text, text.contains("{database=" + file.getPath() + "\n"));
		// 'chien' must be absent because the rows live in the database, not in the text.
		assertFalse(text, text.contains("chien"));

		DefaultTreeModel tree = new FileConvertion().readFile(file.getPath());
		DefaultMutableTreeNode pets = (DefaultMutableTreeNode)
			((DefaultMutableTreeNode) tree.getRoot()).getChildAt(0).getChildAt(0);
		TableData rows = (TableData) pets.getUserObject();
		assertTrue(rows instanceof SQLCategory);
		assertEquals("Haustiere", rows.getProperties().getProperty("{cat_title_de"));
		assertTrue(rows.getRow(0) instanceof DatabaseEntry);
		assertEquals("http://www.vocabsite.example/sounds/English/dog.au",
			rows.getRow(0).getOption("sound", 0));
		// plain drops full data but keeps attributes, so the database-backed tree must render like
		// the text file.
		assertEquals(plain(new FileConvertion().readFile("local://vocabulary.txt")), plain(tree));

		// words added and deleted in a category of the database, a first attribute left empty
		CategoryStructure s = (CategoryStructure) ((DefaultMutableTreeNode) FileConvertionTest.read(
			"{LEStruct=English;French;note,level,ID\nhi;salut;,3,7\nyes;oui;,4,8\n").getRoot())
			.getUserObject();
		SQLCategory table = new SQLCategory(s, new Properties(), 99, true);
		table.addRow(s.getCategory().getRow(0));
		assertEquals(7, table.getRow(0).getId());
		table.getRow(0).setOption("sound", "hi.au", 0);
		// Inserting at -1 puts 'yes' in front, so 'hi' moves to row 1 and its sound option moves
		// with it. After removeRow(0), 'hi' is back at row 0.
		table.insertRow(s.getCategory().getRow(1), -1);
		assertEquals("yes", table.getValueAt(0, 0));
		assertEquals("hi.au", table.getRow(1).getOption("sound", 0));
		table.removeRow(0);
		assertEquals("hi.au", table.getRow(0).getOption("sound", 0));
	}

	@Test
	public void anOptionTheDatabaseRefusesIsNotTriedForever() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		DatabaseEntry row = new DatabaseEntry(null, DriverManager.getConnection(
			"jdbc:hsqldb:mem:options;sql.enforce_strict_size=true", "sa", ""), 1, 0);
		// Both options are set, but only sound reads back; under sql.enforce_strict_size,
		// pronunciationSound gives an empty string.
		row.setOption("sound", "dog.au", 0);
		row.setOption("pronunciationSound", "dog.au", 0);
		assertEquals("dog.au", row.getOption("sound", 0));
		assertEquals("", row.getOption("pronunciationSound", 0));
	}
}
