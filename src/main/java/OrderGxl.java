/*
 * Opens the streams named by the arguments, has GxlOrderer transform input into output, then
 * closes both streams, reporting any IOException through ErrorLib.
 */
import java.io.IOException;

/** 
  * Runs GxlOrderer on the given input and output streams.
  **/
public class OrderGxl
{
    public static void main(String[] args) {
	FileArgumentScheme fas = new FileArgumentScheme(args);	    
	
	try {
	    fas.openStreams();
	    GxlOrderer orderer = new GxlOrderer(fas.getInput(), fas.getOutput());
	    
	    orderer.performTransform();
	}
	catch (IOException e) {
	    ErrorLib.errorReport(e);
	}
	try {
	    fas.getInput().close();
	    fas.getOutput().close();
	}
	catch (IOException e) {
	    ErrorLib.errorReport(e);
	}
    }
}
