/*
 * Rewrites the XML declaration on the first line of a text stream to the ISO-8859-1 form and
 * copies every further line unchanged, so only the declaration text changes, not the bytes'
 * encoding. main reads the -i, -o and -h options through FileArgumentScheme, prints help or opens
 * the streams, runs the copy, and then closes both streams even after a reported error.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
* Changes GXL file declaration from UTF-8 to ISO-8859-1,
* throwing an IOException if the input starts with neither declaration.
* Usage:
*  cat test.xml | java DisposeUtf > testcorrected.xml
*/
public class DisposeUtf {
	
	public void performTransform(InputStream in, PrintStream out)
		throws IOException
	{
		BufferedReader r=new BufferedReader(new InputStreamReader(in));
		String s=r.readLine();
		String ISO1="<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
		// A null first line means the input was empty.
		if (s==null) throw new IOException("No input!");
		// The line must match one of the two declarations exactly apart from letter case, so extra
		// spaces or single quotes are rejected.
		if (s.equalsIgnoreCase("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			|| s.equalsIgnoreCase(ISO1))
				s=ISO1; //s is now the 'corrected line'
		else {
			throw new IOException("Cannot parse input! try java DisposeUtf -h for help.");
		}
		while(s!=null) {
			out.println(s);
			s=r.readLine();
		}
	}
	
	public static void main(String[] args){
		FileArgumentScheme fas = new FileArgumentScheme(args);
		try {
			if (fas.helpWanted()) {
				System.out.println("\nCorrects XML declaration from UTF-8 to ISO-8859-1.");
				System.out.println("File (or its actual encoding) is left untouched.");
				System.out.println("Operates on standard input / output or given filenames.\n");
				System.out.println("Usage examples:");
				System.out.println("  cat input.xml | java DisposeUtf > output.xml");
				System.out.println("  java DisposeUtf -i input.xml -o output.xml\n");
			return;
			}
			fas.openStreams();
			DisposeUtf thisConverter = new DisposeUtf();
			thisConverter.performTransform( fas.getInput(), fas.getOutput());
		} catch (IOException e){
			ErrorLib.errorReport(e);
		}
		//Close the streams
		try {
			fas.getInput().close();
			fas.getOutput().close();
		} catch (IOException e){
			ErrorLib.errorReport(e);
		}
	}
}
