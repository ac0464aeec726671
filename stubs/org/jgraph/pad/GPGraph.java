/*
 * Stand-in for JGraphpad's org.jgraph.pad.GPGraph, which no package registry
 * serves. It holds only the members this project calls, on top of JGraph 5.
 */
package org.jgraph.pad;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphModel;

public class GPGraph extends JGraph {

	public GPGraph(GraphModel model) {
		super(model);
	}

	/** A cell that is neither an edge nor a port. */
	public boolean isVertex(Object cell) {
		return DefaultGraphModel.isVertex(getModel(), cell);
	}

	public boolean isEdge(Object cell) {
		return getModel().isEdge(cell);
	}

	/** Every cell of the model. */
	public Object[] getAll() {
		return DefaultGraphModel.getAll(getModel());
	}
}
