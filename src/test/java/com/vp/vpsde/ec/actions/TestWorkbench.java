package com.vp.vpsde.ec.actions;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.service.datalocation.Location;
import org.mockito.MockedStatic;

import com.vp.vpsde.ec.VPSDEECPlugin;

import app.cli.CmdSupport;
import app.project.Project2;
import platform.editors.DiagramEditor;
import v.core.PartListenerFactory;
import v.core.PluginRegistry;
import v.integration.SessionManager;
import v.listeners.PartListener;
import v.listeners.SelectionListener;
import v.sde.ModelController;

/**
 * The plug-in with a workspace project's model open, as the workbench would leave it, with no
 * workbench running: only the IDE's own calls are faked. The plug-in class reads the workspace and
 * install folders as it loads (and sets the desktop toolkit's layout, which a machine without a
 * display refuses), so those calls are answered while it loads; its instance is made without its
 * constructor, which needs a running workbench, and given the parts the constructor would.
 */
final class TestWorkbench {

	static VPSDEECPlugin plugin;

	private TestWorkbench() {
	}

	/**
	 * Built once and shared by all tests. The plug-in class's static initializer runs only once,
	 * so the mocks below are needed only the first time.
	 */
	static synchronized VPSDEECPlugin plugin() throws Exception {
		if (plugin == null) {
			File home = Files.createTempDirectory("sdeec").toFile();
			IWorkspace workspace = mock(IWorkspace.class);
			IWorkspaceRoot root = mock(IWorkspaceRoot.class);
			when(workspace.getRoot()).thenReturn(root);
			when(root.getLocation()).thenReturn(new Path(home.getPath()));
			Location install = mock(Location.class);
			when(install.getURL()).thenReturn(home.toURI().toURL());
			// The class sets the core's install and metadata folders as it loads; other tests' stay.
			Field installDir = v.product.Initializer.class.getDeclaredField("installDir");
			installDir.setAccessible(true);
			// These values are kept so they can be restored after the class has loaded.
			Object install0 = installDir.get(null);
			String metadata = internal.arm.MetadataLocator.getMetadataPath();
			// The static mocks answer only inside this try, so the class must be initialized
			// inside it.
			try (MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class);
					MockedStatic<Platform> platform = mockStatic(Platform.class);
					MockedStatic<Toolkit> toolkit = mockStatic(Toolkit.class)) {
				resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
				platform.when(Platform::getInstallLocation).thenReturn(install);
				toolkit.when(Toolkit::getDefaultToolkit).thenReturn(mock(Toolkit.class));
				// Passing true runs the static initializer now, while the mocks answer.
				Class.forName(VPSDEECPlugin.class.getName(), true, TestWorkbench.class.getClassLoader());
			} finally {
				installDir.set(null, install0);
				internal.arm.MetadataLocator.setMetadataPath(metadata);
			}
			Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			// allocateInstance makes the object without running any constructor. Its fields stay
			// null until they are set below.
			plugin = (VPSDEECPlugin) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), VPSDEECPlugin.class);
			set(VPSDEECPlugin.class, null, "instance", plugin);
			set(VPSDEECPlugin.class, plugin, "sessionManager", new SessionManager());
			set(VPSDEECPlugin.class, plugin, "modelController", new ModelController());
			set(VPSDEECPlugin.class, plugin, "dialogService", new PartListenerFactory());
			set(VPSDEECPlugin.class, plugin, "diagramActions", new shared.teamwork.DiagramActions());
		}
		return plugin;
	}

	static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the given class. A null target sets a static field.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** A workspace project at the folder. */
	static IProject project(String name, File folder) {
		IProject project = mock(IProject.class);
		when(project.getName()).thenReturn(name);
		// getProject and getAdapter answer the project itself, as a real project would.
		when(project.getProject()).thenReturn(project);
		when(project.getAdapter(IResource.class)).thenReturn(project);
		when(project.getLocation()).thenReturn(new Path(folder.getPath()));
		when(project.getFullPath()).thenReturn(new Path("/" + name));
		return project;
	}

	/** A file of the workspace project, at its path under the project's folder. */
	static IResource file(IProject project, String path) {
		// For project shop and src/shop/Order.java, the full path is /shop/src/shop/Order.java and
		// the location is under the project's folder.
		Path fullPath = new Path("/" + project.getName() + "/" + path);
		org.eclipse.core.runtime.IPath location = project.getLocation().append(path);
		IResource file = mock(IResource.class);
		when(file.getProject()).thenReturn(project);
		when(file.getAdapter(IResource.class)).thenReturn(file);
		when(file.getFullPath()).thenReturn(fullPath);
		when(file.getLocation()).thenReturn(location);
		return file;
	}

	/** Opens the project file as the model of the workspace project, which the workbench selects. */
	static Project2 open(IProject eclipseProject, File projectFile) throws Exception {
		VPSDEECPlugin plugin = plugin();
		Project2 project = CmdSupport.openProject(projectFile, true);
		// Tests read the saved model back through getProjectFile.
		project.setProjectFile(projectFile);
		set(ModelController.class, plugin.getModelController(), "project", project);
		set(ModelController.class, plugin.getModelController(), "eclipseProject", eclipseProject);
		set(VPSDEECPlugin.class, plugin, "started", true);
		PluginRegistry.setProject(project);
		// Selecting the workspace project makes this model the current one, as the workbench
		// would.
		SelectionListener.getInstance().selectionChanged(null, new StructuredSelection(eclipseProject));
		return project;
	}

	/** An editor showing the diagram, made the session's active one as the workbench activates it. */
	static DiagramEditor activeEditor(String diagramName) throws Exception {
		DiagramEditor editor = new DiagramEditor();
		// If no diagram has the name, the editor shows none; if several do, the last one wins.
		for (app.diagram.Diagram diagram : PluginRegistry.getProject().getDiagramRegistry().getDiagrams()) {
			if (diagram.getName().equals(diagramName)) {
				editor.setDiagram(diagram);
			}
		}
		PartListener.getInstance().partActivated(editor);
		return editor;
	}

	/** Closes the model, the editor and the selection. */
	static void close() throws Exception {
		// If no test opened a model, there is no plug-in, and only the registry and the selection
		// are cleared.
		if (plugin != null) {
			plugin.getModelController().closeModel();
			set(VPSDEECPlugin.class, plugin, "started", false);
			plugin.getSessionManager().setActiveEditor(null, false);
		}
		PluginRegistry.setProject(null);
		SelectionListener.getInstance().selectionChanged(null, null);
	}
}
