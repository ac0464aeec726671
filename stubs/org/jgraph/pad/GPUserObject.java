/*
 * Stand-in for JGraphpad's org.jgraph.pad.GPUserObject, which no package
 * registry serves. It holds only the members this project calls: a map of
 * properties, whose "value" is the label, and a dialog to edit them.
 */
package org.jgraph.pad;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class GPUserObject {

	protected Map properties = new HashMap();

	public GPUserObject(String label) {
		putProperty("value", label);
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public void putProperty(Object key, Object value) {
		properties.put(key, value);
	}

	/** The object's own properties, live. */
	public Map getProperties() {
		return properties;
	}

	public String toString() {
		return String.valueOf(getProperty("value"));
	}

	/**
	 * Lists the properties as name/value pairs with editable values; OK keeps
	 * the edited values and updates the cell, Cancel changes nothing.
	 */
	protected void showPropertyDialog(GPGraph graph, Object cell) {
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0) {
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}
		};
		for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			model.addRow(new Object[] {key, getProperty(key)});
		}
		JTable table = new JTable(model);
		if (JOptionPane.showConfirmDialog(graph, new JScrollPane(table), "Properties",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		for (int i = 0; i < model.getRowCount(); i++)
			putProperty(model.getValueAt(i, 0), model.getValueAt(i, 1));
		// an empty edit updates the cell's view, resized to its new label
		graph.getGraphLayoutCache().editCell(cell, new HashMap());
	}
}
