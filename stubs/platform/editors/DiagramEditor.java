// Stand-in for the modelling core's diagram editor: the component a diagram is edited in.
package platform.editors;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import app.diagram.Diagram;
import app.project.Project2;
import app.xml.XmlOutput;
import core.diagram.DiagramTreeNode;
import core.diagram.DiagramType;
import core.ui.DiagramTypeTreeProvider;
import v.core.PluginRegistry;
import v.integration.DiagramPart;
import v.integration.SessionManager;

/**
 * In an IDE, an editor of a diagram file: the file's key=value lines name the diagram of the open
 * project it shows (PreferredDiagramName), whether to make it when the project has none (Create)
 * and hints on its type (createhints); the file's extension gives the type.
 */
public class DiagramEditor extends EditorPart implements DiagramPart {

	private IFile file;
	private final Properties content = new Properties();
	private Frame frame;
	private Diagram diagram;
	private boolean active;
	private boolean placeholder;
	private boolean dirty;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		file = (IFile) input.getAdapter(IFile.class);
		if (file == null) {
			throw new PartInitException("Not a workspace file: " + input.getName());
		}
		try (InputStream in = file.getContents()) {
			content.load(in);
		} catch (CoreException | IOException e) {
			throw new PartInitException("Cannot read " + file.getFullPath() + ": " + e.getMessage());
		}
		SessionManager.opened(this);
	}

	public void dispose() {
		SessionManager.closed(this);
		super.dispose();
	}

	public void createPartControl(Composite parent) {
		frame = SWT_AWT.new_Frame(new Composite(parent, SWT.EMBEDDED));
		frame.setLayout(new BorderLayout());
		showDiagram();
	}

	public void setFocus() {
	}

	/** The workspace project of the editor's file. */
	public IProject getEclipseProject() {
		return file == null ? null : file.getProject();
	}

	/**
	 * Shows the file's diagram of the open project, made (unsaved) when the project has none of that
	 * name and the file asks for it; with no open project the editor waits as a placeholder.
	 */
	public void showDiagram() {
		Project2 project = PluginRegistry.getProject();
		if (project == null) {
			setDiagram(null);
			return;
		}
		String name = content.getProperty("PreferredDiagramName", file.getFullPath().removeFileExtension().lastSegment());
		Diagram found = null;
		for (Diagram each : project.getDiagramRegistry().getDiagrams()) {
			if (each.getName().equals(name)) {
				found = each;
			}
		}
		String type = modelType();
		if (found == null && type != null && Boolean.parseBoolean(content.getProperty("Create"))) {
			found = project.getDiagramManager().createDiagram(type, name, false, false);
			setSaveNeeded(true);
		}
		setDiagram(found);
	}

	/** The model type of the file's diagram: the type its hint names, else the first type with the file's extension. */
	private String modelType() {
		String hints = content.getProperty("createhints", "");
		if (hints.endsWith("glossary")) {
			return DiagramTypeTreeProvider.GLOSSARY.getModelType();
		} else if (hints.endsWith("businessRule")) {
			return DiagramTypeTreeProvider.BUSINESS_RULE.getModelType();
		} else if (hints.endsWith("raci")) {
			return DiagramTypeTreeProvider.RACI.getModelType();
		}
		for (Object category : DiagramTreeNode.getRoot().getChildren()) {
			for (Object child : ((DiagramTreeNode) category).getChildren()) {
				if (((DiagramType) child).getFileExtension().equals(file.getFileExtension())) {
					return ((DiagramType) child).getModelType();
				}
			}
		}
		return null;
	}

	/** The diagram to show; null empties the editor. */
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
		draw(diagram);
	}

	/** Draws the diagram into the editor, or says there is none. */
	private void draw(Diagram diagram) {
		if (frame == null) {
			return;
		}
		frame.removeAll();
		if (diagram == null) {
			frame.add(new Label("No diagram open"), BorderLayout.CENTER);
		} else {
			frame.add(new JScrollPane(new JLabel(new ImageIcon(XmlOutput.image(diagram, true).getScaledInstance(-1, (int) (XmlOutput.imageSize(diagram).height * zoom), java.awt.Image.SCALE_SMOOTH)))), BorderLayout.CENTER);
		}
		frame.validate();
	}

	public boolean isDiagramLoaded() {
		return diagram != null;
	}

	/** Another open editor of the same diagram (the one showing it), or this one. */
	public DiagramEditor getSameDiagramEditor() {
		for (DiagramEditor editor : SessionManager.getOpenEditors()) {
			if (editor != this && diagram != null && editor.diagram == diagram && !editor.placeholder) {
				return editor;
			}
		}
		return this;
	}

	/** Makes the editor a placeholder, which keeps its diagram but shows nothing while a twin shows it, or shows it again. */
	public void setPlaceholder(DiagramEditor editor, boolean placeholder) {
		editor.placeholder = placeholder;
		editor.draw(placeholder ? null : editor.diagram);
	}

	/** Readies the editor for the model that is about to open: it shows nothing until then. */
	public void prepareOpen() {
		setDiagram(null);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void close() {
		getSite().getPage().closeEditor(this, false);
	}

	public void setSaveNeeded(boolean needSave) {
		dirty = needSave;
		firePropertyChange(PROP_DIRTY);
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Saves the open project, which holds the diagram. */
	public void doSave(IProgressMonitor monitor) {
		Project2 project = PluginRegistry.getProject();
		if (project != null && project.save(null)) {
			setSaveNeeded(false);
		}
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	private double zoom = 1;

	/** The diagram shown, or null. */
	public Diagram getDiagram() {
		return diagram;
	}

	/** The factor the diagram is drawn at; 1 is its actual size. */
	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		draw(diagram);
	}
}
