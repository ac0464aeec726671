/*
 * Rebuilds the parsed GXL document so that all node elements come first and all edge elements
 * follow, under the first graph element. The root and its direct children are copied shallowly, so
 * graph keeps its attributes but not its content; every node, then every edge, is deep-copied into
 * it and doc is replaced. The doctype is set even if copying failed.
 */
import java.io.InputStream;
import java.io.PrintStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GXLOrderer orders GXL file edges to end, nodes to beginning
 *
 */

class GxlOrderer extends XmlTransformFramework {
    public GxlOrderer(InputStream in, PrintStream out){
        super(in,out);
    }

    protected void doTransform(){
        //Do the transforming
        try{
            Document newdoc = newDocument(null);
            Element elem = doc.getDocumentElement();
            // Set before copying, so the copied root carries the xlink declaration.
            elem.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
            DomLib.copyNodes(elem, newdoc, newdoc, 1);
            Node graph=newdoc.getElementsByTagName("graph").item(0);
            NodeList nodes=doc.getElementsByTagName("node");
            DomLib.copyNodeList(nodes, graph, newdoc, true);
            NodeList edges=doc.getElementsByTagName("edge");
            DomLib.copyNodeList(edges, graph, newdoc, true);
            doc=newdoc;
        } catch (Exception e){
            ErrorLib.errorReport(e);
        }
        setDoctype("http://www.gupro.de/GXL/gxl-1.0.dtd", null);
    }
}
