/**
  * Store for methods which operate on Strings.
  *
  */
 
public class StringLib
{
    /** 
      * finds index of first occurrence of strings in t from array s
      */
    public static int arrayIndexOf(String[] s, String[] t, boolean ic) {
	// Null or empty arrays give -1, the same result as no match.
	if (s == null || s.length == 0 || t == null || t.length == 0)
	    return -1; // this is not the best option, better
	// would perhaps be to throw a NoSuchElementException, like
	// StringTokenizer.nextToken() does.

	for (int i=0; i < s.length; i++) {
	    // The outer loop is over s, so the lowest matching index in s wins whatever the order of
	    // t. For example, s={"a","b"} and t={"b","a"} give 0.
	    for (int j = 0; j < t.length; j++) {
		String inputString = t[j];
		// A null element of s matches only a null element of t.
		if (s[i] == null) {
		    if (inputString == null)
			return i;
		    else;
		}
		else {
		    boolean found = false;
		    if (ic)
			found = s[i].equalsIgnoreCase(inputString);
		    else
			found = s[i].equals(inputString);
		    
		    if (found)
			return i;
		    else;
		}
	    
	    }
	}
	return -1;
    }
    
    /** 
      * <PRE>
      * Finds the fist occurrence of a string t in string
      * array s. If not found returns -1.
      * Null elements in the array can still be compared to
      * by giving t null.
      * </PRE>
      **/
    public static int arrayIndexOf(String s[], String t, boolean ic) {
	if (s == null || s.length == 0)
	    return -1;
	for (int i=0; i < s.length; i++) {
	    if (s[i] == null) {
		if (t == null)
		    return i;
		else;
	    }
	    else {
		boolean found = false;
		if (ic)
		    found = s[i].equalsIgnoreCase(t);
		else
		    found = s[i].equals(t);

		if (found)
		    return i;
		else;
	    }
	}
	return -1;
    }

    public static int arrayIndexOf(String s[], String t) {
	return arrayIndexOf(s,t,false);
    }

    /** concatenates onceOnly to _lastPart_only_ in string s */
    public static String catOnce(String s, String onceOnly) {
	// A null s, or a null or empty onceOnly, returns s unchanged. An empty s returns onceOnly
	// alone.
	if (s == null || onceOnly == null || onceOnly.length() == 0)
	    return s;
	else if (s.length() == 0)
	    return onceOnly;
	else if (!(onceOnly.length() > s.length())) {
	    // The last occurrence sitting at the very end means s already ends with onceOnly. For
	    // example, catOnce("testi+","+") stays "testi+" (lastIndexOf 5 >= 6-1), while
	    // catOnce("testi","+") gives "testi+".
	    if (s.lastIndexOf(onceOnly) >= s.length() - onceOnly.length()) 
		return s;
	    else;	
	}
	else ;
	return new StringBuffer().append(s).append(onceOnly).toString();
    }
    
    /** returns true if str contains strToLookFor _as the end of the string_ */
    public static boolean testEndStr(String str, String strToLookFor) {
	return str.endsWith(strToLookFor);
    }
    
    /**
      * remove the given string from the end of the string only!
      */
    public static String removePostfix(String str, String strToRemove) {
	// For example, "201px" gives "201", "px" gives "", and "200" is unchanged.
	if (str.endsWith(strToRemove))
	    return str.substring(0, str.length() - strToRemove.length());
	else 
	    return str;
    }

    public static String removePrefix(String str, String prefix) {
	// Strips only when str begins with prefix. An empty prefix returns str as it is.
	if (str.indexOf(prefix) == 0)
	    return str.substring(prefix.length());
	else
	    return str;
    }

    /**
      * main method for testing class
      */
    public static void main(String args[]) {
	System.out.println("Testing catOnce");

	String test[] = { "", "testi",  "testi+", null, "l" };

	for (int i=0; i < test.length; i++) {
	    System.out.println(test[i]+": "+catOnce(test[i], "+"));
	    System.out.println(test[i]+": "+catOnce(test[i], "++"));
	    System.out.println(test[i]+": "+catOnce(test[i], ""));
	    System.out.println(test[i]+": "+catOnce(test[i], null));
	}

	System.out.println(removePostfix("201px", "px"));
	System.out.println(removePostfix("px", "px"));
	System.out.println(removePostfix("200", "px"));

    }
}
