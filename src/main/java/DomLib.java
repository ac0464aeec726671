import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomLib {

    /**
     * copies one to another nodelist
     *
     * @param nlFrom nodelist being plain copied
     * @param nTo target node, to which to insert them
     * @param dTo document for node creation
     * @param deep whether to do deep copy of inserted nodes
     */
    public static void copyNodeList(NodeList nlFrom, Node nTo, Document dTo,
        boolean deep){
        for (int i=0; i<nlFrom.getLength(); i++)
            {

                Node temp = dTo.importNode(nlFrom.item(i), deep);
                nTo.appendChild(temp);
            }
    }

    /**
     * Copies node recursively from XML document to another with maximum recursion depth,
     * given in fourth parameter. Each node is imported shallowly and its children
     * are then copied one level deeper, until the recursion level runs out.
     *
     * @param nFrom node being copied recursively
     * @param nTo target node, to which to insert them
     * @param dTo document for node creation
     * @param reclevel max recursion level (0 for only given node)
     */
    public static void copyNodes(Node nFrom, Node nTo, Document dTo, int reclevel){
        Node temp = dTo.importNode(nFrom, false);
        nTo.appendChild(temp);
        if (reclevel==0) return;
        NodeList nl=nFrom.getChildNodes();
        for (int i=0; i<nl.getLength(); i++)
            copyNodes(nl.item(i), temp, dTo, reclevel-1);
    }

    public DomLib() {
    }
}
