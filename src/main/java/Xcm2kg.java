/*
 * Chains three converters through temporary files: DisposeUtf turns the .xml map into a first temp
 * file, Xcm2Gxl converts that to GXL without a window, and Gxl2TouchGraph writes the .kg result,
 * given the input file's directory.
 */
import java.io.File;

/**
  * Script to use DisposeUtf, Xcm2Gxl, Gxl2TouchGraph in succession.
  */
public class Xcm2kg
{
    public static void main(String[] args) {
	try {
	    FileArgumentScheme fas = new FileArgumentScheme(args);
	    if (fas.helpWanted()) {
		System.out.println("\nConverts a concept map XCM file to KeyGraph XML, running");
		System.out.println("DisposeUtf, Xcm2Gxl and Gxl2TouchGraph in succession.");
		System.out.println("Writes map.kg beside map.xml, reading resources from its directory.\n");
		System.out.println("Usage example:");
		System.out.println("  java Xcm2kg -i mydir/map.xml\n");
		return;
	    }

	    // Only a trailing .xml is stripped: mydir/map.xml gives mydir/map and target mydir/map.kg;
	    // a name without .xml is still read as that name plus .xml.
	    String fileNoSuffix = 
		StringLib.removePostfix(fas.determineFilename("-i"), ".xml");

	    String targetFileName = fileNoSuffix+".kg";
	    String currentFileName = fileNoSuffix+".xml";

	    // directory of the input file, used as working directory
	    String targetDir = new File(currentFileName).getAbsoluteFile().getParentFile().getCanonicalPath();
	    // Adds the separator only when absent, so a root directory does not get two.
	    targetDir = StringLib.catOnce(targetDir, File.separator);

	    // Removed when the JVM exits, not after each stage.
	    File intermediary1 = File.createTempFile("temp", ".xml");
	    intermediary1.deleteOnExit();
	    File intermediary2 = File.createTempFile("temp", ".gxl");
	    intermediary2.deleteOnExit();

	    String intermediary1Filename = intermediary1.getCanonicalPath();
	    String intermediary2Filename = intermediary2.getCanonicalPath();

	    DisposeUtf.main(new String[] { "-i", fileNoSuffix+".xml", 
				  "-o", intermediary1Filename });
	    Xcm2Gxl.main(new String[] { "-i", intermediary1Filename,
			     "-o", intermediary2Filename, "-nowindow" });
	    Gxl2TouchGraph.main(new String[] { "-i", intermediary2Filename,
				      "-o", targetFileName, "-dir", targetDir});

	    System.err.println("Conversion successful. \nOutputted file "+
			       targetFileName);
	}
	catch (Exception e) {
	    ErrorLib.errorReport(e);
	}
    }
}
