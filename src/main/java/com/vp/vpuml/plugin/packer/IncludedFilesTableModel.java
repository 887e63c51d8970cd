package com.vp.vpuml.plugin.packer;

import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The plug-in's included files and folders, one row each, in the order they were added. The table
 * keeps its own list; the plug-in model gets it through getIncludedFiles.
 */
public class IncludedFilesTableModel extends AbstractTableModel {

	/**
	 * Holds File objects only, in the order they were added.
	 */
	private Vector _files = new Vector();

	/**
	 * Replaces the rows with the given files; null leaves the table empty.
	 */
	public void setFiles(File[] files) {
		_files.clear();
		if(files != null){
			for(int i=0; i < files.length; i++)
				_files.addElement(files[i]);
		}
		fireTableDataChanged();
	}

	public File[] getIncludedFiles() {
		// An empty table gives a zero-length array, never null.
		File[] files = new File[_files.size()];
		_files.toArray(files);
		return files;
	}

	/**
	 * Adds the files that are not included yet. A file directly in an included folder counts as
	 * included: the folder already packs it at the jar's root under its own name.
	 */
	public void addFiles(File[] files) {
		int firstRow = _files.size();
		for(int i=0; i < files.length; i++){
			// Only the direct parent is checked: a file two levels under an included folder still
			// gets its own row. Files added earlier in this same call are checked too, so a
			// duplicate inside the array is added once. Adding a folder leaves its already
			// included files in place.
			if(!_files.contains(files[i]) && !_files.contains(files[i].getParentFile()))
				_files.addElement(files[i]);
		}
		// Notifies only when something was added; the new rows are the block at the end, e.g. 3
		// rows plus 2 new ones gives rows 3 to 4.
		if(_files.size() > firstRow)
			fireTableRowsInserted(firstRow, _files.size() - 1);
	}

	/**
	 * Removes the rows, given in ascending order as JTable.getSelectedRows returns them.
	 */
	public void removeFiles(int[] rows) {
		// Removing from the last index back keeps the earlier indices valid: for rows {1, 3},
		// removing 1 first would move row 3 to index 2.
		for(int i = rows.length - 1; i >= 0; i--)
			_files.removeElementAt(rows[i]);
		fireTableDataChanged();
	}

	public int getRowCount() {
		return _files.size();
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int column) {
		return "File";
	}

	public Class getColumnClass(int column) {
		return File.class;
	}

	public Object getValueAt(int row, int column) {
		return _files.elementAt(row);
	}
}
