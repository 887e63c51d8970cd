/*
 * Command-line entry point that opens a project and runs one plugin against it without the full
 * application. Plugin arguments are rebuilt from every raw token after -pluginargs and split on
 * spaces, with single-quoted groups kept as one argument. The project is opened through a
 * ProjectLauncher, and an invisible owner frame is used when a display exists. A diagram strategy
 * and a plugin editor that share one DiagramElementFactory are attached. PluginRunner is then
 * given the project, the plugin id and a HeadlessProjectOpenApiService before it runs; the project
 * is closed and resources are cleaned up even if the plugin throws.
 */
package com.vp.cmd;

import com.vp.plugin.model.DatabaseLanguage;
import com.vp.plugin.model.DatabaseSetting;
import com.vp.plugin.model.DatabaseType;
import com.vp.plugin.model.IProjectTeamworkInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JFrame;

import app.plugin.PluginDiagramSupport;
import app.handle.PluginProjectHandle;
import app.database.DatabaseSettingsService;
import app.cli.CmdSupport;
import app.elements.DiagramElementFactory;
import app.elements.ProjectLauncher;
import app.strategy.DiagramStrategy;
import app.strategy.DiagramStrategyHolder;
import app.strategy.ResourceCleaner;
import app.plugin.PluginRunner;
import app.openapi.ProjectOpenApi;
import app.listener.PluginListener;
import core.context.AppContext;
import app.project.Project2;
import app.project.ProjectSaveOption;
import core.model.ModelElement;
import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.diagram.DiagramUtil;
import app.naming.ModelNamer;
import app.editor.DiagramElementModel;
import app.editor.PluginEditor;
import app.edition.Features;

public class Plugin {

	
	public static void main(String[] args)
	{
		new Plugin().run(args);
	}
	/**
	 * A ProjectOpenApi for headless runs: the save, export, compact and naming calls work on the
	 * wrapped project or ModelNamer, database settings go through a new DatabaseSettingsService
	 * per call, and each dialog or teamwork call throws HeadlessException.
	 */
	public class HeadlessProjectOpenApiService implements ProjectOpenApi {
		
		/** The project. */
		private Project2 project;

		/**
		 * Instantiates a new headless project open api service.
		 *
		 * @param project the project
		 */
		public HeadlessProjectOpenApiService(Project2 project){
			this.project = project;
		}

		public boolean saveAs(File projectFile) {
			return project.saveAs(projectFile, null);
		}

		public boolean saveAsWithDialog() {
			throw new HeadlessException();
		}

		public boolean save() {
			return project.save((ProjectSaveOption)null);
		}

		public boolean exportSelection(File exportFile) {
			// A null file returns false without touching the project; otherwise the result of
			// exportSelection with its flag set to true is returned.
			if ( exportFile == null ){
				return false;
			}
			
			if ( project.exportSelection(exportFile, true) ) {
				return true;
			}
			
			return false;
		}

		public boolean exportWithDialog() {
			throw new HeadlessException();
		}

		public boolean compact() {
			// Always reports true, whatever compact did.
			project.compact();

			return true;
		}
		
		public IProjectTeamworkInfo[] getTeamworkProjects()
		{
			throw new HeadlessException();
		}
		
		public IProjectTeamworkInfo getTeamworkInfo(Project2 project)
		{
			throw new HeadlessException();
		}

		@Override
		public String getModelElementName(ModelElement modelElement, boolean isFullName) {
			return ModelNamer.getModelElementName(modelElement, isFullName);
		}

		@Override
		public String getDiagramName(Diagram diagram, boolean isFullName) {
			return ModelNamer.getDiagramName(diagram, isFullName);
		}

		@Override
		public String getDiagramElementName(DiagramElement diagramElement, boolean isFullName) {
			return ModelNamer.getDiagramElementName(diagramElement, isFullName);
		}

		@Override
		public void showDialog(Component component) {
			throw new HeadlessException();
		}

		@Override
		public DatabaseSetting getDatabaseSetting(Project2 project, DatabaseType type, DatabaseLanguage language) {
			DatabaseSettingsService service  = new DatabaseSettingsService();
			return service.loadSetting(project, type, language);
		}

		@Override
		public void setDatabaseSetting(Project2 project, DatabaseType type, DatabaseLanguage language, DatabaseSetting databaseSetting) {
			DatabaseSettingsService service  = new DatabaseSettingsService();
			service.saveSetting(project, type, language, databaseSetting);
		}

	}

	/**
	 * A single factory shared by the diagram strategy's create and release and by createEditor, so
	 * the models and the editor come from one instance.
	 */
	DiagramElementFactory diagramFactory = new DiagramElementFactory();
	
	private void run(String[] args) 
	{
		Properties props = CmdSupport.parseArguments(args);
		CmdSupport.initialize(props);

		if (!Features.pluginEnabled) {
			System.out.println("Feature not supported by current edition");
			return;
		}

		String projectPath = props.getProperty("project");
		String pluginId = props.getProperty("pluginid");
		String pluginArgs = props.getProperty("pluginargs");
		
		// everything after -pluginargs is passed on to the plugin
		if (props.get("pluginargs") != null)
		{
			// The parsed value is replaced by every raw token after the first "-pluginargs",
			// joined by single spaces, so "-pluginargs a b c" gives "a b c"; when nothing follows,
			// pluginArgs ends as null and the plugin gets an empty array.
			pluginArgs = null;
			int start = 0;
			for (String arg : args)
			{
				if (start != 0)
				{
					if (pluginArgs == null)
					{
						pluginArgs = arg;
					}
					else
					{
						pluginArgs += " " + arg;
					}
				}
				else if (arg.equals("-pluginargs"))
				{
					start = 1;
				}
			}
		}

		if (projectPath == null || pluginId == null)
		{
			System.out.println("Usage: Plugin -project PROJECT [-upgrade-project] -pluginid PLUGIN_ID [-pluginargs \"PLUGIN_ARGUMENTS\"]");
		}
		else
		{
			// The project file must exist; otherwise only a message is printed and no project is
			// opened.
			if (new File(projectPath).exists())
			{
				String[] realPluginArgs = new String[0];
					
				if (pluginArgs != null)
				{
					// split on spaces, keeping single-quoted parts as one argument
					ArrayList<String> arrays = new ArrayList<String>();
					int startIndex = 0;

					// For "a 'b c' d", the first quote is at index 2 and the second at 6, so "a"
					// is split and added, "b c" is added whole, and the remaining "d" becomes the
					// third argument.
					int delimit1Index = pluginArgs.indexOf("'", startIndex);
					int delimit2Index = pluginArgs.indexOf("'", delimit1Index + 1);
					// The loop needs a matched pair; after an unmatched quote the rest is split on
					// spaces with the quote character kept, so "x 'y" gives "x" and "'y".
					while(delimit1Index >= 0 && delimit2Index > delimit1Index)
					{
						String candidateArgs = pluginArgs.substring(startIndex, delimit1Index).trim();
						if (candidateArgs.length() > 0)
						{
							String[] splitArgs = candidateArgs.split(" ");
							for (int i = 0; i < splitArgs.length; i++)
							{
								arrays.add(splitArgs[i]);
							}
						}
						
						arrays.add(pluginArgs.substring(delimit1Index + 1, delimit2Index));
						startIndex = delimit2Index + 1;
						
						delimit1Index = pluginArgs.indexOf("'", startIndex);
						delimit2Index = pluginArgs.indexOf("'", delimit1Index + 1);
					}
					
					// The text after the last closing quote, or the whole string when no pair
					// exists, is split on single spaces.
					String candidateArgs = pluginArgs.substring(startIndex).trim();
					if (candidateArgs.length() > 0)
					{
						String[] splitArgs = candidateArgs.split(" ");
						for (int i = 0; i < splitArgs.length; i++)
						{
							arrays.add(splitArgs[i]);
						}
					}
					realPluginArgs = arrays.toArray(new String[arrays.size()]);
				}
				
				JFrame window = null;
				Project2 pr = null;
				try {
					ProjectLauncher projectLauncher = new ProjectLauncher(1);

					// With a display available, a zero-sized, undecorated frame placed at (-100,
					// -100) is shown and made the owner frame, so windows the plugin opens have a
					// parent.
					if (!GraphicsEnvironment.isHeadless()) {
						window = new JFrame();
						window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
						window.setSize(new Dimension(0, 0));
						window.setLocation(-100, -100);
						window.setUndecorated(true);
						window.setVisible(true);
						
						projectLauncher.getFrameManager().setOwnerFrame(window);
					}

		            projectLauncher.openProject(projectPath, false, false, null);
					// Taken after openProject, so it is the project just opened.
					pr = projectLauncher.getProject();

					// The diagram strategy and editor are wired only when a project was opened;
					// PluginRunner is configured below either way.
					if (pr != null) {
						pr.getDiagramManager().setDiagramStrategy(new DiagramStrategyHolder(new DiagramStrategy(){
			                // The one-argument form delegates with a null DiagramUtil, so both
			                // forms build through the shared factory with the flags true and
			                // false.
			                public DiagramElementModel create(Diagram diagram) {
			                	return create(diagram, null);
			                }

			                public DiagramElementModel create(Diagram diagram, DiagramUtil streamUtil) {
		                        return diagramFactory.create(diagram, true, false, streamUtil);
			                }

			                // Returns false for every diagram and model.
			                public boolean isIncluded(Diagram diagram, DiagramElementModel model) {
			                	return false;
			                }

			                public void release(Diagram diagram, DiagramElementModel mainModel) {
			                    // The factory's release is skipped when either argument is null or
			                    // the model is locked, but a container model is disposed even when
			                    // it is locked.
			                    if (diagram == null || mainModel == null ||
			                			mainModel.isLocked()) {
			                		// Do nothing
			                    }
			                    else {
			                    	diagramFactory.release(diagram);
			                    }
			                    if (mainModel != null && DiagramUtil.isContainer(mainModel.getKind())) {
			                    	mainModel.dispose();
			                    }
			                }

			            }));

						PluginDiagramSupport pluginSupport = new PluginDiagramSupport(AppContext.getInstance()
								.getPluginRegistry());
						pluginSupport.addListener(new PluginListener());
						
						PluginProjectHandle projectHandle = new PluginProjectHandle(pr.getModelRoot());
						
						// The intermediate cast to Object allows the conversion whatever
						// createEditor's declared type is, and the cast to PluginEditor is still
						// checked at run time.
						PluginEditor editor = (PluginEditor) (Object) diagramFactory.createEditor();
						editor.setProjectHandle(projectHandle);
						editor.setDiagramSupport(pluginSupport);
					}
					
					// All three settings are made on the shared PluginRunner before run, which
					// receives the project again along with the split arguments.
					PluginRunner.getInstance().setProject(pr);
					PluginRunner.getInstance().setPluginId(pluginId);
					PluginRunner.getInstance().setProjectOpenApi(new HeadlessProjectOpenApiService(pr));
					PluginRunner.getInstance().run(pr, realPluginArgs);
					

					if (window != null) {
						// The frame is disposed only after the plugin has returned normally.
						window.dispose();
					}
				} finally {
					// Closing is guarded because pr stays null if opening failed or threw before
					// it was assigned.
					if (pr != null) {
						Project2.close(pr);
					}

					ResourceCleaner.cleanup();
				}
			}
			else
			{
				System.out.println("File " + projectPath + " not found!");
			}
		}
		CmdSupport.shutdown();
	}
	
	
}
