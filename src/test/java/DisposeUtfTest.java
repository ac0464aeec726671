/*
 * Checks that DisposeUtf rewrites the XML declaration on the first line to ISO-8859-1 and copies
 * everything after it unchanged. The test encodes both streams as UTF-8, so the non-ASCII letter
 * survives the round trip. Input without a declaration must fail with an IOException whose message
 * names the case.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

public class DisposeUtfTest {

	static String dispose(String input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DisposeUtf().performTransform(new ByteArrayInputStream(input.getBytes("UTF-8")), new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	@Test
	public void rewritesDeclarationAndKeepsTheRest() throws IOException {
		String iso = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
		String rest = "\n<cmap a=\"S\u00fcnne\">\n</cmap>\n";
		// A UTF-8 declaration and an ISO-8859-1 declaration both give the same output, and the
		// rest is kept byte for byte, including the trailing newline.
		assertEquals(iso + rest, dispose("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + rest));
		assertEquals(iso + rest, dispose(iso + rest));
	}

	@Test
	public void refusesAnyOtherFirstLine() {
		// Empty input must report "No input!", and a first line that is not a declaration must
		// report "Cannot parse input!". fail() throws an AssertionError, which escapes this catch.
		for (String input : new String[] {"<cmap/>\n", ""}) {
			try {
				dispose(input);
				fail(input);
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(input.isEmpty() ? "No input!" : "Cannot parse input!"));
			}
		}
	}
}
