/*
 * Opens a project and renders a report of type html, pdf or word to an output path.
 * runReportGeneration checks the edition, the arguments and the output's parent folder, then opens
 * the project. It installs an offline report callback, a diagram strategy built on the shared
 * elementFactory field, and the plugin editor wiring before rendering. Rendering needs an AWT
 * container: a JPanel when headless, otherwise an undecorated zero-size frame placed off screen
 * and disposed afterwards. Each render call builds its report content with a new ReportBuilder
 * over the same settings.
 */
package com.vp.cmd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;

import app.reporting.ReportGenerator;
import app.plugin.PluginDiagramSupport;
import app.handle.PluginProjectHandle;
import app.cli.CmdSupport;
import app.elements.DiagramElementFactory;
import app.elements.ProjectLauncher;
import app.strategy.DiagramStrategy;
import app.strategy.DiagramStrategyHolder;
import app.strategy.ResourceCleaner;
import app.listener.PluginListener;
import app.report.ReportBuilder;
import app.report.ReportCallback;
import app.report.ReportSettings;
import app.report.ReportStyle;
import core.diagnostics.ErrorReporter;
import core.context.AppContext;
import app.context.AppSettings;
import app.project.Project2;
import app.project.ProjectSaveOption;
import app.diagram.Diagram;
import app.diagram.DiagramUtil;
import app.directory.AppDirectory;
import app.editor.DiagramElementModel;
import app.editor.PluginEditor;
import app.edition.Features;

public class GenerateReport {
    
    /**
     * The process always ends through System.exit in runReportGeneration, except on the early
     * edition check; a failed report rendering exits with code 1, other paths with code 0.
     */
    public static void main(String args[]) {
        new GenerateReport().runReportGeneration(args);
    }
    
    /**
     * The nested else blocks give every path that passes the edition check, including failures,
     * the same CmdSupport.shutdown and exit.
     */
    private void runReportGeneration(String[] args) {
        
        // Parse parameters
    	Properties params = CmdSupport.parseArguments(args);
    	CmdSupport.initialize(params);
        
        if (!Features.reportSupported) {
            System.out.println("Feature not supported by current edition");
            return;
        }
        
        String projectFilePath = params.getProperty("project");
        final String outputPath = params.getProperty("out");
        final String type = params.getProperty("type");
        // -all is a presence flag passed as the evaluate-formulas argument to whichever renderer
        // runs.
        boolean needEvaluateFormulas = params.getProperty("all") != null;
        // Stays 0 for usage errors, a missing parent folder, a project that fails to open and an
        // unknown type; only a caught exception sets it to 1.
        int exitCode = 0;
    	
        // Usage
        if (projectFilePath == null || outputPath == null || type == null) {
        	System.out.println("Usage: GenerateDocument -project PROJECT [-upgrade-project] -out OUTPUT_PATH -type TYPE [-all]");
        	System.out.println("Type: html, pdf, word");
        } else {
        
        File file = new File(outputPath);
        File parent = file.getAbsoluteFile().getParentFile();
        // Only the parent of the output path must exist; the output itself is left to the
        // renderer.
        if (!parent.exists()) {
            System.out.println(parent + " not exists!");
        } else {
        
        // Open project
        final Project2 project = CmdSupport.openProject(new File(projectFilePath));
        if (project != null) {
        
        try {
            final ReportSettings settings = new ReportSettings();
            // The callback answers every interactive or server question offline: translations give
            // null, confirmations are declined, there is no login or server, and work may proceed.
            // The project it returns is the one opened here.
            settings.setCallback(new ReportCallback()
                {

                    public String translate(String key, String languageKey) {
                        return null;
                    }
                    
                    public void onStart() {
                    }
                    
                    public void onEnd() {
                    }
                    
                    public boolean confirm(Component parent, String message) {
                        return false;
                    }

                    public String getTeamworkClientPath()
                    {
                        // Built under the application base directory; a base of /opt/app, for
                        // example, gives /opt/app/teamwork_client/.
                        return new StringBuffer(AppDirectory.getBaseDir().getPath()).append("/teamwork_client/").toString();
                    }

                    public String getServerUrl()
                    {
                        return null;
                    }

                    public String getUserName()
                    {
                        return null;
                    }

                    public boolean needsLogin()
                    {
                        return false;
                    }
                    
                    public String getProjectFilePath(Project2 project)
                    {
                        File file = project.getProjectFile();
                        if(file != null)
                            return file.getPath();
                        else 
                            return null;
                    }

                    public String getUserConfigPath()
                    {
                        return (new StringBuffer(AppDirectory.getBaseDir().getPath()).append("/teamworkUser.xml")).toString();
                    }

                    public Project2 getProject()
                    {
                        return project;
                    }

                    public boolean canSaveProject()
                    {
                        // Answering this saves the project as a side effect and returns the result
                        // of that save.
                        return project.save((ProjectSaveOption) null);
                    }
                    
                    public boolean isOnline() {
                        return false;
                    }

                    public boolean isAutoMerge() {
                        return true;
                    }

                    public boolean isEditable() {
                        // Editing is allowed unless the application settings report a trial.
                        return !AppSettings.getInstance().isTrial();
                    }

                    public boolean isLoggedIn() {
                        return false;
                    }

                    public boolean isTrusted(String serverUrl) {
                        return false;
                    }

                    public boolean hasChanges() {
                        return false;
                    }

                    public void onLogin(String serverUrl) {
                    }

                    public void onLogout(String serverUrl) {
                    }

                    public boolean canProceed() {
                        return true;
                    }

                    public void setBusy(boolean isBusy) {
                    }

                    public String getLastError() {
                        return null;
                    }

                    public boolean isUpgradeRequired() {
                        return false;
                    }

                    public void reportErrors(String title, ReportStyle styles[]) {
                    }

                    public void reportErrors(String title, ReportStyle styles[], Component parent) {
                    }

                } );
            // Set strategy on diagram
            project.getDiagramRegistry().setStrategy(new DiagramStrategyHolder(
                            new DiagramStrategy() {
                        
                        public DiagramElementModel create(Diagram diagram)
                        {
                            return create(diagram, null);
                        }
                        
                        public DiagramElementModel create(Diagram diagram, DiagramUtil contained)
                        {
                            return elementFactory.create(diagram, true, false, contained);
                        }
                        public boolean isIncluded(Diagram diagram, DiagramElementModel element)
                        {
                            // Every diagram is reported as not included.
                            return false;
                        }
                        public void release(Diagram diagram, DiagramElementModel handler)
                        {
                            // Unlocked handlers release their factory entry, and container-kind
                            // handlers are disposed whether locked or not.
                            if(diagram != null && handler != null && !handler.isLocked())
                                elementFactory.release(diagram);
                            if(handler != null && DiagramUtil.isContainer(handler.getKind()))
                                handler.dispose();
                        }
                    }
            ));
            
            
            // Create diagram support
            PluginDiagramSupport support = new PluginDiagramSupport(AppContext.getInstance().getPluginRegistry());
            support.addListener(new PluginListener());

            // Create handle
            PluginProjectHandle controller = new PluginProjectHandle(project.getModelRoot());
            
            // Attach them to model
            PluginEditor plugedEditor = (PluginEditor) elementFactory.createEditor();
            // The editor comes from the same shared factory and receives the handle and plugin
            // support before any rendering.
            plugedEditor.setProjectHandle(controller);
            plugedEditor.setDiagramSupport(support);
            try {
              // The type is checked only after the project and editor are set up, and the
              // comparison is case-sensitive, so PDF is rejected. An unknown type prints a message
              // and exits with 0.
              if(!"pdf".equals(type) && !"word".equals(type) && !"html".equals(type)) {
                System.out.println("Please specify type: html, pdf, word");
              } else {
                ErrorReporter.info("Document generation begins");
                new ProjectLauncher(1)
                {
                    public boolean acceptDiagram(Diagram diagram, DiagramElementModel widget)
                    {
                        return true;
                    }
                };
                
                Container container;
                // A JFrame cannot be created in a headless JVM, so a JPanel is used as the render
                // container there.
                if (GraphicsEnvironment.isHeadless()) {
                    container = new JPanel();
                } else {
                    JFrame f = new JFrame();
                    // The frame is shown with no decorations, sized 0x0 and moved to (-100, -100),
                    // so nothing appears on screen; EXIT_ON_CLOSE ends the JVM if it is ever
                    // closed.
                    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    f.setSize(new Dimension(0, 0));
                    f.setLocation(-100, -100);
                    f.setUndecorated(true);
                    f.setVisible(true);
                    container = f;
                }
                // Each branch builds the report content fresh from the shared settings right
                // before rendering it.
                if("pdf".equals(type))
                {
                  ReportGenerator.renderPdf(container, false, needEvaluateFormulas, new File(outputPath), project,
                      (new ReportBuilder(settings)).build());
                } else if("word".equals(type))
                {
                  ReportGenerator.renderWord(container, false, needEvaluateFormulas, new File(outputPath), project,
                      (new ReportBuilder(settings)).build());
                } else if("html".equals(type))
                {
                  ReportGenerator.renderHtml(container, false, needEvaluateFormulas, new File(outputPath), project,
                      (new ReportBuilder(settings)).build());
                }
                
                // If a renderer throws, this dispose is skipped, but the System.exit at the end
                // still ends the process.
                if (container instanceof JFrame) {
                    ((JFrame)container).dispose();
                }
                
                ErrorReporter.info("Process is complete.");
              }
            } catch(Exception e) {
                // A rendering or setup failure is reported and turns the exit code into 1.
                ErrorReporter.report(e);
                exitCode = 1;
            }
            // Skipped when an exception escapes before the inner try, though the finally still
            // closes the project.
            controller.close();
            support.close();
        } finally {
            Project2.close(project);
            ResourceCleaner.cleanup();
        }
        }
        }
        }
        // Reached on every path past the edition check; the process always exits here with 0 or 1.
        CmdSupport.shutdown();
        System.exit(exitCode);
    }

    /**
     * Used by the diagram strategy's create and release and by createEditor.
     */
    DiagramElementFactory elementFactory = new DiagramElementFactory();
}
