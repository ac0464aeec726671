import org.w3c.dom.Element;

class NodeAction {
    // Don't assume anything about attributes or children of nodes!
    // attributes/children will be copied as independent Node objects under new subnode
    public void doAction(Element sourceElement, Element targetElement) {
    }
}
