// Stand-in for the modelling core's Excel export: writes a project's elements and diagrams into an .xlsx workbook.
package v.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.model.MetaModelElement;
import app.project.Project2;
import base.model.ModelProperty;
import core.model.ModelElement;
import platform.model.ModelContainer;

/**
 * The workbook has a sheet per model type with a row per element: its id, name, owner, relationship
 * ends, stereotypes, then a column per property; a sheet that lists the diagrams; and a hidden sheet
 * of system data that names the project it was exported from.
 */
public class ExcelExporter {

	/** The columns every element sheet starts with; the properties follow. */
	public static final List<String> COLUMNS = Arrays.asList("ID", "Name", "Parent", "From", "To", "Stereotypes");
	public static final String DIAGRAM_SHEET = "Diagrams";
	public static final String SYSTEM_SHEET = "System Data";
	/** The system data row that names the project's file. */
	public static final String PROJECT = "Project";

	/**
	 * Writes the workbook to the file. Unless selected, every element and diagram; when selected,
	 * all models (models true) or all diagrams with the elements shown on them.
	 */
	public void export(Project2 project, String file, boolean selected, boolean models) throws IOException {
		Map<String, List<ModelElement>> byType = new LinkedHashMap<String, List<ModelElement>>();
		List<ModelElement> elements = new ArrayList<ModelElement>();
		if (!selected || models) {
			elements = elements(project.getModelRoot());
		} else {
			for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
				for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
					ModelElement element = i.next().getModelElement();
					if (!elements.contains(element)) {
						elements.add(element);
					}
				}
			}
		}
		for (ModelElement element : elements) {
			byType.computeIfAbsent(element.getModelType(), t -> new ArrayList<ModelElement>()).add(element);
		}
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			for (Map.Entry<String, List<ModelElement>> entry : byType.entrySet()) {
				writeElements(workbook.createSheet(entry.getKey()), entry.getValue());
			}
			if (!selected || !models) {
				Sheet sheet = workbook.createSheet(DIAGRAM_SHEET);
				row(sheet, "ID", "Name", "Type", "Folder", "Elements");
				for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
					List<String> ids = new ArrayList<String>();
					for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
						ids.add(i.next().getModelElement().getId());
					}
					row(sheet, diagram.getId(), diagram.getName(), diagram.getType(), diagram.getFolder().getName(), String.join(",", ids));
				}
			}
			Sheet system = workbook.createSheet(SYSTEM_SHEET);
			row(system, PROJECT, projectName(project));
			workbook.setSheetHidden(workbook.getSheetIndex(system), true);
			try (OutputStream out = new FileOutputStream(file)) {
				workbook.write(out);
			}
		}
	}

	/** The name of the project's file, empty for a project with none. */
	public static String projectName(Project2 project) {
		File file = project.getProjectFile();
		return file == null ? "" : file.getName();
	}

	/** The element's stereotypes as its Stereotypes cell holds them: separated by commas. */
	public static String stereotypes(MetaModelElement element) {
		List<String> stereotypes = new ArrayList<String>();
		for (Iterator i = element.stereotypeIterator(); i.hasNext();) {
			stereotypes.add((String) i.next());
		}
		return String.join(",", stereotypes);
	}

	/** Every element under the container, each before its children. */
	public static List<ModelElement> elements(ModelContainer container) {
		List<ModelElement> list = new ArrayList<ModelElement>();
		for (Iterator i = container.childIterator(); i.hasNext();) {
			ModelElement element = (ModelElement) i.next();
			list.add(element);
			list.addAll(elements(element));
		}
		return list;
	}

	private static void writeElements(Sheet sheet, List<ModelElement> elements) {
		List<String> header = new ArrayList<String>(COLUMNS);
		for (ModelElement element : elements) {
			for (Iterator i = element.modelPropertyIterator(); i.hasNext();) {
				String name = ((ModelProperty) i.next()).getName();
				if (!header.contains(name)) {
					header.add(name);
				}
			}
		}
		row(sheet, header.toArray(new String[header.size()]));
		for (ModelElement element : elements) {
			MetaModelElement meta = (MetaModelElement) element;
			String[] values = new String[header.size()];
			values[0] = element.getId();
			values[1] = element.getName();
			values[2] = element.getParent() instanceof ModelElement ? ((ModelElement) element.getParent()).getId() : null;
			values[3] = meta.getFromModelElement() == null ? null : meta.getFromModelElement().getId();
			values[4] = meta.getToModelElement() == null ? null : meta.getToModelElement().getId();
			values[5] = stereotypes(meta);
			for (int c = COLUMNS.size(); c < values.length; c++) {
				values[c] = element.getModelPropertyAsString(header.get(c));
			}
			row(sheet, values);
		}
	}

	/** Adds a row of text cells; null values leave the cell out. */
	private static void row(Sheet sheet, String... values) {
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int c = 0; c < values.length; c++) {
			if (values[c] != null) {
				row.createCell(c).setCellValue(values[c]);
			}
		}
	}
}
