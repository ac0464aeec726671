/*
 * Runs three converters end to end, through in-memory streams and a temporary folder: GxlOrderer
 * reorders a small GXL graph, Gxl2TouchGraph turns GXL into a .kg file, and Xcm2kg turns a
 * concept-map file into a .kg file beside it. The GXL template carries a RESOURCES placeholder
 * that each test replaces, either with nothing or with resource attributes built by resource().
 * The file helpers encode and decode in ISO-8859-1, so each byte maps to exactly one character and
 * back.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** OrderGxl, Gxl2TouchGraph and Xcm2kg, each through its own code. */
public class ConvertersTest {

	/**
	 * Gives each test a fresh directory that is removed afterwards; touchGraph passes it as -dir,
	 * which is how resource files written there get resolved.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Node a has a full style with width and height, while node b has only left and top. The edge
	 * sits between the two nodes, so the ordering test can see it move. RESOURCES sits inside node
	 * b, after its concept attribute.
	 */
	static final String GXL = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><gxl><graph id=\"1\">"
		+ "<node id=\"a\" style=\"left=40px;top=60px;width=80px;height=30px;\">"
		+ "<attr name=\"label\"><string>Earth</string></attr><attr name=\"concept\"><string>true</string></attr></node>"
		+ "<edge id=\"e\" from=\"a\" to=\"b\"><attr name=\"label\"><string>orbits</string></attr></edge>"
		+ "<node id=\"b\" style=\"left=300px;top=70px;\"><attr name=\"label\"><string>Sun</string></attr>"
		+ "<attr name=\"concept\"><string>false</string></attr>"
		+ "RESOURCES</node></graph></gxl>";

	/**
	 * Builds an attribute named resource_n whose string value is a semicolon map; for example
	 * resource(0, "x.url", "Home") gives relativeURL=file:/./x.url;name=n;desc=Home, and the name
	 * is always "n".
	 */
	static String resource(int n, String file, String desc) {
		return "<attr name=\"resource_" + n + "\"><string>relativeURL=file:/./" + file + ";name=n;desc=" + desc + "</string></attr>";
	}

	/**
	 * Creates any missing parent directories first, so nested names such as "sub/other.url" can be
	 * written.
	 */
	File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
		return f;
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	static String order(String gxl) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The orderer works on the given streams alone; performTransform writes the reordered
		// document to the PrintStream.
		new GxlOrderer(new ByteArrayInputStream(gxl.getBytes("ISO-8859-1")), new PrintStream(out)).performTransform();
		return out.toString("ISO-8859-1");
	}

	String touchGraph(String gxl) throws Exception {
		// The converter takes only paths: the input goes to in.gxl, the result is read back from
		// out.kg, and both sit in the temporary root, which also serves as the resource directory.
		File in = write("in.gxl", gxl), out = new File(tmp.getRoot(), "out.kg");
		Gxl2TouchGraph.main(new String[] {"-i", in.getPath(), "-o", out.getPath(), "-dir", tmp.getRoot().getPath()});
		return read(out);
	}

	@Test
	public void orderGxlPutsNodesBeforeEdges() throws Exception {
		String out = order(GXL.replace("RESOURCES", ""));
		assertTrue(out, out.contains("<!DOCTYPE gxl SYSTEM \"http://www.gupro.de/GXL/gxl-1.0.dtd\">"));
		// The last node opening before the first edge opening proves that all nodes now precede
		// the edge; splitting on "<node " and subtracting one counts exactly two nodes.
		assertTrue(out.lastIndexOf("<node ") < out.indexOf("<edge "));
		assertEquals(2, out.split("<node ").length - 1);
		assertTrue(out.contains("<string>orbits</string>"));
	}

	@Test
	public void gxl2TouchGraphReadsOrderedGxl() throws Exception {
		// the doctype's DTD is not loaded
		String kg = touchGraph(order(GXL.replace("RESOURCES", "")));
		// Node a's left and top become x and y. concept=true gives the blue, size-17, shape-1
		// label, and concept=false gives the white, size-12, shape-2 one. With no resources, the
		// URL and hint are empty and the hint width is 250.
		assertTrue(kg, kg.contains("<NODE nodeID=\"a\">"));
		assertTrue(kg.contains("<NODE_LOCATION visible=\"true\" x=\"40\" y=\"60\"/>"));
		assertTrue(kg.contains("<NODE_LABEL backColor=\"6060F0\" fontSize=\"17\" label=\"Earth\" shape=\"1\" textColor=\"FFFFFF\"/>"));
		assertTrue(kg.contains("<NODE_LABEL backColor=\"FFFFFF\" fontSize=\"12\" label=\"Sun\" shape=\"2\" textColor=\"000000\"/>"));
		assertTrue(kg.contains("<NODE_URL url=\"\" urlIsLocal=\"false\" urlIsXML=\"false\"/>"));
		assertTrue(kg.contains("<NODE_HINT height=\"-1\" hint=\"\" isHTML=\"true\" width=\"250\"/>"));
		assertTrue(kg.contains("<EDGE color=\"A0A0A0\" fromID=\"a\" label=\"orbits\" length=\"40\" toID=\"b\" type=\"1\" visible=\"true\"/>"));
		assertEquals(6, kg.split("<PARAM ").length - 1);
		assertTrue(kg.contains("<PARAM name=\"backSelectColor\" value=\"#C0C0FF\"/>"));
	}

	@Test
	public void resourcesResolvedInTheWorkingDirectory() throws Exception {
		// Several kinds of resource are covered. An ext_ .url file supplies the node URL, with a
		// navigate hint. A picture becomes an img, and a .cmap becomes a map.php link named by its
		// base name. A .url file without the ext_ prefix becomes a _blank link to its content, and
		// any other file becomes a plain _blank link.
		write("ext_home.url", "http://example.org/home\n");
		write("sub/other.url", "http://example.org/other\n");
		ImageIO.write(new BufferedImage(300, 4, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), "in_pic.png"));
		String kg = touchGraph(GXL.replace("RESOURCES", resource(0, "ext_home.url", "Home")
			+ resource(1, "in_pic.png", "A pic") + resource(2, "maps/other.cmap", "Other map")
			+ resource(3, "sub/other.url", "More") + resource(4, "notes.txt", "Notes")));
		assertTrue(kg, kg.contains("<NODE_URL url=\"http://example.org/home\""));
		assertTrue(kg.contains("Double-click to navigate."));
		assertTrue(kg.contains("&lt;img title=&quot;A pic&quot; src=&quot;in_pic.png&quot;&gt;&lt;br&gt;"));
		assertTrue(kg.contains("&lt;a target=&quot;_self&quot; href=&quot;map.php?map=other&quot;&gt;Other map&lt;/a&gt;&lt;br&gt;"));
		assertTrue(kg.contains("&lt;a target=&quot;_blank&quot; href=&quot;http://example.org/other&quot;&gt;More&lt;/a&gt;"));
		assertTrue(kg.contains("&lt;a target=&quot;_blank&quot; href=&quot;notes.txt&quot;&gt;Notes&lt;/a&gt;"));
		// With the 300-pixel-wide picture present, the hint width is 320 instead of the default
		// 250.
		assertTrue(kg.contains("isHTML=\"true\" width=\"320\"/>"));
	}

	@Test
	public void xcm2kgWritesKgBesideTheMap() throws Exception {
		// Declares the map as UTF-8 and gives it a non-ASCII label, then writes it as UTF-8 bytes
		// next to an ext_x.url file. The result must appear as map.kg in the same folder.
		String map = Xcm2GxlTest.MAP.replace("ISO-8859-1", "UTF-8").replace("Sun", "S\u00fcnne");
		File dir = tmp.newFolder("maps");
		Files.write(new File(dir, "map.xml").toPath(), map.getBytes("UTF-8"));
		write("maps/ext_x.url", "http://example.org/x\n");
		Xcm2kg.main(new String[] {"-i", new File(dir, "map.xml").getPath()});
		// Reading back as ISO-8859-1 shows each UTF-8 byte as its own character, which is why the
		// label is checked in that form.
		String kg = read(new File(dir, "map.kg"));
		assertTrue(kg, kg.contains("label=\"PlanetEarth\""));
		// the UTF-8 bytes of the label travel unchanged
		assertTrue(kg.contains("label=\"S\u00c3\u00bcnne\""));
		assertTrue(kg.contains("<NODE_URL url=\"http://example.org/x\""));
		assertTrue(kg.contains("fromID=\"a\" label=\"orbits\""));
	}

	@Test
	public void xcm2kgHelpPrintsUsage() {
		// Captures the usage text by redirecting System.out; the finally block restores it even if
		// main throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Xcm2kg.main(new String[] {"-h"});
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().contains("java Xcm2kg -i"));
	}
}
