// Stand-in for the modelling core's controller of a diagram editor: the editor's selection, clipboard, undo history, view settings, bookmarks and zoom, and the commands on them.
package internal.integration;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IResource;

import com.vp.vpsde.ec.VPSDEECPlugin;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.project.Project2;
import app.xml.XmlOutput;
import core.model.ModelElement;
import core.ui.BrowserLauncher;
import internal.editor.ModelEditor;
import platform.editors.DiagramEditor;
import shared.model.ModelService;
import v.core.PartListenerFactory;
import v.excel.ExcelExporter;

/**
 * One controller an editor. Delete, cut and paste change the diagram's shapes and can be undone
 * and redone; copy keeps the selected shapes for paste.
 */
public class EditorController {

	private static final Map<DiagramEditor, EditorController> CONTROLLERS = new WeakHashMap<DiagramEditor, EditorController>();

	private final DiagramEditor editor;
	private final ModelEditor modelEditor = new ModelEditor();
	private final List<DiagramElement> selection = new ArrayList<DiagramElement>();
	private final List<DiagramElement> clipboard = new ArrayList<DiagramElement>();
	private final List<Object[]> undo = new ArrayList<Object[]>();
	private final List<Object[]> redo = new ArrayList<Object[]>();
	private final Set<String> bookmarks = new LinkedHashSet<String>();
	private boolean alignToGrid;
	private boolean showGrid;
	private boolean graphicsAntiAliasing = true;
	private boolean textAntiAliasing = true;
	private boolean resourceCentric = true;
	private boolean showExtraResources;
	private boolean showShapeContentsWhileDragging = true;
	private String clipboardText;

	private EditorController(DiagramEditor editor) {
		this.editor = editor;
	}

	/** The controller of the editor. */
	public static synchronized EditorController of(DiagramEditor editor) {
		EditorController controller = CONTROLLERS.get(editor);
		if (controller == null) {
			controller = new EditorController(editor);
			CONTROLLERS.put(editor, controller);
		}
		return controller;
	}

	public DiagramEditor getActiveDiagramEditor() {
		return editor;
	}

	public boolean hasActiveDiagram() {
		return editor.getDiagram() != null;
	}

	public ModelEditor getModelEditor() {
		return modelEditor;
	}

	/** The selected shapes, in the order selected. */
	public List<DiagramElement> getSelection() {
		return selection;
	}

	public void select(DiagramElement shape) {
		if (!selection.contains(shape)) {
			selection.add(shape);
		}
	}

	private List<DiagramElement> shapes() {
		List<DiagramElement> shapes = new ArrayList<DiagramElement>();
		if (editor.getDiagram() != null) {
			for (Iterator<DiagramElement> it = editor.getDiagram().shapeIterator(); it.hasNext();) {
				shapes.add(it.next());
			}
		}
		return shapes;
	}

	// selection

	public void selectAll() {
		selection.clear();
		selection.addAll(shapes());
	}

	public boolean canDeselect() {
		return !selection.isEmpty();
	}

	public void deselect() {
		selection.clear();
	}

	public boolean canSelectInverse() {
		return hasActiveDiagram() && !shapes().isEmpty();
	}

	public void selectInverse() {
		List<DiagramElement> inverse = shapes();
		inverse.removeAll(selection);
		selection.clear();
		selection.addAll(inverse);
	}

	public boolean canSelectAllOfSameType() {
		return !selection.isEmpty();
	}

	/** Selects every shape whose element has the model type of a selected one. */
	public void selectAllOfSameType() {
		Set<String> types = new LinkedHashSet<String>();
		for (DiagramElement shape : selection) {
			types.add(shape.getModelElement().getModelType());
		}
		for (DiagramElement shape : shapes()) {
			if (types.contains(shape.getModelElement().getModelType())) {
				select(shape);
			}
		}
	}

	// editing, undone and redone as snapshots of the diagram's shapes

	private void change(String name, List<DiagramElement> shapes) {
		undo.add(new Object[] { name, shapes() });
		redo.clear();
		setShapes(shapes);
	}

	private void setShapes(List<DiagramElement> shapes) {
		Diagram diagram = editor.getDiagram();
		diagram.clearShapes();
		for (DiagramElement shape : shapes) {
			diagram.addShape(shape);
		}
		selection.retainAll(shapes);
		editor.setSaveNeeded(true);
		refreshView();
	}

	public void copy() {
		clipboard.clear();
		clipboard.addAll(selection);
	}

	public void cut() {
		copy();
		delete("Cut");
	}

	public void delete() {
		delete("Delete");
	}

	private void delete(String name) {
		List<DiagramElement> shapes = shapes();
		shapes.removeAll(selection);
		change(name, shapes);
	}

	/** Adds a shape of each copied shape's element, moved 20 pixels down and right, and selects them. */
	public void paste() {
		List<DiagramElement> shapes = shapes();
		List<DiagramElement> pasted = new ArrayList<DiagramElement>();
		for (DiagramElement shape : clipboard) {
			Rectangle bounds = new Rectangle(shape.getBounds());
			bounds.translate(20, 20);
			pasted.add(new DiagramElement(shape.getModelElement(), bounds));
		}
		shapes.addAll(pasted);
		change("Paste", shapes);
		selection.clear();
		selection.addAll(pasted);
	}

	public boolean canUndo() {
		return !undo.isEmpty();
	}

	public boolean canRedo() {
		return !redo.isEmpty();
	}

	/** The name of the change undo takes back, or null. */
	public String getUndoName() {
		return undo.isEmpty() ? null : (String) undo.get(undo.size() - 1)[0];
	}

	public String getRedoName() {
		return redo.isEmpty() ? null : (String) redo.get(redo.size() - 1)[0];
	}

	@SuppressWarnings("unchecked")
	public void undo() {
		Object[] step = undo.remove(undo.size() - 1);
		redo.add(new Object[] { step[0], shapes() });
		setShapes((List<DiagramElement>) step[1]);
	}

	@SuppressWarnings("unchecked")
	public void redo() {
		Object[] step = redo.remove(redo.size() - 1);
		undo.add(new Object[] { step[0], shapes() });
		setShapes((List<DiagramElement>) step[1]);
	}

	/** The stand-in's diagrams hold no groups. */
	public boolean canGroup() {
		return false;
	}

	public boolean canUngroup() {
		return false;
	}

	public void group() {
	}

	public void ungroup() {
	}

	// copies to the system clipboard

	public boolean canCopyAsImage() {
		return hasActiveDiagram();
	}

	/** No EMF writer stands in. */
	public boolean canCopyAsEmf() {
		return false;
	}

	public void copyAsEmf() {
	}

	public void copyAsJpg() {
		copyImage();
	}

	public void copyAsOle() {
		copyImage();
	}

	/** The selected shapes as XML: a shape element each with its element's id, type, name and bounds. */
	public void copyAsXml() {
		StringBuilder xml = new StringBuilder("<shapes diagram=\"" + editor.getDiagram().getName() + "\">\n");
		for (DiagramElement shape : selection) {
			Rectangle b = shape.getBounds();
			xml.append("\t<shape element=\"").append(shape.getModelElement().getId()).append("\" type=\"").append(shape.getModelElement().getModelType())
					.append("\" name=\"").append(shape.getModelElement().getName()).append("\" x=\"").append(b.x).append("\" y=\"").append(b.y)
					.append("\" width=\"").append(b.width).append("\" height=\"").append(b.height).append("\"/>\n");
		}
		clipboardText = xml.append("</shapes>\n").toString();
		if (!GraphicsEnvironment.isHeadless()) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(clipboardText), null);
		}
	}

	/** What copyAsXml copied last, or null. */
	public String getClipboardText() {
		return clipboardText;
	}

	private void copyImage() {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		final java.awt.Image image = XmlOutput.image(editor.getDiagram(), true);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.Transferable() {
			public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
				return new java.awt.datatransfer.DataFlavor[] { java.awt.datatransfer.DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
				return java.awt.datatransfer.DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) {
				return image;
			}
		}, null);
	}

	public boolean canCopyFormat() {
		return !selection.isEmpty();
	}

	// view settings

	public boolean isAlignToGrid() {
		return alignToGrid;
	}

	public void setAlignToGrid(boolean alignToGrid) {
		this.alignToGrid = alignToGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		refreshView();
	}

	public boolean isGraphicsAntiAliasing() {
		return graphicsAntiAliasing;
	}

	public void setGraphicsAntiAliasing(boolean graphicsAntiAliasing) {
		this.graphicsAntiAliasing = graphicsAntiAliasing;
	}

	public boolean isTextAntiAliasing() {
		return textAntiAliasing;
	}

	public void setTextAntiAliasing(boolean textAntiAliasing) {
		this.textAntiAliasing = textAntiAliasing;
	}

	public boolean isResourceCentric() {
		return resourceCentric;
	}

	public void setResourceCentric(boolean resourceCentric) {
		this.resourceCentric = resourceCentric;
	}

	public boolean isShowExtraResources() {
		return showExtraResources;
	}

	public void setShowExtraResources(boolean showExtraResources) {
		this.showExtraResources = showExtraResources;
	}

	public boolean isShowShapeContentsWhileDragging() {
		return showShapeContentsWhileDragging;
	}

	public void setShowShapeContentsWhileDragging(boolean showShapeContentsWhileDragging) {
		this.showShapeContentsWhileDragging = showShapeContentsWhileDragging;
	}

	/** Draws the editor's diagram again. */
	public void refreshView() {
		editor.setDiagram(editor.getDiagram());
	}

	// zoom and alignment

	public boolean canZoom() {
		return hasActiveDiagram();
	}

	public void setZoom(double factor) {
		editor.setZoom(factor);
	}

	public boolean canAlignSelection() {
		return selection.size() >= 2;
	}

	public boolean canDistributeSelection() {
		return selection.size() >= 3;
	}

	/** Lines the selected shapes up on the left edge of the first one selected. */
	public void alignSelection() {
		int[] x = new int[selection.size()];
		Arrays.fill(x, selection.get(0).getBounds().x);
		moveSelection("Align", x);
	}

	/** Spaces the selected shapes evenly from left to right: the outer two stay, the gaps between them are equal. */
	public void distributeSelection() {
		List<DiagramElement> sorted = new ArrayList<DiagramElement>(selection);
		sorted.sort(Comparator.comparingInt(shape -> shape.getBounds().x));
		Rectangle first = sorted.get(0).getBounds();
		Rectangle last = sorted.get(sorted.size() - 1).getBounds();
		int space = last.x + last.width - first.x;
		for (DiagramElement shape : sorted) {
			space -= shape.getBounds().width;
		}
		int[] x = new int[selection.size()];
		int left = first.x;
		for (int i = 0; i < sorted.size(); i++) {
			x[selection.indexOf(sorted.get(i))] = left + Math.round(i * space / (sorted.size() - 1f));
			left += sorted.get(i).getBounds().width;
		}
		moveSelection("Distribute", x);
	}

	/** Moves each selected shape to its x, as one change undo takes back; the moved shapes stay selected. */
	private void moveSelection(String name, int[] x) {
		List<DiagramElement> shapes = shapes();
		List<DiagramElement> moved = new ArrayList<DiagramElement>();
		for (int i = 0; i < selection.size(); i++) {
			Rectangle bounds = new Rectangle(selection.get(i).getBounds());
			bounds.x = x[i];
			moved.add(new DiagramElement(selection.get(i).getModelElement(), bounds));
			shapes.set(shapes.indexOf(selection.get(i)), moved.get(i));
		}
		change(name, shapes);
		selection.addAll(moved);
	}

	// bookmarks, links and jumps

	public boolean canAddBookmark() {
		return hasActiveDiagram() && !bookmarks.contains(editor.getDiagram().getName());
	}

	public void addBookmark() {
		bookmarks.add(editor.getDiagram().getName());
	}

	/** Shows the first bookmarked diagram other than the one shown. */
	public void openBookmark() {
		for (String name : bookmarks) {
			for (Diagram diagram : project().getDiagramRegistry().getDiagrams()) {
				if (diagram.getName().equals(name) && diagram != editor.getDiagram()) {
					editor.setDiagram(diagram);
					selection.clear();
					return;
				}
			}
		}
	}

	public void manageBookmarks() {
		tell("Bookmarks", bookmarks.isEmpty() ? "No bookmarks." : String.join("\n", bookmarks));
	}

	/** The URL of the one selected shape's element (its url property), or null. */
	public String getSelectedLink() {
		if (selection.size() != 1) {
			return null;
		}
		String url = selection.get(0).getModelElement().getModelPropertyAsString("url");
		return url == null || url.isEmpty() ? null : url;
	}

	public void openLink() {
		if (!BrowserLauncher.open(getSelectedLink(), null)) {
			tell("Open Link", getSelectedLink());
		}
	}

	public void find() {
		List<String> names = new ArrayList<String>();
		for (DiagramElement shape : shapes()) {
			names.add(shape.getModelElement().getName());
		}
		tell("Find", String.join("\n", names));
	}

	public void jumpToDiagram() {
		List<String> names = new ArrayList<String>();
		for (Diagram diagram : project().getDiagramRegistry().getDiagrams()) {
			names.add(diagram.getName());
		}
		tell("Jump to Diagram", String.join("\n", names));
	}

	public void jumpToElement() {
		List<String> names = new ArrayList<String>();
		for (ModelElement element : ExcelExporter.elements(project().getModelRoot())) {
			names.add(element.getName());
		}
		tell("Jump to Element", String.join("\n", names));
	}

	public void jumpToElementInActiveDiagram() {
		find();
	}

	// export and print of what the editor shows

	/** The active diagram as a PNG image into a chosen file. */
	public void exportActiveDiagram() throws IOException {
		File model = project().getProjectFile();
		File file = dialogs().chooseFile("Export Diagram", new File(model.getParentFile(), XmlOutput.imageName(editor.getDiagram(), "png")), true);
		if (file != null) {
			javax.imageio.ImageIO.write(XmlOutput.image(editor.getDiagram(), false), "png", file);
		}
	}

	/** A grid editor's elements as a workbook. */
	public boolean canExportActiveExcel() {
		return editor instanceof platform.editors.GridEditor;
	}

	public void exportActiveExcel() throws IOException {
		File model = project().getProjectFile();
		File file = dialogs().chooseFile("Export Excel", new File(model.getParentFile(), editor.getDiagram().getName() + ".xlsx"), true);
		if (file != null) {
			new ExcelExporter().export(project(), file.getPath(), false, true);
		}
	}

	public void printActiveDiagram() throws Exception {
		core.action.ProjectController.print(new Diagram[] { editor.getDiagram() });
	}

	/** The selected shapes, as copyAsXml gives them, into a chosen file. */
	public void exportSelection() throws IOException {
		File model = project().getProjectFile();
		File file = dialogs().chooseFile("Export Selection", new File(model.getParentFile(), editor.getDiagram().getName() + "-selection.xml"), true);
		if (file != null) {
			copyAsXml();
			java.nio.file.Files.writeString(file.toPath(), clipboardText);
		}
	}

	/**
	 * Reads the Java sources of the open model's workspace project into the model, as InstantReverse
	 * does, and saves it; force also draws the open editors again.
	 */
	public void updateModel(boolean force) {
		ModelService.getInstance().updateModels(new IResource[] { VPSDEECPlugin.getInstance().getModelController().getEclipseProject() }, force);
	}

	private static Project2 project() {
		return VPSDEECPlugin.getInstance().getModelController().getProject();
	}

	private static PartListenerFactory dialogs() {
		return VPSDEECPlugin.getInstance().getDialogService();
	}

	private static void tell(String title, String message) {
		dialogs().showMessage(title, message, 0, 0);
	}
}
