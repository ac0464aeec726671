/*
 * Converts a concept map XML document into GXL by building a JGraph model and serializing it with
 * MyGPConverter, optionally showing the graph in a window. performTransform indexes every
 * storableObject by id in the shared ids map, makes one vertex per Concept, turns each
 * concept-to-linking-phrase Connection into one labelled edge per phrase destination, and then
 * copies ResourceGroup links onto the concept cells as properties. run assigns the graph field
 * before transforming because the right-click handler reads it through its owner.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.pad.GPGraph;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
  * converts an XCM file into plain GXL format

  Creates GXL file format out of a XCM files. jgraph.jar and jgraphpad.jar
  are required for execution. 

*/
public class Xcm2Gxl
{ 
    // --- some classes to override default JGraph Lucerne behavior ---
    static
    class MyTestGraph extends GPGraph
    {
	/**
	 * The converter whose graph field the marquee handler reads; the static nested classes reach
	 * it through this reference.
	 */
	private final Xcm2Gxl owner;
	public MyTestGraph(Xcm2Gxl x, GraphModel model)
	{
	    super(model);
	    owner = x;
	    setMarqueeHandler(new MyMarqueeHandler(owner));
	}
    } // MyTestGraph

    // general marquee handler
    static
    class MyMarqueeHandler extends BasicMarqueeHandler
    {
	private final Xcm2Gxl owner;
	
	MyMarqueeHandler(Xcm2Gxl x)
	{
	    owner = x;
	}
	
	// Override Superclass
	public boolean isForceMarqueeEvent(MouseEvent e)
	{
	    // If Right Mouse Button we want to Paint the Selection
	    if (SwingUtilities.isRightMouseButton(e))
		return true;
	    // Else Call Superclass
	    return super.isForceMarqueeEvent(e);
	}

	// a right click on a cell opens its property dialog, other
	// presses go to the superclass
	public void mousePressed(final MouseEvent e)
	{
	    if (SwingUtilities.isRightMouseButton(e)) {
		// fromScreen maps the mouse point into graph coordinates so hit testing still matches
		// cells when the graph is scaled.
		Point p = (Point)owner.graph.fromScreen(e.getPoint());
		Object cell = owner.graph.getFirstCellForLocation(p.x,p.y);
		if (cell != null) {
		    // DefaultEdge is itself a DefaultGraphCell, so this cast holds for vertices and edges
		    // alike.
		    Object uo = ((DefaultGraphCell)cell).getUserObject();
		    if (uo instanceof MyGPUserObject) {
			MyGPUserObject gpuo = (MyGPUserObject)uo;
			gpuo.showPublicPropertyDialog(owner.graph, cell);
		    }
		}
	    }
	    else
		super.mousePressed(e);
	} // mousePressed

    } // MyMarqueeHandler
    
    // ------------------------ my logic -----------------------
    
    Document doc = null;
    /**
     * Maps each storableObject id attribute to its element; it is rebuilt by every
     * performTransform, so fetchNodeViewProperties only works after that indexing.
     */
    Map ids = null;
    
    GPGraph graph;
    
    // parses the resourceref field and returns the token holding the
    // relativeURL, or "" if there is none
    private String parseResourceRef(String s) {
	// Returns the first semicolon-separated token containing relativeURL, key included:
	// a;relativeURL=x.html;b yields relativeURL=x.html. A null argument makes StringTokenizer
	// throw, so each resource link needs a _resourceRef child.
	StringTokenizer stt = new StringTokenizer(s, ";");

	while (stt.hasMoreTokens()) {
	    String token = stt.nextToken();
	    if (token.indexOf("relativeURL") >= 0)
		return token;
	}

	return "";
    }

    /**
     * Looks only at direct element children, taking the first whose name attribute equals
     * attrName; a match without encoding gives the empty string, as DOM getAttribute does, and no
     * match gives null.
     */
    private String getChildAttribute(Node n, String attrName) {
	NodeList n2 = n.getChildNodes();
	for (int i = 0; i < n2.getLength(); i++) {
	    if (n2.item(i) instanceof Element) {
		Element e2 = (Element)n2.item(i);
		if (e2.getAttribute("name").equals(attrName))
		    return e2.getAttribute("encoding");
	    }
	}
	return null;
    }

    /**
     * Places the concept at the _x and _y of the view element named by _selectedGraphicalRep,
     * starting at 80 by 30 before auto sizing. A missing reference or coordinate throws and ends
     * the transform.
     */
    void fetchNodeViewProperties(Node node, Map au) {
	String selectedRepId = getChildAttribute(node, "_selectedGraphicalRep");
	Element nodeView = (Element)ids.get(selectedRepId);

	int x = Integer.parseInt(getChildAttribute(nodeView, "_x"));
	int y = Integer.parseInt(getChildAttribute(nodeView, "_y"));

	GraphConstants.setBounds(au, new Rectangle(x, y, 80, 30));
	GraphConstants.setAutoSize(au, true);
	GraphConstants.setBorder(au,
				 BorderFactory.createRaisedBevelBorder());
	GraphConstants.setBackground(au, Color.blue.darker());
	GraphConstants.setForeground(au, Color.white);
	GraphConstants.setFont(au, GraphConstants.DEFAULTFONT.deriveFont
			       (Font.BOLD, 12));
	GraphConstants.setOpaque(au, true);
    }

    void fetchEdgeViewProperties(Node node, Map au) {
	String selectedRepId = getChildAttribute(node, "_selectedGraphicalRep");
	Element nodeView = (Element)ids.get(selectedRepId);

	int x = Integer.parseInt(getChildAttribute(nodeView, "_x"));
	int y = Integer.parseInt(getChildAttribute(nodeView, "_y"));

	GraphConstants.setBounds(au, new Rectangle(x, y, 5, 5));
	GraphConstants.setAutoSize(au, true);
    }


    /**
     * Scans the whole map on each call, collecting _secondNode of every Connection whose
     * _firstNode equals fromNodeId.
     */
    private ArrayList getOutboundConnections(Map cons, String fromNodeId) {
	ArrayList al = new ArrayList(2);

	Iterator it = cons.keySet().iterator();
	while (it.hasNext()) {
	    String id = (String)it.next();
	    Element e = (Element)cons.get(id);
	    
	    if (e.getAttribute("subclass").equals("nlk.base.Connection") &&
		getChildAttribute(e, "_firstNode").equals(fromNodeId))
		al.add(getChildAttribute(e, "_secondNode"));
	    
	}

	return al;
    }
    

    public void performTransform(InputStream is, OutputStream os, GPGraph graph) 
	throws Exception 
    {
	GraphModel model = graph.getModel();

	DocumentBuilderFactory factory = 
	    DocumentBuilderFactory.newInstance();
	// do not resolve external entities or load external DTDs
	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	// setFeature throws ParserConfigurationException when the JAXP implementation does not know a
	// feature name; run then prints it before any output is written.
	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	DocumentBuilder builder = factory.newDocumentBuilder();
	
	doc = builder.parse(is);

	// Construct Model
	List cells = new ArrayList();
	ConnectionSet cs = new ConnectionSet();
	// nodeAttributes is a map of maps with cell -> node view map
	Hashtable nodeAttributes = new Hashtable();
	ids = new Hashtable();

	Map nodes = new Hashtable();

	// Fetch storableObjects and put into hashtable by id attribute
	NodeList storableObjects = doc.getElementsByTagName("storableObject");
	// A repeated id keeps the later element, because Hashtable put replaces the earlier one.
	for (int i = 0; i < storableObjects.getLength(); i++) {
	    if (storableObjects.item(i) instanceof Element) {
		Element e = (Element)storableObjects.item(i);
		String id = e.getAttribute("id");
		ids.put(id, e);
	    }
	}

	// Fetch concepts (contains positions).
	Iterator k = ids.keySet().iterator();
	// Hashtable iteration order is unspecified, so vertices enter cells, and the GXL, in no
	// particular document order.
	while (k.hasNext()) {
	    String id = (String)k.next();
	    Element v = (Element)ids.get(id);
	    
	    if (v.getAttribute("subclass").equals("nlk.base.Concept")) {
		String phrase = getLabel(v);
		// The caret and dollar are escaped so the literal ^linebreak$ marker is removed rather
		// than read as anchors; getLabel never returns null here.
		phrase = phrase.replaceAll("\\^linebreak\\$","");
		
		MyGPUserObject o = new MyGPUserObject(phrase);
		
		DefaultGraphCell cell = new DefaultGraphCell(o);
		o.putProperty("id", id);
		o.putProperty("concept", "true");
		cell.add(new DefaultPort());
		Map au = createDefaultAttributes();
		fetchNodeViewProperties(v, au);
		// Keyed by cell so model.insert can pair each vertex with its view attributes; edges get
		// no entry.
		nodeAttributes.put(cell, au);
		
		cells.add(cell);
		nodes.put(id, cell);
		
	    }
	    else if (v.getAttribute("subclass").equals("nlk.base.LinkingPhrase")) {
	    }
	}
	
	// Connect relations.
	k = ids.keySet().iterator();
	while (k.hasNext()) {
	    String id = (String)k.next();
	    Element o = (Element)ids.get(id);
	    if (o.getAttribute("subclass").equals("nlk.base.Connection")) {
		String firstNodeId = getChildAttribute(o, "_firstNode");
		
		String linkNodeId = getChildAttribute(o, "_secondNode");
		Element linkNode = (Element)ids.get(linkNodeId);
		
		// Connections ending at a concept are reached from the phrase side through
		// getOutboundConnections, so only concept-to-phrase connections create edges here.
		if (linkNode.getAttribute("subclass").equals("nlk.base.Concept"))
		    continue;
		
		
		String linkPhrase = getChildAttribute(linkNode, "_phrase");
		// Example: concept A connects to phrase P, and P connects to B and C; this gives two
		// edges, A-B and A-C, both labelled with P's _phrase.
		ArrayList destinationNodeIds = 
		    getOutboundConnections(ids, linkNodeId);
		
		for (int i=0; i < destinationNodeIds.size(); i++) {
		    MyGPUserObject edgeUo = new MyGPUserObject(linkPhrase);
		    // The destination index keeps edge ids distinct: connection c7 with two destinations
		    // gives c7_0 and c7_1.
		    edgeUo.putProperty("id", id + "_" + i);
		    DefaultEdge edge = new DefaultEdge(edgeUo);
		    // Only concepts are in nodes, so the first node and every destination must be
		    // concepts; otherwise the lookup is null and getChildAt throws.
		    cs.connect(edge, 
			       ((DefaultGraphCell)nodes.get(firstNodeId)).getChildAt(0), 
			       ((DefaultGraphCell)nodes.get(destinationNodeIds.get(i))).getChildAt(0)); // relies on each vertex having a single port
		    
		    cells.add(edge);
		}
		
	    }
	}
	    
	// Add r:how resources.
	k = ids.keySet().iterator();
	while (k.hasNext()) {
	    String id = (String)k.next();
	    Element rg = (Element)ids.get(id);
	    if (rg.getAttribute("subclass").equals("nlk.base.ResourceGroup")) {
		// The group's _node must name a concept already in nodes; _resourceLinks names a
		// storableObject whose element children are scanned.
		String node = getChildAttribute(rg, "_node");
		String resourceLinks = getChildAttribute(rg, "_resourceLinks");
		DefaultGraphCell cell = 
		    (DefaultGraphCell)nodes.get(node);
		MyGPUserObject o = (MyGPUserObject)cell.getUserObject();
		Element rlg = (Element)ids.get(resourceLinks);
		NodeList elementNodes = rlg.getChildNodes();
		for (int i=0; i < elementNodes.getLength(); i++) {
		    if (elementNodes.item(i) instanceof Element) {
			Element e = (Element)elementNodes.item(i);
			if (e.getAttribute("subclass").equals("nlk.base.ResourceLink")) {
			    // The encoding of a ResourceLink child holds the id of the storableObject carrying
			    // that link's fields.
			    Element rl = (Element)ids.get(e.getAttribute("encoding"));
			    String ref = parseResourceRef(getChildAttribute(rl, "_resourceRef"));
			    String name = getChildAttribute(rl, "_resourceName");
			    String desc = getChildAttribute(rl, "_resourceDescription");
			    
			    // With only "value", "id" and "concept" set beforehand, the first resource gets
			    // resource_0 and the next resource_1.
			    String propertyName = Integer.toString(o.getProperties().size()-3);
			    // A missing name or description is concatenated as the text null, e.g.
			    // relativeURL=a.html;name=Intro;desc=null.
			    o.putProperty("resource_"+propertyName, ref+";name="+name+";desc="+desc);
			}
		    }
		}
	    }
	}
	
	// Cells must be in the model before conversion because graph.getAll reads from it.
	model.insert(cells.toArray(), nodeAttributes, cs, null, null);
	// Encoded as the ISO-8859-1 declaration that toGXL writes says.
	os.write(MyGPConverter.toGXL(graph, graph.getAll()).getBytes("ISO-8859-1"));
    }// performTransform

    /**
     * Gives each vertex map a black border; fetchNodeViewProperties then adds position and style
     * to the same map.
     */
    public Map createDefaultAttributes() {
	Map attributes = new Hashtable();
	GraphConstants.setBorderColor(attributes, Color.black);
	return attributes;
    }

    /**
     * Matches the first _phrase child as getChildAttribute does, but returns the empty string
     * instead of null when there is none.
     */
    protected String getLabel(Element e) {
	NodeList nl = e.getChildNodes();
	for (int i=0; i < nl.getLength(); i++) {
	    if (nl.item(i) instanceof Element) {
		Element e2 = (Element)nl.item(i);
		if (e2.getAttribute("name").equals("_phrase"))
		    return e2.getAttribute("encoding");
	    }
	}
	return "";
    }

    public void run(InputStream is, PrintStream os, boolean showWindow)
    {
        // Construct Model and Graph
	graph = new MyTestGraph(this, new DefaultGraphModel());
	
	try {
	    
	    // All GXL output is written here, before any window exists.
	    performTransform(is, os, graph);

	    if (!showWindow)
		return;

	    JFrame frame = new JFrame("JGraph Lucerne (v3.0)");
	    frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
				    System.exit(0);
				}});
	    graph.setSize(graph.getPreferredSize());
	    graph.setDragEnabled(true);
	    JScrollPane scrollPane = new JScrollPane(graph);
	    
	    frame.getContentPane().add(scrollPane);
	    frame.pack();
	    frame.show();
	    
	}
	catch (Exception e) {
	    // Every failure, from parsing to a missing child attribute, is printed here rather than
	    // rethrown, so main sees no exception.
	    System.out.println(e.toString());
            e.printStackTrace();
	}
    }

    /**
      * Command line entry point; -h or -? prints usage.
      */
    public static void main(String[] args) {
	// Matched ignoring case; with no arguments arrayIndexOf returns -1 and the window opens.
	boolean showWindow =  
	    (StringLib.arrayIndexOf(args,"-nowindow", true) < 0);
	
	FileArgumentScheme fas = new FileArgumentScheme(args);	    
	
	try {
	    if (fas.helpWanted()) {
		System.out.println("\nConverts IHMC Concept Map tool 3.0 XCM file to GXL.\nOperates on standard input / output or given filenames.\nIf -nowindow switch is given, does not open any windows.\nRequires libraries jgraph.jar and jgraphpad.jar\n");
		System.out.println("Usage examples:");
		System.out.println("  cat input.xml | java -cp jgraph.jar:jgraphpad.jar Xcm2Gxl > output.xml");
		System.out.println("  java -cp jgraph.jar:jgraphpad.jar Xcm2Gxl -nowindow -i input.xml -o output.xml\n");
		return;
	    }
	    
	    fas.openStreams();
	    
	    Xcm2Gxl xcm2Gxl = new Xcm2Gxl();
	    xcm2Gxl.run(fas.getInput(), fas.getOutput(), showWindow);
	}
	catch (IOException e) {
	    ErrorLib.errorReport(e);
	}
	
	// The output stream can be closed even while a window is open, since performTransform has
	// already written everything.
	try {
	    fas.getInput().close();
	    fas.getOutput().close();
	}
	catch (IOException e) {
	    ErrorLib.errorReport(e);
	}
    }
}
