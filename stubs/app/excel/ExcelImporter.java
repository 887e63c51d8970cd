// Stand-in for the modelling core's Excel import: reads a workbook that ExcelExporter wrote back into a project.
package app.excel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;
import v.excel.ExcelExporter;

public class ExcelImporter {

	private final DataFormatter formatter = new DataFormatter();

	/**
	 * Reads each element sheet of the workbook into the project: a row whose id an element has
	 * updates its name, stereotypes and properties (an empty cell removes the property); another row
	 * adds an element of the sheet's model type under the element its Parent names, or at the top.
	 * Unless ignoreCheckSystemData, the workbook's system data must name this project's file. When
	 * detail is given, a line for each change is written to that file.
	 */
	public void importExcel(Project2 project, String file, String detail, boolean ignoreCheckSystemData) throws IOException {
		StringWriter changes = new StringWriter();
		PrintWriter log = new PrintWriter(changes);
		try (Workbook workbook = WorkbookFactory.create(new File(file), null, true)) {
			if (!ignoreCheckSystemData) {
				Sheet system = workbook.getSheet(ExcelExporter.SYSTEM_SHEET);
				String exported = system == null || !ExcelExporter.PROJECT.equals(text(system.getRow(0), 0)) ? null : Objects.toString(text(system.getRow(0), 1), "");
				if (!ExcelExporter.projectName(project).equals(exported)) {
					throw new IOException(file + " was not exported from project " + ExcelExporter.projectName(project)
							+ (exported == null ? " (it has no system data)" : " but from " + exported) + "; -ignoreCheckSystemData imports it anyway");
				}
			}
			Map<String, ModelElement> byId = new LinkedHashMap<String, ModelElement>();
			for (ModelElement element : ExcelExporter.elements(project.getModelRoot())) {
				byId.put(element.getId(), element);
			}
			Map<MetaModelElement, String> added = new LinkedHashMap<MetaModelElement, String>();
			Map<MetaModelElement, Row> ends = new LinkedHashMap<MetaModelElement, Row>();
			for (Sheet sheet : workbook) {
				if (sheet.getSheetName().equals(ExcelExporter.SYSTEM_SHEET) || sheet.getSheetName().equals(ExcelExporter.DIAGRAM_SHEET)) {
					continue;
				}
				List<String> header = new ArrayList<String>();
				for (int c = 0; c < sheet.getRow(0).getLastCellNum(); c++) {
					header.add(text(sheet.getRow(0), c));
				}
				for (int r = 1; r <= sheet.getLastRowNum(); r++) {
					Row row = sheet.getRow(r);
					if (row == null || (text(row, 0) == null && text(row, 1) == null)) {
						continue;
					}
					MetaModelElement element = (MetaModelElement) byId.get(text(row, 0));
					if (element == null) {
						String id = text(row, 0) == null ? UUID.randomUUID().toString() : text(row, 0);
						element = new MetaModelElement(sheet.getSheetName(), id, text(row, 1));
						byId.put(id, element);
						added.put(element, text(row, 2));
						log.println("Added " + sheet.getSheetName() + " " + id + " " + text(row, 1));
					} else if (!String.valueOf(text(row, 1)).equals(String.valueOf(element.getName()))) {
						log.println("Renamed " + element.getModelType() + " " + element.getId() + " " + element.getName() + " -> " + text(row, 1));
						element.setName(text(row, 1));
					}
					List<String> stereotypes = text(row, 5) == null ? List.of() : Arrays.asList(text(row, 5).split("\\s*,\\s*"));
					if (!String.join(",", stereotypes).equals(ExcelExporter.stereotypes(element))) {
						log.println("Stereotypes " + element.getModelType() + " " + element.getId() + " " + ExcelExporter.stereotypes(element) + " -> " + String.join(",", stereotypes));
						element.setStereotypes(stereotypes);
					}
					for (int c = ExcelExporter.COLUMNS.size(); c < header.size(); c++) {
						if (!String.valueOf(text(row, c)).equals(String.valueOf(element.getModelPropertyAsString(header.get(c))))) {
							log.println("Set " + element.getId() + " " + header.get(c) + " = " + text(row, c));
							element.setModelPropertyAsString(header.get(c), text(row, c));
						}
					}
					ends.put(element, row);
				}
			}
			for (Map.Entry<MetaModelElement, String> entry : added.entrySet()) {
				ModelElement parent = entry.getValue() == null ? null : byId.get(entry.getValue());
				if (parent != null) {
					parent.addChild(entry.getKey());
				} else {
					project.getModelRoot().addChild(entry.getKey());
				}
			}
			for (Map.Entry<MetaModelElement, Row> entry : ends.entrySet()) {
				if (text(entry.getValue(), 3) != null) {
					entry.getKey().setFromModelElement(byId.get(text(entry.getValue(), 3)));
				}
				if (text(entry.getValue(), 4) != null) {
					entry.getKey().setToModelElement(byId.get(text(entry.getValue(), 4)));
				}
			}
		}
		log.flush();
		if (detail != null) {
			Files.writeString(new File(detail).toPath(), changes.toString(), StandardCharsets.UTF_8);
		}
	}

	/** The cell's text as shown, or null when it is absent or blank. */
	private String text(Row row, int column) {
		String text = row == null || row.getCell(column) == null ? "" : formatter.formatCellValue(row.getCell(column)).trim();
		return text.isEmpty() ? null : text;
	}
}
