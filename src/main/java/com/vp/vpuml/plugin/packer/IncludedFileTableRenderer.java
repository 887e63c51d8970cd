package com.vp.vpuml.plugin.packer;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws an included file as its path with the look and feel's folder or file icon.
 */
public class IncludedFileTableRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The base call sets the text, colors and border for selection and focus; only the icon is
		// set after it.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(value instanceof File){
			setIcon(UIManager.getIcon(((File)value).isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon"));
		} else {
			// Cleared for other values, since one renderer draws every cell and would otherwise
			// keep the previous cell's icon.
			setIcon(null);
		}
		return this;
	}
}
