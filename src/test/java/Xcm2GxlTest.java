/*
 * Builds concept-map XML out of storableObject elements and checks the GXL that Xcm2Gxl makes from
 * it. Concepts become nodes placed by their views. A linking phrase joined by two connections,
 * concept to phrase and phrase to concept, becomes one labelled edge. A resource group attaches
 * resources to a node.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Xcm2GxlTest {

	static String object(String id, String subclass, String fields) {
		// The subclass name gets the nlk.base. prefix, and objects refer to each other by id.
		return "<storableObject id=\"" + id + "\" subclass=\"nlk.base." + subclass + "\">" + fields + "</storableObject>";
	}

	static String field(String name, String encoding) {
		return "<field name=\"" + name + "\" encoding=\"" + encoding + "\"/>";
	}

	static String concept(String id, String phrase, int x, int y) {
		// A concept points to its view through the id plus "v"; the view holds the position.
		return object(id, "Concept", field("_phrase", phrase) + field("_selectedGraphicalRep", id + "v"))
			+ object(id + "v", "ConceptView", field("_x", "" + x) + field("_y", "" + y));
	}

	static String connection(String id, String from, String to) {
		return object(id, "Connection", field("_firstNode", from) + field("_secondNode", to));
	}

	/** Two concepts joined through the phrase "orbits", the first with one resource. */
	static final String MAP = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<cmap>"
		+ concept("a", "Planet^linebreak$Earth", 40, 60) + concept("b", "Sun", 300, 70)
		+ object("p", "LinkingPhrase", field("_phrase", "orbits"))
		+ connection("k1", "a", "p") + connection("k2", "p", "b")
		+ object("g", "ResourceGroup", field("_node", "a") + field("_resourceLinks", "rl"))
		+ object("rl", "ResourceLinkGroup", "<field subclass=\"nlk.base.ResourceLink\" encoding=\"r\"/>")
		+ object("r", "Resource", field("_resourceRef", "type=url;relativeURL=file:/./ext_x.url")
			+ field("_resourceName", "site") + field("_resourceDescription", "Home"))
		+ "</cmap>";

	static String convert(String map) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes and decodes in ISO-8859-1, matching the map's declaration.
		new Xcm2Gxl().run(new ByteArrayInputStream(map.getBytes("ISO-8859-1")), new PrintStream(out), false);
		return out.toString("ISO-8859-1");
	}

	@Test
	public void convertsConceptsAndPhrasePaths() throws Exception {
		String gxl = convert(MAP);
		assertTrue(gxl.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		// Width and height are only required to be numbers. The ^linebreak$ marker vanishes from
		// the label, and the edge takes the id of the incoming connection plus _0.
		assertTrue(gxl, gxl.matches("(?s).*<node id=\"a\" style=\"left=40px;top=60px;width=\\d+px;height=\\d+px;\">.*"));
		assertTrue(gxl.contains("<node id=\"b\" style=\"left=300px;top=70px;"));
		assertTrue(gxl.contains("<string>PlanetEarth</string>"));
		assertTrue(gxl.contains("<attr name=\"concept\">\n\t\t\t<string>true</string>"));
		// The resource's type entry is dropped, leaving the relative URL, name and description.
		assertTrue(gxl.contains("<attr name=\"resource_0\">\n\t\t\t<string>relativeURL=file:/./ext_x.url;name=site;desc=Home</string>"));
		assertEquals(2, gxl.split("<node ").length - 1);
		assertEquals(1, gxl.split("<edge ").length - 1);
		assertTrue(gxl.contains("<edge id=\"k1_0\" from=\"a\" to=\"b\">\n\t\t<attr name=\"label\">\n\t\t\t<string>orbits</string>"));
	}

	@Test
	public void phraseWithTwoTargetsGivesTwoEdgesAndConceptTargetsNone() throws Exception {
		// Adds Moon as a second target of the phrase, plus a direct concept-to-concept connection.
		// That connection must yield no edge, and the two phrase edges are numbered k1_0 and k1_1.
		String map = MAP.replace("</cmap>", concept("c", "Moon", 1, 2) + connection("k3", "p", "c")
			+ connection("k4", "c", "a") + "</cmap>");
		String gxl = convert(map);
		assertEquals(2, gxl.split("<edge ").length - 1);
		assertTrue(gxl.contains("from=\"a\" to=\"b\""));
		assertTrue(gxl.contains("from=\"a\" to=\"c\""));
		assertTrue(gxl.contains("<edge id=\"k1_0\""));
		assertTrue(gxl.contains("<edge id=\"k1_1\""));
	}

	@Test
	public void markupCharactersInLabelsAreEscaped() throws Exception {
		// The parser decodes the entities into the label, and the output must escape them again.
		String gxl = convert(MAP.replace("\"Sun\"", "\"Sun &amp; &lt;Star&gt;\""));
		assertTrue(gxl, gxl.contains("<string>Sun &amp; &lt;Star&gt;</string>"));
	}
}
