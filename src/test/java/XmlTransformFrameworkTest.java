/*
 * Checks that a subclass of XmlTransformFramework can change the parsed document in doTransform
 * and that performTransform then writes it out with the doctype the subclass set.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class XmlTransformFrameworkTest {

	/** Appends the root of a second document, parsed from its own stream, under a doctype with a public id. */
	static class Appender extends XmlTransformFramework {
		Appender(String xml, PrintStream out) throws Exception {
			super(new ByteArrayInputStream(xml.getBytes("ISO-8859-1")), out);
		}

		/**
		 * doc already holds the parsed input here, and newDocument parses further streams. The
		 * second root must go through importNode, because a node from another document cannot be
		 * appended directly.
		 */
		protected void doTransform() {
			try {
				org.w3c.dom.Document second = newDocument(new ByteArrayInputStream("<second/>".getBytes("ISO-8859-1")));
				doc.getDocumentElement().appendChild(doc.importNode(second.getDocumentElement(), true));
			} catch (Exception e) {
				// doTransform declares no checked exceptions, so parse errors are wrapped.
				throw new RuntimeException(e);
			}
			// Takes the system id first and the public id second, as the expected PUBLIC "pub"
			// "sys" output shows.
			setDoctype("sys", "pub");
		}
	}

	@Test
	public void subclassDocumentIsWrittenWithItsDoctype() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Appender("<root><first/></root>", new PrintStream(out)).performTransform();
		String xml = out.toString("ISO-8859-1");
		assertTrue(xml, xml.contains("<!DOCTYPE root PUBLIC \"pub\" \"sys\">"));
		// All whitespace is removed before comparing, so any indenting done by the serializer does
		// not matter.
		assertTrue(xml.replaceAll("\\s", "").contains("<root><first/><second/></root>"));
	}
}
