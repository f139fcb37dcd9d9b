/*
 * Tests FileConvertion reading the native text format into a tree and writing it back as native
 * text, delimited text or HTML. It also tests the command-line converter behind TaltaFen.main
 * -cmd. SAMPLE is the shared fixture, and read parses a string into a tree. The default locale is
 * set to English before each test and restored after it, and the converter tests redirect
 * System.out and restore it in a finally block.
 */
package taltafen.data;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taltafen.TaltaFen;

public class FileConvertionTest {
	static final String SAMPLE = "# sample\n{title=Test\n{LEStruct=English;French;level,ID\n"
		+ "{questions=the English word;the French word\n{maxID=3\n{sorted_section_0=2;0;1\n"
		+ "hi;salut;1,1\n[Animals]\n{cat_title_fr=Animaux\n"
		+ "dog{sound=http://host/dog.au,rq=dogs};chien;5,2\n[[Pets]]\nox;b\\u0153uf;4,3\n";
	private Locale locale;

	@Before
	public void english() {
		locale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
	}

	@After
	public void restore() {
		Locale.setDefault(locale);
	}

	/**
	 * Reads ISO-8859-1 bytes; DatabaseSaveTest reuses this helper.
	 */
	static DefaultTreeModel read(String text) throws Exception {
		return new FileConvertion().readTreeModel(
			new ByteArrayInputStream(text.getBytes("ISO-8859-1")), null);
	}

	@Test
	public void nativeFileReadsIntoTreeAndWritesBackUnchanged() throws Exception {
		DefaultTreeModel tree = read(SAMPLE);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getRoot();
		CategoryStructure structure = (CategoryStructure) root.getUserObject();
		assertEquals("hi", structure.getCategory().getValueAt(0, 0));
		DefaultMutableTreeNode animals = (DefaultMutableTreeNode) root.getChildAt(0);
		TableData pets = (TableData) ((DefaultMutableTreeNode) animals.getChildAt(0)).getUserObject();
		TableData animalRows = (TableData) animals.getUserObject();
		assertEquals("Animaux", animalRows.getProperties().getProperty("{cat_title_fr"));
		Item dog = animalRows.getRow(0);
		assertEquals("dogs", dog.getOption("rq", 0));
		assertEquals(5, dog.getLevel());
		assertEquals(2, dog.getId());
		assertEquals("b\u0153uf", pets.getValueAt(0, 1));
		assertEquals(2, pets.getRowIndex());
		assertEquals(3, structure.getIdCounter());
		assertEquals("2;0;1", structure.getStore().getProperty("{sorted_section_0"));

		// Writing with full data reproduces SAMPLE exactly, including the comment line and the
		// escape.
		assertEquals(SAMPLE, new FileConvertion().convert(tree, true));
	}

	@Test
	public void aChangedStructureAndAnEmptyAttributeShowInTheColumns() throws Exception {
		// The empty note attribute shows as column 2, and changing LEStruct renames the columns at
		// once.
		DefaultTreeModel tree = read("{LEStruct=English;French;note,level,ID\nhi;salut;,1,1\n");
		CategoryStructure structure = (CategoryStructure)
			((DefaultMutableTreeNode) tree.getRoot()).getUserObject();
		assertEquals("", structure.getCategory().getValueAt(0, 2));
		assertEquals("French", structure.getCategoryName(1));
		structure.setValue("LEStruct", "English;German;note,level,ID");
		assertEquals("German", structure.getCategoryName(1));
	}

	@Test
	public void shippedFilesAreReadable() {
		String[] names = {"vocabulary", "vocabularyCatStruct", "irregular", "countries",
			"elements", "states", "departments", "morse"};
		for (int i = 0; i < names.length; i++) {
			DefaultTreeModel tree = new FileConvertion().readFile("local://" + names[i] + ".txt");
			CategoryStructure structure = (CategoryStructure)
				((DefaultMutableTreeNode) tree.getRoot()).getUserObject();
			int rows = new MultiCategory(tree).getRowCount();
			// Every shipped file needs at least two columns and 15 rows, except
			// vocabularyCatStruct, which has none.
			assertTrue(names[i], i == 1 ? rows == 0 : rows >= 15);
			assertTrue(names[i], structure.getCategoryCount() >= 2);
		}
	}

	@Test
	public void exportUsesDelimitersColumnsAndAttributes() throws Exception {
		FileConvertion fc = new FileConvertion();
		// Column 1 comes first. ' = ' separates the columns and '/' joins level and ID. Each row
		// is wrapped in '* ' and a newline, and each title in '== ' and ' ==\n'. No heading is
		// written for the root, and dog keeps its braced options.
		fc.setColumnIndices(new int[] {1, 0});
		fc.setSeparators(" = ", "/");
		fc.setElementDelimiters("* ", "\n");
		fc.setCategoryDelimiters("== ", " ==\n");
		fc.setShowAttributes(true);
		assertEquals("* salut = hi = 1/1\n== Animals ==\n"
			+ "* chien = dog{sound=http://host/dog.au,rq=dogs} = 5/2\n== Pets ==\n"
			+ "* b\u0153uf = ox = 4/3\n", fc.convert(read(SAMPLE), false));
	}

	@Test
	public void htmlExportMakesTablesAndEscapes() throws Exception {
		FileConvertion fc = new FileConvertion();
		fc.enableHtml();
		// 'a<b' checks escaping. Each category gets an h2 heading and a bordered table that holds
		// only the two word columns.
		String html = fc.convert(read(SAMPLE.replace("hi;", "a<b;")), false);
		assertTrue(html, html.startsWith("<html>"));
		assertTrue(html, html.contains("<title>Test</title>"));
		assertTrue(html, html.contains("<tr><td>a&lt;b</td><td>salut</td></tr>\n</table>\n"
			+ "<h2>Animals</h2>\n<table border=\"1\">\n<tr><td>dog</td><td>chien</td></tr>"));
		assertTrue(html, html.endsWith("</table>\n</body></html>\n"));
	}

	@Test
	public void converterPrintsUsageAlone() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		try {
			// -cmd alone prints the usage text to System.out, which is why the output is captured
			// here.
			TaltaFen.main(new String[] {"-cmd"});
		} finally {
			System.setOut(out);
		}
		assertTrue(text.toString(), text.toString().startsWith("Usage"));
		assertTrue(text.toString().contains("-separatorInfo"));
	}

	@Test
	public void converterWritesTheConvertedFile() throws Exception {
		File dir = Files.createTempDirectory("conv").toFile();
		File in = new File(dir, "in.txt");
		File out = new File(dir, "out.txt");
		Files.write(in.toPath(), SAMPLE.getBytes("ISO-8859-1"));
		// -sections 0 keeps only English, and '+' joins level and ID. The before and after options
		// wrap rows and titles, and header lines are not written.
		TaltaFen.main(new String[] {"-cmd", "-file", in.getPath(), "-outFile", out.getPath(),
			"-sections", "0", "-showAttr", "-separator", "|", "-separatorInfo", "+",
			"-beforeLE", "<", "-afterLE", ">\n", "-beforeCat", "#", "-afterCat", "\n"});
		assertEquals("<hi|1+1>\n#Animals\n<dog{sound=http://host/dog.au,rq=dogs}|5+2>\n#Pets\n"
			+ "<ox|4+3>\n", new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
	}

	@Test
	public void converterWritesOnlyTheWordsOfTheLevelRange() throws Exception {
		File dir = Files.createTempDirectory("conv").toFile();
		File in = new File(dir, "in.txt");
		File out = new File(dir, "out.txt");
		Files.write(in.toPath(), SAMPLE.getBytes("ISO-8859-1"));
		// Only ox, at level 4, lies in 2..4, so hi (level 1) and dog (level 5) are dropped, while
		// both category headings stay.
		TaltaFen.main(new String[] {"-cmd", "-file", in.getPath(), "-outFile", out.getPath(),
			"-sections", "0", "-levelMin", "2", "-levelMax", "4"});
		assertEquals("[Animals]\n[Pets]\nox\n",
			new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
	}

	@Test
	public void converterTranslatesTheWord() throws Exception {
		File in = Files.createTempFile("conv", ".txt").toFile();
		Files.write(in.toPath(), "{LEStruct=English;French;level,ID\n[Animals]\ndog;chien;1,1\ncat;chat;1,2\n"
			.getBytes("ISO-8859-1"));
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		try {
			// The word comes first, then the from and to column indices.
			TaltaFen.main(new String[] {"-cmd", "-file", in.getPath(), "-translate", "cat", "0", "1"});
		} finally {
			System.setOut(out);
		}
		assertEquals("chat", text.toString().trim());
	}
}
