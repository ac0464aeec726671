import java.io.InputStream;
import java.io.PrintStream;

import org.w3c.dom.Document;

/**
  * A base class which enables transforming from xml to xml by
  * any method.
  * 
  * <P><B>
  * For this reason you might have to override inputData() if you are using
  * other than DOM parsing. Same goes for outputData().
  * </B></P>
  *
  */
public class XmlTransformFramework
{
    InputStream in;
    PrintStream out;
    
    /** the document tree. */
    protected Document doc = null;

    /** SYSTEM declaration for document type declaration. */
    String docSystem = null;
    
    /** PUBLIC declaration for document type declaration..*/
    String docPublic = null;

    public XmlTransformFramework(InputStream in, PrintStream out) {
	this.in = in;
	this.out = out;
    }

    public void setDoctype(String system, String publ) {
	docSystem = system;
	docPublic = publ;
    }
    
    protected Document newDocument(InputStream in) 
	throws org.xml.sax.SAXException,
	    javax.xml.parsers.ParserConfigurationException,
	    java.io.IOException
    {
	javax.xml.parsers.DocumentBuilderFactory dbf =
	    javax.xml.parsers.DocumentBuilderFactory.newInstance();
	// do not resolve external entities or load external DTDs
	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	javax.xml.parsers.DocumentBuilder builder = dbf.newDocumentBuilder();
	if (in != null)
	    return builder.parse(in);
	else
	    return builder.newDocument();
    }

    protected void inputData() 
	throws org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException, java.io.IOException {
	doc = newDocument(in);
    }


    /**
     * Subclasses override this to change doc between parsing and writing.
     */
    protected void doTransform() {
	// do nothing at baseclass
    }


    protected void outputData()
    throws javax.xml.transform.TransformerException {
	// Merges adjacent text nodes before serializing.
	doc.normalize();
	javax.xml.transform.dom.DOMSource domSource =
	    new javax.xml.transform.dom.DOMSource(doc);
	javax.xml.transform.stream.StreamResult streamResult =
	    new javax.xml.transform.stream.StreamResult(out);

	javax.xml.transform.TransformerFactory tf =
	    javax.xml.transform.TransformerFactory.
	    newInstance();

	// getClass() resolves simpleoutput.xsl in the package of the runtime class, so a subclass
	// looks for it beside itself.
	javax.xml.transform.Transformer serializer =
	    tf.newTransformer(new javax.xml.transform.stream.StreamSource
			      ( getClass().getResourceAsStream("simpleoutput.xsl")));
	// Output is always ISO-8859-1, whatever the input encoding.
	serializer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING,"ISO-8859-1");
	if (docSystem != null)
	    serializer.setOutputProperty(javax.xml.transform.OutputKeys.DOCTYPE_SYSTEM, docSystem);
	if (docPublic != null)
	    serializer.setOutputProperty(javax.xml.transform.OutputKeys.DOCTYPE_PUBLIC, docPublic);
	serializer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");

	serializer.transform(domSource, streamResult);
	
    }

    
    /**
     * Runs input, transform and output in that order. Any failure is reported through ErrorLib and
     * not rethrown, so callers cannot tell success from failure.
     */
    public void performTransform() {
	try {
	    inputData();
	    doTransform();
	    outputData();
	}
	catch (org.xml.sax.SAXException sxe) {
	    // When a SAXException wraps another exception, the wrapped one is reported instead.
	    Exception  x = sxe;
	    if (sxe.getException() != null)
		x = sxe.getException();
	    ErrorLib.errorReport(x);
	}
	catch (javax.xml.parsers.ParserConfigurationException pce) {
	    ErrorLib.errorReport(pce);
	}
	catch (javax.xml.transform.TransformerException e) {
	    ErrorLib.errorReport(e);
	}
	catch (java.io.IOException e) {
	    ErrorLib.errorReport(e);
	}
    }
    
}
