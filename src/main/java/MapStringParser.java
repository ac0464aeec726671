/*
 * Parses strings such as a=1;b=2 into a map, here {a=1, b=2}, with = and ; as the default
 * separators. Each separator string acts as a StringTokenizer delimiter set.
 */
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class MapStringParser {
    String itemSeparator;
    String pairSeparator;

    public MapStringParser() {
        itemSeparator = "=";
        pairSeparator = ";";
    }

    public MapStringParser(String iSeparator, String pSeparator) {
        itemSeparator = iSeparator;
        pairSeparator = pSeparator;
    }

    public Map parse(String s) {
        Map rval = new HashMap();
        // Null input gives an empty map.
        if (s==null) return rval;
        StringTokenizer pairSt =
            new StringTokenizer(s, pairSeparator);
        while (pairSt.hasMoreTokens()) {
            StringTokenizer itemSt =
                new StringTokenizer(pairSt.nextToken(),
                    itemSeparator, true);
            if (!itemSt.hasMoreTokens()) {
                rval.put("", "");
                continue;
            }
            String key = itemSt.nextToken();
            //no null-keys allowed!
            Object value = "";
            if (key.equals(itemSeparator)) key="";
            else if (itemSt.hasMoreTokens()) itemSt.nextToken(); //skip the separator
            // Only the token after the first separator is kept, so a=b=c maps a to b. A repeated
            // key keeps its last value.
            if (itemSt.hasMoreTokens()) {
                value = itemSt.nextToken();
            }
            rval.put(key, value);
        }
        return rval;
    }

    private static void test(String input) {
        MapStringParser msp = new MapStringParser();
        Map m = msp.parse(input);
        System.out.println(m.toString());
    }
    //test routines
    public static void main(String[]args) {
        test("testi=val1;toinen=val2");
        test("");
        test("noval=;=nokey");
        test(null);
        test("another=21323;=");
    }
}
