import org.jgraph.pad.GPGraph;
import org.jgraph.pad.GPUserObject;

class MyGPUserObject extends GPUserObject {
//Makes the property dialog of GPUserObject publicly callable
	public MyGPUserObject(String s){
		super(s);
	}
	public void showPublicPropertyDialog(GPGraph g, Object o){
		showPropertyDialog(g,o);
	}
}
