// Stand-in for the modelling core's report builder: builds a project's report (title, project facts, diagrams) from the settings.
package app.report;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.model.MetaModelElement;
import app.project.Project2;
import base.model.ModelProperty;
import core.model.ModelElement;

public class ReportBuilder {

	private final ReportSettings settings;

	public ReportBuilder(ReportSettings settings) {
		this.settings = settings;
	}

	/**
	 * The report of the callback's project: its name, file and properties, then each diagram with
	 * its image and the elements it shows. It is read-only unless the callback says it is editable.
	 */
	public Report build() {
		ReportCallback callback = settings.getCallback();
		Project2 project = callback.getProject();
		String path = callback.getProjectFilePath(project);
		String name = path == null ? "untitled" : new File(path).getName().replaceFirst("\\.[^.]*$", "");
		Report report = new Report("Report of " + name, callback.isEditable());
		if (path != null) {
			report.add(ReportStyle.TEXT, "Project file: " + path);
		}
		for (String key : project.getProjectProperties().stringPropertyNames()) {
			report.add(ReportStyle.TEXT, key + ": " + project.getProjectProperties().getProperty(key));
		}
		report.add(ReportStyle.HEADING, "Diagrams");
		for (Diagram diagram : project.getDiagramRegistry().getDiagrams()) {
			report.addDiagram(diagram);
		}
		return report;
	}

	/** A built report: its blocks in order, the first being the title. */
	public static class Report {

		private final String title;
		private final boolean editable;
		private final List<ReportStyle> blocks = new ArrayList<ReportStyle>();

		public Report(String title, boolean editable) {
			this.title = title;
			this.editable = editable;
			add(ReportStyle.TITLE, title);
		}

		public String getTitle() {
			return title;
		}

		public boolean isEditable() {
			return editable;
		}

		public List<ReportStyle> getBlocks() {
			return blocks;
		}

		public void add(int style, String text) {
			blocks.add(new ReportStyle(style, text, null));
		}

		/** The diagram's name and type, its image and a line for each element it shows. */
		public void addDiagram(Diagram diagram) {
			add(ReportStyle.SUBHEADING, diagram.getName() + " (" + diagram.getType() + ")");
			blocks.add(new ReportStyle(ReportStyle.IMAGE, null, diagram));
			for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
				add(ReportStyle.TEXT, "Shows " + label(i.next().getModelElement()));
			}
		}

		/** Every element of the model, owners before what they own, under a heading. */
		public void addModelElements(Project2 project) {
			add(ReportStyle.HEADING, "Model elements");
			for (Iterator i = project.getModelRoot().childIterator(); i.hasNext();) {
				addElement((ModelElement) i.next(), null);
			}
		}

		/** The element's type and name, its properties, stereotypes and tagged values, then its children the same way. */
		public void addElement(ModelElement element, String owner) {
			add(ReportStyle.SUBHEADING, label(element) + (owner == null ? "" : " in " + owner));
			for (Iterator i = element.modelPropertyIterator(); i.hasNext();) {
				ModelProperty property = (ModelProperty) i.next();
				add(ReportStyle.TEXT, property.getName() + ": " + property.getValueAsString());
			}
			if (element instanceof MetaModelElement) {
				for (Iterator i = ((MetaModelElement) element).stereotypeIterator(); i.hasNext();) {
					add(ReportStyle.TEXT, "Stereotype: " + i.next());
				}
				for (Iterator<Map.Entry<String, String>> i = ((MetaModelElement) element).taggedValueIterator(); i.hasNext();) {
					Map.Entry<String, String> tag = i.next();
					add(ReportStyle.TEXT, "Tagged value " + tag.getKey() + ": " + tag.getValue());
				}
			}
			for (Iterator i = element.childIterator(); i.hasNext();) {
				addElement((ModelElement) i.next(), element.getName() == null ? element.getModelType() : element.getName());
			}
		}

		/** "Class Order"; a relationship adds its ends: "Generalization (SpecialOrder -> Order)". */
		static String label(ModelElement element) {
			String label = element.getModelType() + (element.getName() == null ? "" : " " + element.getName());
			if (element instanceof MetaModelElement) {
				ModelElement from = ((MetaModelElement) element).getFromModelElement();
				ModelElement to = ((MetaModelElement) element).getToModelElement();
				if (from != null && to != null) {
					label += " (" + from.getName() + " -> " + to.getName() + ")";
				}
			}
			return label;
		}
	}
}
