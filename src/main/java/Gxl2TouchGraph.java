/*
 * Converts a GXL graph into the graph XML layout of a bundled template. fromFile parses the input
 * into document; doTransform loads the classpath template input.xml into outDoc and fills its
 * NODESET, EDGESET and PARAMETERS elements from the GXL node and edge elements; toStream writes
 * outDoc through the transformoutput.xsl stylesheet. The calls must come in that order, since each
 * reads the field the previous one set. Each node's attr values, read through GxlLib, decide its
 * location, label style, link and an HTML hint built from its resource entries, whose files are
 * resolved under workDir.
 */
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Gxl2TouchGraph {
	/**
	 * Parsed GXL input, set by fromFile.
	 */
	Document document;
	/**
	 * Output tree built from the input.xml template by doTransform and written by toStream.
	 */
	Document outDoc;
	/**
	 * Directory against which resource paths in node attributes are resolved; set by fromFile.
	 */
	String workDir="";
	
	/**
	 * Used for the .url and image files named in resource attributes, so relative paths in the GXL
	 * are read under workDir rather than the process directory.
	 */
	private String getAbsoluteFileName(String filename){
		return StringLib.catOnce(workDir, File.separator)+filename;
	}

	/**
	 * Escapes the five HTML-special characters so names and descriptions can sit inside attribute
	 * values and hint markup; every other character is copied. For example a&b<c> becomes
	 * a&amp;b&lt;c&gt;, and a null value becomes the text null through String.valueOf.
	 */
	static String escapeHtml(Object value){
		String s=String.valueOf(value);
		StringBuffer sb=new StringBuffer(s.length()+16);
		for (int i=0; i<s.length(); i++){
			char c=s.charAt(i);
			switch (c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
			
	public void fromFile(InputStream in, String workDir)
		throws SAXException, ParserConfigurationException, IOException
	{
		this.workDir=workDir;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// external entities are not resolved, nor external DTDs loaded
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Parsing reads the whole stream; the caller still owns it and closes it.
		this.document = db.parse(in);
	}

	/**
	 * Creates a child element named subnodeInfo, lets the action fill it from the source element,
	 * then appends it, so sub-elements appear in the order of the calls.
	 */
	private void addSubNode(
		Element sourceElement,
		Element targetElement,
		String subnodeInfo,
		NodeAction nodeAction
	){
		Element subnodeElement = outDoc.createElement(subnodeInfo);
		nodeAction.doAction(sourceElement, subnodeElement);
		targetElement.appendChild(subnodeElement);
	} 
	
	/**
	 * Walks every element named node anywhere in the GXL document and appends one NODE element per
	 * node, with NODE_LOCATION, NODE_LABEL, NODE_URL and NODE_HINT children in that order.
	 */
	private void transformNodes( Element nodeSetElement ){
		// A typical example for GXL:
		/*
		<node id="_n_1" style="left:4;top:3;width:138px;height:18px;">
			<attr name="in_g1_size"><float>24875.0</float></attr>
			<attr name="in_g2_r"><float>6.7</float></attr>
			<attr name="label"><string>Planet</string></attr>
			<attr name="in_g2_g"><float>2.5</float></attr>
			<attr name="concept"><string>true</string></attr>
		</node>
		*/
		NodeList nl = document.getElementsByTagName("node");
		
		//id=starid etc
		for (int i=0; i<nl.getLength(); i++){
			if (nl.item(i) instanceof Element) {
				final Element srcNodeElement = (Element)nl.item(i);
				//type="NODE" label="label" visible="true" color="000000"
				Element targetNodeElement = outDoc.createElement("NODE");
				
				// The GXL id becomes nodeID, the same value that edges copy into fromID and toID.
				targetNodeElement.setAttribute("nodeID", srcNodeElement.getAttribute("id") );
				nodeSetElement.appendChild(targetNodeElement);
				
				// finally, go through the attributes of the node
				final Map nodeAttrMap=GxlLib.getNodeAttributes(srcNodeElement);
				
				// nodeAttrMap is final so the anonymous actions below can read it; it maps each
				// attr name to its text value.
				addSubNode(
					srcNodeElement,
					targetNodeElement,
					"NODE_LOCATION",
					new NodeAction(){
						public void doAction(Element sourceElement, Element targetElement){
							// attrs: x="276" y="423" width="96" height="10" visible="true" initcolor="000000"
							// Example: style="left=694px; top=425px; width=386px; height=342px;"
							Map dimConstraints;
							MapStringParser mstrP=new MapStringParser();
							// The style uses = and ; as separators, as MyGPConverter writes it:
							// left=694px;top=425px;width=96px;height=10px; gives left -> 694px and
							// top -> 425px, and x is set from 694px with the px postfix removed. A
							// style without left or top makes get return null and the call below
							// fails.
							dimConstraints = mstrP.parse(sourceElement.getAttribute("style"));
							// Set the values for x, y, visible
							targetElement.setAttribute("x", StringLib.removePostfix(dimConstraints.get("left").toString(),"px") );
							targetElement.setAttribute("y", StringLib.removePostfix(dimConstraints.get("top").toString(),"px") );
							targetElement.setAttribute("visible", "true" );
						}
					}
				);
				addSubNode(
					srcNodeElement,
					targetNodeElement,
					"NODE_LABEL",
					new NodeAction(){
						public void doAction(Element sourceElement, Element targetElement){
							// attrs: label=""; shape=".."; backColor="9999CC" textColor="FFFFFF"; fontSize="17";
							targetElement.setAttribute("label", nodeAttrMap.get("label").toString() );
							// Only the exact text true marks a concept node; any other value, such
							// as false or TRUE, gets the component style. Every node needs concept
							// and label attrs, since a missing one yields null here.
							if (nodeAttrMap.get("concept").equals("true")) { //concept color
								targetElement.setAttribute("shape", "1");  //roundrect, bold
								targetElement.setAttribute("backColor", "6060F0");
								targetElement.setAttribute("textColor", "FFFFFF");
								targetElement.setAttribute("fontSize", "17");
							}
							else { //component color
								targetElement.setAttribute("shape", "2");  //rectangle, plain
								targetElement.setAttribute("backColor", "FFFFFF");
								targetElement.setAttribute("textColor", "000000");
								targetElement.setAttribute("fontSize", "12");
							}
						}
					}
				);
				addSubNode(
					srcNodeElement,
					targetNodeElement,
					"NODE_URL",
					new NodeAction(){
						// Defaults are set first, so NODE_URL carries all three attributes even
						// when no resource matches.
						public void doAction(Element sourceElement, Element targetElement){
							targetElement.setAttribute("url", "");
							targetElement.setAttribute("urlIsLocal", "false");
							targetElement.setAttribute("urlIsXML", "false");
							Iterator it= nodeAttrMap.keySet().iterator();
							while(it.hasNext()){
								String key=it.next().toString();
								// Only attr names containing resource are resource entries; their
								// value is itself a key=value; list, parsed for relativeURL and
								// desc.
								if (key.indexOf("resource")<0) continue; //not an "resourceXWrite" element
								Map props = new MapStringParser().parse(nodeAttrMap.get(key).toString());
								String filename, url;
								url=StringLib.removePrefix(props.get("relativeURL").toString(), "file:/./");
								filename=new File(url).getName();
								// Only a .url file whose own name starts with ext_ is a link, and
								// its first line is the target. If several match, the last one in
								// the map's iteration order wins, since each overwrites url.
								if (StringLib.testEndStr(url,".url")&&filename.indexOf("ext_")==0){
									try {
										BufferedReader urlReader =
											new BufferedReader(
												new InputStreamReader(
													new FileInputStream(
														getAbsoluteFileName(url)
													)
												)
											);
										targetElement.setAttribute("url", urlReader.readLine() );
										urlReader.close();
									} catch (IOException e){
										// A missing or unreadable file is reported and skipped,
										// leaving the earlier url value.
										System.err.println(e.getMessage());
										e.printStackTrace();
									}
								}
							}
						}
					}
				);
				addSubNode(
					srcNodeElement,
					targetNodeElement,
					"NODE_HINT",
					new NodeAction(){
						public void doAction(Element sourceElement, Element targetElement){
							// Builds the hint HTML with one entry per resource, each ended by
							// <br>, except ext_ links, which add a fixed sentence and continue
							// without a break.
							Iterator it= nodeAttrMap.keySet().iterator();
							StringBuffer hintBuf=new StringBuffer(100);
							outDoc.createAttribute("hint");
							// The hint width starts at 250 and only grows to fit images.
							int width=250;
							while(it.hasNext()){
								String key=it.next().toString();
								if (key.indexOf("resource")<0) continue; //not an "resourceXWrite" element
								MapStringParser msparse= new MapStringParser();
								Map props = msparse.parse(nodeAttrMap.get(key).toString());
								String filename, url;
								url=StringLib.removePrefix( props.get("relativeURL").toString(), "file:/./");
								filename=new File(url).getName();
								if (StringLib.testEndStr(url,".url")&&filename.indexOf("ext_")==0){
									hintBuf.append("Double-click to navigate.");
									continue;
								} else if (filename.indexOf("in_")==0 && ( // if.jpg, .png, .gif, .jpeg
									StringLib.testEndStr(url, ".jpg")||
									StringLib.testEndStr(url, ".png")||
									StringLib.testEndStr(url, ".gif")||
									StringLib.testEndStr(url, ".jpeg")
								)){
									// Resources named in_ with a .jpg, .png, .gif or .jpeg ending
									// are shown inline, with desc as the title.
									hintBuf.append(
										"<img title=\""+escapeHtml(props.get("desc"))+"\" src=\""+escapeHtml(url)+"\">"
									);
									try {
										// load image
										BufferedImage bi =
											ImgLib.readImage(
												getAbsoluteFileName(url)
											);
										// The width becomes the widest image plus 20: a 400-pixel
										// image gives 420, while a 200-pixel one leaves 250.
										if (bi.getWidth()+20 > width)
											width = bi.getWidth()+20;
									} catch (IOException e)
									{
										System.err.println(e.getMessage());
										e.printStackTrace();
									}

								} else { //other resource
									// Other resources become links opening in a new window, except
									// .cmap files, which link within the same window.
									String targ="_blank";
									if (StringLib.testEndStr(url,".cmap")){
										// Takes the file name after the last / or \ and drops the
										// five-character .cmap ending: maps/solar.cmap gives solar
										// and then map.php?map=solar; with no separator,
										// lastIndexOf is -1 and the name starts at 0.
										String name=url.substring(
											Math.max(
												url.lastIndexOf('/'),
												url.lastIndexOf('\\')
											)+1,
											url.length()-5
										);
										url="map.php?map="+ name;
										targ="_self";
									}
									else if (StringLib.testEndStr(url,".url")){
										// For other .url files, the link target is the file's
										// first line.
										try {
											BufferedReader urlReader =
												new BufferedReader(
													new InputStreamReader(
														new FileInputStream(
															getAbsoluteFileName(url)
														)
													)
												);
											url = urlReader.readLine();
											urlReader.close();
										} catch (IOException e){
											System.err.println(e.getMessage());
											e.printStackTrace();
										}
									}
									
									hintBuf.append(
										"<a target=\""+targ+"\" href=\""+escapeHtml(url)+"\">"+
										escapeHtml(props.get("desc").toString())+"</a>"
									);
								}
								hintBuf.append("<br>");
							} //while
							// The hint, width, height and isHTML are written once after all
							// resources; a node without resources gets an empty hint and width
							// 250.
							targetElement.setAttribute("hint", hintBuf.toString());
							targetElement.setAttribute("width", Integer.toString(width));
							targetElement.setAttribute("height", "-1");
							targetElement.setAttribute("isHTML", "true");
						}
					}
				);
			}
		}
	}
	
	
	/**
	 * Converts every edge element to an EDGE element whose fromID and toID copy the GXL from and
	 * to ids, with a label from the label attr and fixed type, length, visibility and colour.
	 */
	private void transformEdges( Element edgeSetElement ){
		// A typical example for GXL:
		/*
		<edge from="_n_1" to="_n_14"><attr name="label"><string>(not labeled)</string></attr></edge>			
		 */
		Element edgeElement;
		NodeList nl = document.getElementsByTagName("edge");
		for (int i=0; i<nl.getLength(); i++){
			if (nl.item(i) instanceof Element) {
				Element srcEdgeElement = (Element)nl.item(i);
				//create new element, add attributes
				//Example: <edge label="some text" type="EDGE" id="1460" toID="1444" fromID="1443" width="1" visible="true" color="000060" />
				edgeElement = outDoc.createElement("EDGE");
				// fromID="1443" toID="1444"
				edgeElement.setAttribute("fromID", srcEdgeElement.getAttribute("from") );
				edgeElement.setAttribute("toID", srcEdgeElement.getAttribute("to") );
				// The label attr is required; an edge without one yields null here.
				Map nodeAttrMap=GxlLib.getNodeAttributes(srcEdgeElement);
				//label
				edgeElement.setAttribute("label", nodeAttrMap.get("label").toString());
				edgeElement.setAttribute("type", "1");
				edgeElement.setAttribute("length", "40");
				edgeElement.setAttribute("visible", "true" );
				edgeElement.setAttribute("color", "A0A0A0" );
				//Append
				edgeSetElement.appendChild(edgeElement);
			}
		}
		
	}
	
	/**
	 * Appends one PARAM element with name and value attributes.
	 */
	private void insertParameter(Element paramsElement, String name, String value){
		Element pSub = outDoc.createElement("PARAM");
		pSub.setAttribute("name",name);
		pSub.setAttribute("value",value);
		paramsElement.appendChild(pSub);
	}
	
	/**
	 * Fixed display parameters, the same for every input.
	 */
	private void transformParameters( Element paramsElement ){
		//Default parameters for the graph
		//Example: <param name="zoomSB" value="14" />
		insertParameter(paramsElement, "offsetX", "300");
		insertParameter(paramsElement, "offsetY", "300");
		insertParameter(paramsElement, "rotateSB", "0");
		insertParameter(paramsElement, "zoomSB", "-5");
		insertParameter(paramsElement, "localitySB","2" );
		insertParameter(paramsElement, "backSelectColor", "#C0C0FF" );
	}
	
	/**
	 * Requires fromFile to have set document. The template input.xml is read from the classpath
	 * next to this class and must contain the NODESET, EDGESET and PARAMETERS elements filled
	 * below.
	 */
	public void doTransform()
		throws ParserConfigurationException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		try {
			outDoc = db.parse(
				getClass().getResourceAsStream( "input.xml" )
			);
		} catch (SAXException e1) {
		} catch (IOException e){
			System.out.println("Error reading file input.xml!");
		}
		/*
		the input.xml must be like this:
		
		<GRAPH directed="true" id="1">
			<NODESET>
			</NODESET>
			<EDGESET>
			</EDGESET>
			<PARAMETERS>
			</PARAMETERS>
		</GRAPH>
		*/
		// Fill the sections of the document input.xml
		transformNodes( (Element)outDoc.getElementsByTagName("NODESET").item(0) );
		transformEdges( (Element)outDoc.getElementsByTagName("EDGESET").item(0) );
		transformParameters( (Element)outDoc.getElementsByTagName("PARAMETERS").item(0));

	}

	public void toStream(OutputStream out)
		throws TransformerException,
			FileNotFoundException,
			IOException
	{
		// Merges adjacent text nodes before output.
		outDoc.normalize();
		Source source = new DOMSource(outDoc);
		// Use a Transformer for output
		Result result = new StreamResult(out);
		// The output passes through transformoutput.xsl from the classpath, so what is written is
		// that stylesheet's result, not outDoc itself.
		Transformer transformer = TransformerFactory.newInstance().newTransformer(
			new StreamSource(
				getClass().getResourceAsStream("transformoutput.xsl" )
			)
		);
		// Output is encoded as ISO-8859-1 and indented.
		transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(source, result);
	}

	public static void main (String argv[]) {
		FileArgumentScheme fas = new FileArgumentScheme(argv);
		// The value after -dir gives the directory for resource files; without it the process's
		// current directory is used.
		String workDir=fas.determineFilename("-dir");
		if (workDir==null) workDir=System.getProperty("user.dir");
		try {
			if (fas.helpWanted()) {
				System.out.println("\nConverts GXL to KeyGraph (adapted TouchGraph) XML file.");
				System.out.println("Operates on standard input / output or given filenames.");
				System.out.println("Relative working directory can be defined using -dir switch.");
				System.out.println("Requires libraries jgraph.jar and jgraphpad.jar\n");
				System.out.println("Usage examples:");
				System.out.println("  cat input.xml | java Gxl2TouchGraph > output.xml");
				System.out.println("  java -dir ../mydir/ -i input.xml -o output.xml\n");
				return;
			}
			fas.openStreams();
			Gxl2TouchGraph thisConverter = new Gxl2TouchGraph();
			// The three steps must run in this order: parse, fill the template, write.
			thisConverter.fromFile(fas.getInput(), workDir);
			thisConverter.doTransform();
			thisConverter.toStream( fas.getOutput() );
		} catch (Exception e){
			// Any failure is reported, and the streams are still closed below.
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
