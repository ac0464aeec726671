/*
 * Pins the behaviour of the shared helpers StringLib, MapStringParser and FileArgumentScheme,
 * including the output line counts of their self-check main methods.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The string, map-string and argument rules that every program rests on. */
public class LibTest {

	@Test
	public void arrayIndexOf() {
		String[] s = {"a", null, "B", "b"};
		// With true, "b" matches "B" at index 2, so the flag ignores case; without it, only the
		// exact "b" at index 3 matches. A null element is matched by a null search.
		assertEquals(2, StringLib.arrayIndexOf(s, "b", true));
		assertEquals(3, StringLib.arrayIndexOf(s, "b"));
		assertEquals(1, StringLib.arrayIndexOf(s, (String)null, false));
		assertEquals(-1, StringLib.arrayIndexOf(s, "c", true));
		assertEquals(-1, StringLib.arrayIndexOf(new String[0], "a", true));
		// the lowest index in s wins, whatever the order of t
		assertEquals(0, StringLib.arrayIndexOf(new String[] {"a", "b"}, new String[] {"b", "a"}, false));
		assertEquals(-1, StringLib.arrayIndexOf(s, new String[0], false));
	}

	@Test
	public void catOnceAndAffixes() {
		// catOnce appends the suffix only when the string does not already end with it. An empty
		// suffix changes nothing, and null stays null.
		assertEquals("testi+", StringLib.catOnce("testi", "+"));
		assertEquals("testi+", StringLib.catOnce("testi+", "+"));
		assertEquals("+", StringLib.catOnce("", "+"));
		assertEquals("l++", StringLib.catOnce("l", "++"));
		assertEquals("a", StringLib.catOnce("a", ""));
		assertNull(StringLib.catOnce(null, "+"));
		// Each remover strips only at its own end of the string and leaves the string unchanged
		// otherwise; the whole string can shrink to "".
		assertEquals("201", StringLib.removePostfix("201px", "px"));
		assertEquals("", StringLib.removePostfix("px", "px"));
		assertEquals("200", StringLib.removePostfix("200", "px"));
		assertEquals("x.url", StringLib.removePrefix("file:/./x.url", "file:/./"));
		assertEquals("a/file:/./x", StringLib.removePrefix("a/file:/./x", "file:/./"));
	}

	@Test
	public void mapStringParser() {
		Map expected = new HashMap();
		expected.put("left", "4px");
		expected.put("top", "3px");
		// The default separators are "=" between key and value and ";" between pairs. A trailing
		// ";" adds no entry.
		assertEquals(expected, new MapStringParser().parse("left=4px;top=3px;"));
		expected.clear();
		expected.put("noval", "");
		expected.put("", "nokey");
		// An empty key or empty value is kept as "" instead of dropping the pair.
		assertEquals(expected, new MapStringParser().parse("noval=;=nokey"));
		assertTrue(new MapStringParser().parse(null).isEmpty());
		// This constructor takes the key-value separator first, then the pair separator.
		assertEquals("b", new MapStringParser(":", ",").parse("a:b").get("a"));
	}

	@Test
	public void fileArguments() {
		// Options match without regard to case, so -I answers -i. A trailing -o with no value
		// gives null, and -? anywhere asks for help.
		FileArgumentScheme fas = new FileArgumentScheme(new String[] {"-I", "in.xml", "-dir", "d", "-o"});
		assertFalse(fas.helpWanted());
		assertTrue(new FileArgumentScheme(new String[] {"x", "-?"}).helpWanted());
		assertEquals("in.xml", fas.determineFilename("-i"));
		assertNull(fas.determineFilename("-o"));
		assertEquals("d" + File.separator, fas.determineDir("-dir"));
		// An absent directory option falls back to the working directory, and exactly one
		// separator is appended to it.
		assertEquals(StringLib.catOnce(System.getProperty("user.dir"), File.separator), fas.determineDir("-x"));
	}

	@Test
	public void checkRoutinesPrintOneLineACase() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			StringLib.main(new String[0]);
			MapStringParser.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String[] lines = out.toString().split("\r?\n");
		// Together the two self-checks must print 29 lines. The sixth line is a catOnce case, the
		// twenty-second a removePostfix result, and the last a parsed map with an empty key and an
		// empty value.
		assertEquals(1 + 20 + 3 + 5, lines.length);
		assertEquals("testi: testi+", lines[5]);
		assertEquals("201", lines[21]);
		assertEquals("{=, another=21323}", lines[28]);
	}
}
