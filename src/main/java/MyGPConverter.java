/*
 * Builds GXL text from JGraph cells. toGXL first records each vertex cell's id property in the
 * shared static vertexIds table, then emits one node element per recorded vertex and one edge
 * element per edge cell. edgeGXL resolves edge ends through that table, so it only works after
 * toGXL has filled it. Node order follows the Hashtable's iteration rather than the cell array,
 * while edges keep array order.
 */
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphModel;
import org.jgraph.pad.GPGraph;
import org.jgraph.pad.GPUserObject;

/**
* Use for converting to GXL.
* GPGraph and GPUserObject come from org.jgraph.pad.
*/
class MyGPConverter {

	/**
	 * Maps each vertex cell to its id; replaced on every toGXL call and shared by all callers.
	 */
	static transient Hashtable vertexIds;

	/**
	 * Converts the given array of cells to GXL XML.
	 * @param g The graph to convert to GXL.
	 * @param cells The cells to export to GXL.
	 * @return the GXL representation
	 */
	public static String toGXL(GPGraph g, Object[] cells) {
		vertexIds = new Hashtable();
		String gxl=
			"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<gxl xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n"+
			"<graph id=\"1\" edgeids=\"true\" edgemode=\"directed\">";
		for (int i = 0; i < cells.length; i++){
			if (g.isVertex(cells[i])){
				Object id = (
					(GPUserObject)( (DefaultGraphCell)cells[i] ).getUserObject()
				).getProperty("id");
				vertexIds.put(cells[i], id);
			}
		}
		for (Iterator it = vertexIds.keySet().iterator();it.hasNext();)
		{ //enumerates vertex keys
			Object o = it.next();
			gxl=gxl+vertexGXL(g, vertexIds.get(o), o );
		}
		for (int i = 0; i < cells.length; i++)
			if (g.isEdge(cells[i])){
				GPUserObject userObject =
					(GPUserObject) ( (DefaultEdge) cells[i] ).getUserObject();
				String label = userObject.toString();
				gxl=gxl+edgeGXL(
					g, userObject.getProperty("id").toString(), label, cells[i]
				);
			}
		gxl=gxl+"\n</graph></gxl>";
		return gxl;
	}

	/**
	 * Only the value is escaped; the attr name is written as given.
	 */
	private static void addAttribute(StringBuffer sb, String name, String value){
		sb.append("\n\t\t<attr name=\"");
		sb.append(name);
		sb.append("\">\n\t\t\t<string>");
		sb.append(Gxl2TouchGraph.escapeHtml(value));
		sb.append("</string>\n\t\t</attr>");
	}

	public static String vertexGXL(GPGraph g, Object id, Object c) {
		// Bounds x=10, y=20, width=100, height=30 give
		// style="left=10px;top=20px;width=100px;height=30px;", the form Gxl2TouchGraph parses.
		Rectangle bounds = g.getCellBounds(c).getBounds();
		String styleString=
			"style=\"left="+bounds.x+
			"px;top="+bounds.y+
			"px;width="+bounds.width+
			"px;height="+bounds.height+
			"px;\"";
	  StringBuffer stb = new StringBuffer(100);
	  stb.append("\n\t<node id=\""+ id.toString()+"\" "+styleString+">");
		GPUserObject userObject =
			(GPUserObject) ((DefaultGraphCell)c).getUserObject();

		Map properties =
			userObject.getProperties();
		//things like value="blah" can be seen here, too.
		
		for (Iterator it = properties.keySet().iterator();it.hasNext();)
		{ //enumerates true map values
			String name = it.next().toString();
			// id is already the node's id attribute, and the value property is written as the
			// label attr that Gxl2TouchGraph reads.
			if (!name.equals("id")){
				String value = properties.get(name).toString();
				if (name.equals("value"))
					name="label";
				// addAttribute
				addAttribute(stb, name, value);
			}
		}
	  stb.append("\n\t</node>");
	  return stb.toString();
	}

	public static String edgeGXL(GPGraph g, String id, String label, Object c) {
		GraphModel m = g.getModel();
		Object sourceVertex=null;
		// An edge end is a port; its parent is the vertex cell looked up in vertexIds.
		if (m.getSource(c)!=null) sourceVertex= vertexIds.get( m.getParent( m.getSource(c) ));
		String sourceID="";
		if ( sourceVertex!=null ) sourceID=sourceVertex.toString();
		Object targVertex=null;
		if (m.getTarget(c)!=null) targVertex= vertexIds.get( m.getParent( m.getTarget(c) ));
		String targID="";
		if (targVertex!=null) targID=targVertex.toString();
		// Edges with a missing or unrecorded end produce no text, so they are left out of the
		// output.
		if (sourceVertex == null || targVertex == null)
			return "";
		StringBuffer stb = new StringBuffer(100);
		stb.append("\n\t<edge id=\""+id+"\" from=\"");
		stb.append(sourceID);
		stb.append("\" to=\"");
		stb.append(targID);
		stb.append("\">");
		// addAttribute
		addAttribute(stb, "label", label);
		stb.append("</edge>");
		return stb.toString();
	}

}
