import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GxlLib {

    /**
     * Collects the attribute elements (attr name="">&lt;string></string><attr/>
     * structure) directly under the given node.
     *
     * @param node node whose attr children are read
     * @return Map from attribute name to the text of its first non-empty value element
     */

    public static Map getNodeAttributes(Node node) {
        //Warning: attr-attributes must not have
        //any other content
        //than key-value pairs. I.e. <attr/> elements under <attr/> will be ignored.

        NodeList childnodes = node.getChildNodes();
        Map nodeAttrMap = new HashMap();
        //Loop through all Children
        for (int i = 0; i < childnodes.getLength(); i++) {
            if (childnodes.item(i) instanceof Element) {
                Element e = (Element) childnodes.item(i);
                //If the found child is an "attr" element
                if (e.getNodeName().equals("attr")) {
                    String name = e.getAttribute("name");
                    String value = "";
                    NodeList attrchildnodes = e.getChildNodes();
                    for (int j=0; j<attrchildnodes.getLength(); j++)
                        if (attrchildnodes.item(j) instanceof Element) {
                            Element attre = (Element) attrchildnodes.item(j);
                            if (attre.hasChildNodes()) {
                                value = attre.getFirstChild().getNodeValue();
                                    break;
                            }
                        }
                    //Found attribute
                    nodeAttrMap.put(name, value);
                }
            }
        }
        return nodeAttrMap;
    }
}
