/*
 * Opens a project file, wires a diagram strategy and a plugin editor onto it, and writes either
 * the whole project or a chosen set of its diagrams as XML into an output folder. runExport parses
 * the arguments and checks the edition level. It then calls prepareOutputFolder to validate or
 * create the directory, opens the project, and chooses one of four export calls from two switches:
 * whether -diagram was given and whether -simple was given. The elementFactory field is shared by
 * the registry strategy's create and release and by createEditor, so the diagram models and the
 * editor come from one factory. The return value is the exit code: 0 success, 1 usage, 2 edition,
 * 3 project not opened, 4 output folder problem, 99 export exception.
 */
package com.vp.cmd;

import java.awt.Panel;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import app.plugin.PluginDiagramSupport;
import app.handle.PluginProjectHandle;
import app.cli.CmdSupport;
import app.elements.DiagramElementFactory;
import app.strategy.DiagramStrategy;
import app.strategy.DiagramStrategyHolder;
import app.strategy.ResourceCleaner;
import app.listener.PluginListener;
import core.diagnostics.ErrorReporter;
import core.context.AppContext;
import app.project.Project2;
import app.model.ElementFeature;
import core.model.ModelElement;
import app.xml.ElementSelection;
import app.xml.ExportOptions;
import app.xml.XmlExporter;
import app.xml.XmlOutput;
import app.xmlnaming.XmlNamer;
import app.xmlnaming.XmlTypeMap;
import app.simplexml.SimpleXmlExporter;
import app.diagram.Diagram;
import app.diagram.DiagramFolder;
import app.diagram.DiagramRegistry;
import app.diagram.DiagramUtil;
import app.diagram.ElementStrategy;
import app.editor.DiagramElementModel;
import app.editor.PluginEditor;
import v.product.ProductInfo;

/**
 * Command line tool that exports a project to XML.
 */
public class ExportXML {

    /**
     * System.exit runs only for a nonzero code; on success main simply returns, and the JVM then
     * ends once no non-daemon threads remain.
     */
    public static void main(String args[]) {
        int errorCode = new ExportXML().runExport(args);
        if (errorCode != 0) {
            System.exit(errorCode);
        }
    }
    
    /**
     * Runs the whole export and returns the process exit code. CmdSupport.shutdown runs on every
     * path except the edition check, which returns early.
     */
    private int runExport(String[] args) {
        int errorCode = 0;
    	
    	// Parse parameters
    	Properties params = CmdSupport.parseArguments(args);
    	CmdSupport.initialize(params);
        
        // The required level is 3 when the edition character is 'm' and 2 otherwise; for example,
        // level 2 with edition 'm' fails here and returns 2.
        if (ProductInfo.level < (ProductInfo.edition == 'm' ? 3 : 2)) {
            System.out.println("Feature not supported by current edition");
            return 2;   
        }
        
        String projectFilePath = params.getProperty("project");
        String exportPath = params.getProperty("out");
        // Read with get rather than getProperty because the value may be a String[] when several
        // names are given; Properties.getProperty returns null for any value that is not a String.
        Object diagrams = params.get("diagram");
        String refModel = params.getProperty("refmodel");
        // Reference models stay on unless -refmodel equals false, compared ignoring case; any
        // other value, or no -refmodel at all, keeps true.
        boolean useRefModel = true;
        if (refModel != null && refModel.equalsIgnoreCase("false")) {
            useRefModel = false;
        }
        // -noimage and -simple are presence flags, so any value given with them is ignored.
        boolean skipDiagramImage = params.getProperty("noimage") != null;
        boolean simple = params.getProperty("simple") != null;
        
        if (projectFilePath != null && exportPath != null) {
            // The folder is checked before the project is opened, so a bad output path returns
            // code 4 without loading the project.
            if (!prepareOutputFolder(exportPath)) {
                errorCode = 4;
            } else {
        	Project2 project = CmdSupport.openProject(new File(projectFilePath));
        	if(project != null) {
                try {
                    // Set strategy on diagram
                    
                    DiagramRegistry reg = project.getDiagramRegistry();
                    // Every diagram's element model is built by the shared elementFactory with the
                    // arguments true and false, and isIncluded accepts every diagram.
                    reg.setStrategy(new DiagramStrategyHolder(
                                new DiagramStrategy() {
    
                        public DiagramElementModel create(Diagram diagram) {
                            return create(diagram, null);
                        }
    
                        public DiagramElementModel create(Diagram diagram,
                                DiagramUtil parent) {
                            return elementFactory.create(diagram, true, false, parent);
                        }
    
                        public boolean isIncluded(Diagram diagram,
                                DiagramElementModel handler) {
                            return true;
                        }
    
                        public void release(Diagram diagram,
                                DiagramElementModel handler) {
                            // The two checks are independent: the factory entry is released only
                            // for an unlocked handler, while any container-kind handler is
                            // disposed whether or not it is locked.
                            if (diagram != null && handler != null
                                    && !handler.isLocked()) {
                                elementFactory.release(diagram);
                            }
    
                            if (handler != null
                                    && DiagramUtil.isContainer(handler.getKind())) {
                                handler.dispose();
                            }
    
                        }
                    }));
                    
                    // Create diagram support
                    PluginDiagramSupport support = new PluginDiagramSupport(AppContext.getInstance().getPluginRegistry());
                    support.addListener(new PluginListener());
    
                    // Create handle
                    PluginProjectHandle controller = new PluginProjectHandle(project.getModelRoot());
                    
                    // Attach them to model
                    PluginEditor plugedEditor = (PluginEditor) elementFactory.createEditor();
                    // The editor comes from the same factory that builds the diagram models, and
                    // it gets the project handle and plugin support before any exporter runs.
                    plugedEditor.setProjectHandle(controller);
                    plugedEditor.setDiagramSupport(support);
                    
                    try {
                        
                        XmlOutput xmlOutput = new XmlOutput(
                                new File(exportPath), new Panel());
                        xmlOutput.configure(true);
                        
                        String[] diagramNames = null;
                        // -diagram takes three forms. A String[] is used as it is; a string
                        // starting with @ names a file read by readDiagramNames (for example,
                        // @list.txt reads list.txt); any other string is one diagram name. Without
                        // -diagram, diagramNames stays null and the whole project is exported.
                        if (diagrams != null) {
                            if (diagrams instanceof String[]) {
                                diagramNames = (String[]) diagrams;
                            } else {
                                String diagramString = (String) diagrams;
                                if (diagramString.startsWith("@")) {
                                    String fileName = diagramString.substring(1);
                                    diagramNames = CmdSupport.readDiagramNames(fileName);
                                } else {
                                    diagramNames = new String[] {diagramString};
                                }
                            }
                        }   
                        
                        // includeDiagram depends only on -noimage and includeElement returns
                        // false, so both give the same answer for every argument.
                        ExportOptions options = new ExportOptions() {
                            
                            // Diagram images are written unless -noimage is present.
                            public boolean includeDiagram(Diagram diagram)
                            {
                                return !skipDiagramImage;
                            }
    
                            public boolean includeElement(ModelElement element, ElementFeature feature)
                            {
                                return false;
                            }
                        };
                        
                        // Set on the shared settings before either exporter reads them; the simple
                        // exporter below also takes its namer and type map from these same
                        // settings.
                        options.getSettings().getXmlOptions().setRefModel(useRefModel);
                        if (diagramNames == null) {
                            if (simple) {
                                XmlNamer namer = options.getSettings().getNamer();
                                XmlTypeMap typeMap = options.getSettings().getTypeMap();
                                new SimpleXmlExporter(namer, typeMap, options).export(project, xmlOutput);
                            } else {
                                XmlExporter.export(project, xmlOutput, options);
                            }
                        } else {
                            // For each requested name, folders are scanned in registry order and
                            // the first diagram whose name matches exactly, case included, is
                            // taken. A name that matches nothing adds nothing and prints no
                            // message, and a repeated name adds the same diagram twice. For
                            // example, names [A, Z] where only A exists give a one-element list.
                            List<Diagram> diagramList = new ArrayList<Diagram>(diagramNames.length);
                            for (int i = 0; i < diagramNames.length; i++) {
                                boolean found = false;
                                for (Iterator iter = reg.iterator(); iter.hasNext() && !found; ) {
                                    DiagramFolder folder = (DiagramFolder) iter.next();
                                    Iterator iterator = folder.getDiagrams();
                                    // getDiagrams may return null for a folder; such folders are
                                    // passed over.
                                    if (iterator != null) {
                                        while (iterator.hasNext() && !found) {
                                            Diagram diagram = (Diagram) iterator.next();
                                            if (diagram.getName().equals(diagramNames[i])) {
                                                diagramList.add(diagram);
                                                found = true;
                                            }
                                        }
                                    }
                                }
                            }
                            if (simple) {
                                XmlNamer namer = options.getSettings().getNamer();
                                XmlTypeMap typeMap = options.getSettings().getTypeMap();
                                // The matched diagrams are wrapped in an ElementSelection with the
                                // shared settings; an empty list is still passed to the exporter.
                                new SimpleXmlExporter(namer, typeMap, options)
                                    .export(new ElementSelection((Diagram[]) diagramList.toArray(new Diagram[diagramList.size()]), 
                                        options.getSettings(), false), xmlOutput);
                            } else {
                                XmlExporter.export(new ElementSelection((Diagram[]) diagramList.toArray(new Diagram[diagramList.size()]), 
                                        options.getSettings(), false), xmlOutput, options);
                            }
                        }
                    }catch (Exception e) {
                        ErrorReporter.report(e);
                        errorCode = 99;
                    }
                    controller.close();
                    support.close();
                } finally {
                    // Project close and resource cleanup run however the block above exits.
                    Project2.close(project);
                    ResourceCleaner.cleanup();
                }
        	} else {
                errorCode = 3;   
        	}
            }
        } else {
        	// Reached when -project or -out is missing; the exit code is 1.
        	System.out.println("Usage: ExportXML -project PROJECT [-upgrade-project] -out OUTPUT_DIRECTORY [-diagram DIAGRAM_LIST] [-refmodel true|false] [-noimage] [-simple]");
        	System.out.println("Diagram list: DIAGRAM_NAME DIAGRAM_NAME2");
        	System.out.println("or @diagramlist.txt");
        	errorCode = 1;
        }
    	
    	// Reached on every path that passes the edition check and ends normally.
    	CmdSupport.shutdown();
        return errorCode;
    }

    /**
     * Returns true when outputPath is an existing writable directory or one just created. The
     * parent must already exist, because mkdir creates only one level; for example, out/a fails at
     * the parent check when out is absent.
     */
    private boolean prepareOutputFolder(String outputPath) {
        File o = new File(outputPath);
        File p = o.getAbsoluteFile().getParentFile();
        if (!p.exists()) {
            System.out.println("Folder " + p + " not exists!");
            return false;
        }
        if (o.exists()) {
            if (!o.isDirectory()) {
                System.out.println(outputPath + " exists and not a directory.");
                return false;
            }
            // Writability is tested by creating and then deleting a temporary file; an IOException
            // leaves t null, which counts as not writable.
            File t = null;
            try {
                t = File.createTempFile("test", ".tmp", o);
            } catch (IOException e) {
            }
            if (t != null && t.exists()) {
                t.delete();
            } else {
                System.out.println("Cannot write to " + outputPath + ".");
                return false;
            }
        } else {
            if (!o.mkdir()) {
                System.out.println("Cannot create directory " + outputPath + ".");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Used by the registry strategy's create and release and by createEditor in runExport.
     */
    DiagramElementFactory elementFactory = new DiagramElementFactory();
    
    /**
     * This strategy holds its own private factory, so the models it creates are released through
     * that factory and not through the elementFactory field; its isIncluded returns false for
     * every diagram.
     */
    protected ElementStrategy eventHandler = new DiagramStrategyHolder( 
        new DiagramStrategy() {
            
            private final DiagramElementFactory elementFactory = new DiagramElementFactory();

            public DiagramElementModel create(Diagram diagram)
            {
                return create(diagram, null);
            }

            public DiagramElementModel create(Diagram diagram, DiagramUtil owner)
            {
                return elementFactory.create(diagram, true, false, owner);
            }

            public boolean isIncluded(Diagram diagram, DiagramElementModel handler)
            {
                return false;
            }

            public void release(Diagram diagram, DiagramElementModel handler)
            {
                if (diagram != null && handler != null && !handler.isLocked())
                    elementFactory.release(diagram);
                if (handler != null && DiagramUtil.isContainer(handler.getKind()))
                {
                    handler.dispose();
                }
            }
        }
        );
}
