/*
 * Command-line entry point that opens a project without a UI and publishes it either to a local
 * output path or to the server under a chosen access level. run validates the arguments and
 * launches the project through a dispatched launch task. When a server location is given, it asks
 * the server whether that location is locked. It then installs a rendering strategy and a
 * do-nothing diagram listener on the diagram managers and calls the publish service. Both inner
 * classes share the outer diagramService. Only a run that reaches the end calls
 * CmdSupport.shutdown and System.exit(0).
 */
package com.vp.cmd;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.swing.JComponent;

import core.context.AppContext;
import app.cli.CmdSupport;
import core.diagnostics.ErrorReporter;
import app.diagram.Diagram;
import platform.editors.DiagramEditor;
import app.diagram.DiagramElement;
import app.diagram.DiagramFilter;
import app.ui.DiagramListener;
import v.diagram.DiagramManager;
import app.diagram.DiagramUtil;
import app.diagram.DiagramView;
import v.diagram.MissingDiagram;
import v.dispatch.TaskDispatcher;
import app.edition.Features;
import app.editor.DiagramElementModel;
import app.editor.PluginEditor;
import v.event.ModelEvent;
import core.model.ModelElement;
import app.plugin.PluginDiagramSupport;
import app.listener.PluginListener;
import app.handle.PluginProjectHandle;
import app.project.Project2;
import v.publish.PublishService;
import v.reference.ProjectReference;
import v.reference.ProjectReferences;
import app.strategy.DiagramStrategy;
import app.strategy.DiagramStrategyHolder;
import app.strategy.ResourceCleaner;
import app.elements.DiagramElementFactory;
import app.elements.ProjectLauncher;
import v.task.ProjectLaunchTask;

public class ProjectPublisher
{
	public static void main(String[] args)
	{
		new ProjectPublisher().run(args);
	}
	
	/**
	 * Shared factory. PublisherDiagramRendererController creates and releases diagram models
	 * through it, PublisherDiagramOpener releases diagrams on close, and run creates the plugin
	 * editor from it.
	 */
	DiagramElementFactory diagramService = new DiagramElementFactory();

	private void run(String[] args)
	{
		Properties prop = CmdSupport.parseArguments(args);
		CmdSupport.initialize(prop);
		
		String projectPath = prop.getProperty("project");
		String output = prop.getProperty("out");
		String workspacePath = prop.getProperty("workspace");
		String nickname = prop.getProperty("nickname");
		
		String serverAccessType = prop.getProperty("server");
		String location = prop.getProperty("location");

		// Stays null unless -server is exactly "members", "viewers" or "everyone"; a null value
		// means local output mode.
		Short publishAccessType = null;
		
		// Matching is exact and case-sensitive: "Members" leaves publishAccessType null, so the
		// run is treated as local output.
		if ("members".equals(serverAccessType))
			publishAccessType = (short) 0;
		else if ("viewers".equals(serverAccessType))
			publishAccessType = (short) 1;
		else if ("everyone".equals(serverAccessType))
			publishAccessType = (short) 2;
		
		// The workspace is checked here only when given; without one, the project's diagrams are
		// later checked for MissingDiagram entries.
		if (workspacePath != null)
		{
			if (!new File(workspacePath).exists())
			{
				System.out.println("Workspace \"" + workspacePath + "\" does not exist.");
				return;
			}
		}
		
		if (!Features.projectPublisherSupported)
		{
			System.out.println("Feature not supported by current edition");
			return;
		}
		
		// Needs the project and exactly one output mode. "-server members" without -out proceeds;
		// both given, or neither (including an unrecognised -server value with no -out), prints
		// usage.
		if (projectPath == null || (publishAccessType == null && output == null) || (publishAccessType != null && output != null))
		{
			System.out.println("Usage: ProjectPublisher [-workspace WORKSPACE] -project PROJECT [-server SERVER_ACCESS_TYPE -location LOCATION | -out OUTPUT_PATH] [-nickname NICKNAME] [-upgrade-project]");
			System.out.println("SERVER_ACCESS_TYPE:");
			System.out.println("\tmembers - Project Members only");
			System.out.println("\tviewers - All Members + Viewers in server");
			System.out.println("\teveryone - Everyone");
			System.out.println("LOCATION:");
			System.out.println("\tStorage location for published content in repository. Only application when publish to repository.");
			
			return;
		}
		
		if (publishAccessType == null)
		{
			// getAbsoluteFile gives a bare name such as "site.zip" a parent (the working
			// directory). Without it getParentFile would return null and exists() would throw.
			File outputFile = new File(output).getAbsoluteFile();
			File outputFolder = outputFile.getParentFile();
			if (!outputFolder.exists())
			{
				System.out.println("Folder " + outputFolder + " not exists!");
				return;
			}
		}

		if (publishAccessType != null && location != null && location.length() > 0)
		{
			// Lowercases, turns spaces into hyphens and strips every run of characters outside
			// [A-Za-z0-9_-]; any change means the location is rejected. "My Docs" becomes
			// "my-docs", which differs from "my docs", so it fails; "My-Docs_2" passes.
			boolean isNotValidName = !location.toLowerCase().equals(location.toLowerCase().replace(" ", "-").replaceAll("[^\\w-]+", ""));
			if (isNotValidName)
			{
				System.out.println("The location can't contain any of the following characters:\n: / ? # [ ] @ & = + $ , { } | \\ ^ ~ [ ] `");
				return;
			}
			// Lowercased so the urlSlug comparison below and the publish call both use this form.
			location = location.toLowerCase();
		}
		// acceptDiagram returns true for every diagram; the constructor argument is passed as is.
		ProjectLauncher launcher = new ProjectLauncher(1)
		{
			public boolean acceptDiagram(Diagram currentDiagram, DiagramElementModel diagramController)
			{
				return true;
			}
		};

		TaskDispatcher.getDefault().dispatch(new ProjectLaunchTask(launcher));
		
		Project2 project = launcher.getLaunchedProject();
		
		// prepareProject is called before the null check, so it also receives null when launching
		// failed.
		CmdSupport.prepareProject(new File(projectPath), project);
		
		if (project == null)
		{
			System.out.println("Failed to open project.");
			return;
		}

		// check if the location exists and is locked on server
		if (publishAccessType != null && location != null && location.length() > 0)
		{
			boolean locked = false;
			try
			{
				// Asks the vpp-publish REST endpoint for the records tied to this project's
				// teamwork id, then looks for the one whose urlSlug equals the lowercased
				// location.
				String serverUrl = Project2.getServer().getUrl();
				String url = serverUrl + "/rest/diagrams/vpp-publish/";
				String htmlKey = project.getTeamworkId(); 
				URL checkURL = new URL(url + "?twId=" + htmlKey);
				ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
				HttpURLConnection checkUrlConnection = (HttpURLConnection) checkURL.openConnection();
				// Any status other than 200, and any exception while connecting, reading or
				// parsing, leaves locked false, so publishing goes on.
				if (checkUrlConnection.getResponseCode() == 200) // SC_OK
				{
					InputStream input = checkUrlConnection.getInputStream();
					int BUFFER_SIZE = 8192;
					byte[] buffer = new byte[BUFFER_SIZE];
					// read returns -1 at end of stream; each chunk of x bytes is appended to the
					// buffer.
					for (int x = input.read(buffer); x > -1; x = input.read(buffer))
						responseBuffer.write(buffer, 0, x);
					input.close();
					// Decoded with the platform default charset.
					String jsonResponse = new String(responseBuffer.toByteArray());

					JsonParser parser = new JsonParser();
					JsonObject parsedJSON = (JsonObject) parser.parse(jsonResponse);
					// A response with no records member is treated as having no locked location.
					JsonArray records = parsedJSON.has("records") ? parsedJSON.get("records").getAsJsonArray(): null;

					if (records != null)
					{
						for (JsonElement jsonElement : records)
						{
							JsonObject link = (JsonObject) jsonElement;
							// The first record with a matching slug decides. A record lacking
							// urlSlug or isLocked throws, which the catch swallows, leaving locked
							// false.
							if (location.equals(link.get("urlSlug").getAsString()))
							{
								locked = link.get("isLocked").getAsBoolean();
								break;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// IGNORE ERROR
			}
			if (locked)
			{
				System.out.println("The existing location is locked.");
				return;
			}
		}

		try
		{	
			if (nickname != null)
			{
				// The nickname is changed only when given.
				project.getProjectOptions(true).setNickname(nickname);
			}
			
			DiagramManager manager = project.getDiagramManager();
			
			// With no usable workspace, any MissingDiagram aborts the run. This return still runs
			// the finally block but skips CmdSupport.shutdown and System.exit.
			if (workspacePath == null || !new File(workspacePath).exists())
			{
				Diagram[] diagrams = manager.getDiagrams();
				if (diagrams != null)
				{
					for (Diagram diagram : diagrams)
					{
						if (diagram instanceof MissingDiagram)
						{
							System.out.println("Missing workspace");
							return;
						}
					}
				}
			}
			
			// The same holder goes on this manager and on each referenced project's manager that
			// resolves, so diagrams from references are rendered by the same controller.
			DiagramStrategyHolder c = new DiagramStrategyHolder(new PublisherDiagramRendererController());
			manager.addStrategyHolder(c);
			manager.addDiagramListener(new PublisherDiagramOpener());
			
			ProjectReferences ref = project.getReferences(false);
			if ( ref != null )
			{
				ProjectReference[] refs = ref.toArray();
				if ( refs != null )
				{
					for ( ProjectReference diagramRef : refs )
					{
						// References that resolve to null are skipped.
						Project2 diagramProject = diagramRef.resolve(project);
						if ( diagramProject != null )
						    diagramProject.getDiagramManager().addStrategyHolder(c);
					}
				}
			}
			
			// The editor is bound to the project's model root and this plugin diagram support; the
			// handle and support are closed after publishing.
			PluginDiagramSupport pds = new PluginDiagramSupport(AppContext.getInstance().getPluginRegistry());
			pds.addListener(new PluginListener());
			
			PluginProjectHandle projectHandle = new PluginProjectHandle(project.getModelRoot());
			PluginEditor editor = (PluginEditor) diagramService.createEditor();
			editor.setProjectHandle(projectHandle);
			editor.setDiagramSupport(pds);
			
			try
			{
				// One call serves both modes: output is null in server mode, publishAccessType is
				// null in local mode, and location may be null in either.
				PublishService.publish(project, output, publishAccessType, location);
			}
			catch (Exception e)
			{
				// Publish failures are reported, not rethrown, so the handle and plugin support
				// are still closed and the process still exits with 0.
				ErrorReporter.report(e);
			}
			projectHandle.close();
			pds.close();
		}
		finally
		{
			// Runs on every path out of the try, including the early "Missing workspace" return
			// and any thrown exception.
			Project2.close(project);
			ResourceCleaner.cleanup();
		}
		
		CmdSupport.shutdown();
		System.exit(0);
	}
	
	/**
	 * Strategy that builds diagram models through diagramService and frees them on release.
	 * isIncluded returns false for every diagram.
	 */
	final class PublisherDiagramRendererController implements DiagramStrategy
	{
		public DiagramElementModel create(Diagram diagram)
		{
			return create(diagram, null);
		}

		public DiagramElementModel create(Diagram diagram, DiagramUtil diagramUtil)
		{
			return diagramService.create(diagram, true, false, diagramUtil);
		}

		/**
		 * The diagram is released only when a controller is given and it is not locked. A
		 * controller of container kind is disposed whatever its lock state.
		 */
		public void release(Diagram diagram, DiagramElementModel diagramController)
		{
			if (diagram != null && diagramController != null && !diagramController.isLocked())
			{
				diagramService.release(diagram);
			}
			if (diagramController != null && DiagramUtil.isContainer(diagramController.getKind()))
			{
				diagramController.dispose();
			}
		}

		public boolean isIncluded(Diagram diagram, DiagramElementModel diagramController)
		{
			return false;
		}
	}

	/**
	 * Listener for running without a UI. Every callback does nothing or returns null or false,
	 * except closeDiagram, which releases the diagram through diagramService so models built for
	 * publishing are freed.
	 */
	final class PublisherDiagramOpener implements DiagramListener
	{
		public void showDiagram(DiagramManager manager, Diagram diagram, boolean noTabOpening, boolean showInTree, int offsetX, int offsetY)
		{
		}

		public void refreshDiagram(DiagramManager manager, Diagram diagram)
		{
		}

		public void openDiagram(Diagram diagram)
		{
		}

		public void openDiagrams(Diagram[] diagrams)
		{
		}

		public void closeDiagram(Diagram diagram)
		{
			diagramService.release(diagram);
		}

		public void activateDiagram(Diagram diagram)
		{
		}

		public JComponent createDiagramComponent(DiagramManager manager, Diagram diagram, boolean showInTree)
		{
			return null;
		}

		public Diagram getActiveDiagram()
		{
			return null;
		}

		public boolean applyFilter(String filterName, DiagramFilter diagramFilter)
		{
			return false;
		}

		public void openElementSpecification(Component parentComponent, ModelElement curElement)
		{
		}

		public void openModelElement(Component parentComponent, ModelElement element)
		{
		}

		public DiagramEditor createDiagramEditor(Component parentComponent, Diagram diagram, boolean showInTree)
		{
			return null;
		}

		public void selectDiagramElements(DiagramElement[] elements)
		{
		}

		public void highlightDiagramElements(DiagramElement[] elements, boolean preserveSelection, boolean showProperties)
		{
		}

		public DiagramView[] getDiagramViews()
		{
			return null;
		}

		public void projectStorageChanged(Project2 project, File storageLocation)
		{
		}

		public void modelChanged(ModelEvent modelEvent)
		{
		}

		public void revealDiagram(DiagramManager arg0, Diagram arg1, boolean arg2)
		{
		}

		public boolean isDiagramOpened(Diagram arg0)
		{
			return false;
		}

		public Diagram[] chooseDiagrams(Component component, ModelElement element, Diagram[] diagramList, Project2 project)
		{
			return null;
		}

		public Diagram[] chooseDiagramsForOwner(Component component, ModelElement element, Diagram[] diagramList, boolean owner, Project2 project)
		{
			return null;
		}

		public void createDiagram(Component component, ModelElement element, String diagramType)
		{
		}

		public void selectModelElement(ModelElement element)
		{
		}

		public void selectModelElements(ModelElement[] elements)
		{
		}

		public void showDiagramElement(DiagramManager manager, DiagramElement diagramElement)
		{
		}
	}
}
