/*
 * Command-line entry point that builds a sequence diagram for one operation of a Java class by
 * reverse-engineering source. It checks the edition and required options, splits -path into one or
 * more roots, confirms each root exists, then loads each root as a Java source and searches the
 * roots in order for the class file. When the file is found, it creates an interaction diagram and
 * installs a no-op, non-visual DiagramNotifier. After opening the diagram, SequenceReverser fills
 * it, the result is laid out, and the project is saved. The process ends with System.exit, using 0
 * on success and 1 on bad input.
 */
package com.vp.cmd;

import java.awt.Component;
import java.io.File;
import java.util.Properties;
import java.util.regex.Pattern;

import app.reverse.SequenceReverser;
import app.cli.CmdSupport;
import app.elements.DiagramElementFactory;
import app.ui.DiagramListener;
import app.ui.DiagramNotifier;
import app.strategy.ResourceCleaner;
import app.source.JavaPathSource;
import app.source.ReverseRegistry;
import app.source.SourceFile;
import app.source.SourceFolder;
import app.reader.JavaClassReader;
import app.reader.JavaSourceReader;
import app.project.Project2;
import core.model.ModelElement;
import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.diagram.DiagramFilter;
import app.diagram.DiagramView;
import app.editor.DiagramElementModel;
import app.edition.Features;

public class InstantReverseSD {

	public static void main(String[] args) {
        int exitCode = 0;

        Properties props = CmdSupport.parseArguments(args);
        CmdSupport.initialize(props);

        if (!Features.reverseEngineeringEnabled) {
            System.out.println("Feature not supported by current edition");
            // System.exit stops the JVM immediately, so no later step runs when the edition lacks
            // reverse engineering.
            System.exit(2);
        }

		String projectPath = props.getProperty("project");
		String reversePath = props.getProperty("path");
        // -pathtype is optional here: only "zip" changes the type, and a missing or unrecognised
        // value is treated as a folder.
        String srcFile = props.getProperty("pathtype"); // folder, zip
		String clazz = props.getProperty("class");
		String operationSignature = props.getProperty("operation");

		if (projectPath == null || reversePath == null || clazz == null
				|| operationSignature == null) {
            printUsage();
            exitCode = 1;
		}
		else {
			// -path may list several roots joined by the platform path separator, quoted so it is
			// matched literally; on a system using ':' "src:lib.zip" gives the roots "src" and
			// "lib.zip".
			String[] reverseSPath = reversePath.split(Pattern.quote(File.pathSeparator));
			
			for (String rsPath : reverseSPath)
			{
	            // Stops at the first missing root and sets exit code 1, so the project is never
	            // opened.
	            if (!new File(rsPath).exists()){
	                System.out.println("Error: Path " + rsPath + " does not exist.");
	                exitCode = 1;
            		break;
	            }
			}
            if (exitCode == 0){
                File file = new File(projectPath);
                Project2 project = CmdSupport.openProject(file, true);

                if (project != null) {
                    try {
                        // 1 = folder, 2 = zip
                        int type = 1;
                        if ("folder".equals(srcFile)) {
                        	type = 1;
                        }
                        else if ("zip".equals(srcFile))
                        {
                        	type = 2;
                        }
                        
                        // Both readers are registered before any source is loaded, although each
                        // root below is loaded as "Java Source".
                        ReverseRegistry.getInstance().register(
                                "Java Source",
                                new JavaSourceReader());
                        ReverseRegistry.getInstance().register(
                                "Java Class",
                                new JavaClassReader());
                        
                        // The array keeps the order of -path, and that order decides which root
                        // wins when the class appears in more than one.
                        JavaPathSource[] javaPathSources = new JavaPathSource[reverseSPath.length];
                        for (int i = 0; i < reverseSPath.length; i++)
                        {
                        	String rsPath = reverseSPath[i];
                        	JavaPathSource source = new JavaPathSource(rsPath,
                        			(short)type, "Java Source");
                        	source.load();
                        	javaPathSources[i] = source;
                        }

                        SequenceReverser reverser = SequenceReverser.getInstance();
                        SourceFile sourceFile = null;
                        // Each root is searched in turn, until one holds the file.
                        for (JavaPathSource javaPathSource : javaPathSources)
                        {
                            // Once a root has produced the file, the remaining roots are skipped.
                            if (sourceFile != null) {
                                break;
                            }
                      		// walk the package folders down to the class file
                      		Object parent = javaPathSource.getRootFolder();
                      		// Each dot-separated segment but the last is a folder and the last
                      		// names the .java file, so "com.acme.Foo" walks com, then acme, and
                      		// then looks up Foo.java.
                      		String[] classNames = clazz.split("\\.");

                      		for (int i = 0; i < classNames.length; i++) {
                      			if (i == classNames.length - 1) {
                      				sourceFile = ((SourceFolder)parent).getFile(classNames[i]
                      						+ ".java");
                      			} else {
                      				parent = ((SourceFolder)parent).getFolder(classNames[i]);
                      			}
                      			// A missing package folder ends the walk for this root with
                      			// sourceFile still null, so the search moves on to the next root.
                      			if (parent == null) {
                      				break;
                      			}
                      		}
                        }

                        // When no root holds the file, the run exits with 1 and the project is
                        // closed without saving.
                        if (sourceFile == null) {
                        	System.out.println("Error: Cannot find class " + clazz + " file");
                        	exitCode = 1;
                        } else {

                        // add new diagram
                  		Diagram diagram = project
                  				.getDiagramManager().createDiagram("InteractionDiagram",
                  						clazz + "." + operationSignature, false, false);
                        // The diagram is named by the class and the operation joined with a dot,
                        // e.g. "com.acme.Foo" and "bar(int)" give "com.acme.Foo.bar(int)". The
                        // notifier is installed before openDiagram; its listener has no views,
                        // selection or active diagram, and accepts every file.
                        project.getDiagramManager().setDiagramNotifier(new DiagramNotifier(new DiagramListener() {
                			
                			public DiagramView[] getDiagramViews(boolean visible,
                					boolean includeIsolatedView) {
                				return null;
                			}
                			
                			public void selectElements(DiagramElement[] elements) {
                			}
                			
                			public boolean accept(String file, DiagramFilter filter) {
                				return true;
                			}
                			
                			public void showFile(String singleFileName) {
                			}
                			
                			public void selectModelElements(ModelElement[] acceptUnits) {
                			}
                			
                			public void selectModelElement(ModelElement element) {
                			}
                			
                			public Component getComponent() {
                				return null;
                			}

                			public Component getParentComponent(Component associatedComponent) {
                				return null;
                			}

                			public void elementSelected(DiagramElement model) {
                			}
                			
                			public void alignElements(DiagramElement[] models, boolean alignHorizontalFlag,
                					boolean changeSizeFlag) {
                			}

                			public void diagramsOpened(Diagram[] diagrams) {
                			}
                			
                			// The only callback that does real work: it builds the diagram's
                			// element model through a new DiagramElementFactory with both flags
                			// set and no DiagramUtil.
                			public DiagramElementModel createDiagramModel(Diagram diagram) {
                				DiagramElementFactory factory = new DiagramElementFactory();
                				return factory.create(diagram, true, true, null);
                			}
                			
                			public void diagramOpened(Diagram diagramFile) {
                			}

                			public void diagramClosed(Diagram diagramFile) {
                			}

                			public void elementDeselected(DiagramElement model) {
                			}
                			
                			public Diagram getActiveDiagram() {
                				return null;
                			}

                			public void diagramActivated(Diagram diagram) {
                			}

                			public boolean isDiagramOpened(Diagram diagram) {
                				return false;
                			}

                			public void diagramDeactivated(Diagram diagram) {
                			}
                		}));
                  		project.getDiagramManager().openDiagram(diagram);

                      		// The reverser gets the located file, every loaded root, the class
                      		// name, the operation signature, the project and the newly opened
                      		// diagram, and no first argument.
                      		reverser.reverse(null, sourceFile, javaPathSources, clazz,
                      				operationSignature, project, diagram);

                      		// Layout runs after the reverse so that it covers the elements the
                      		// reverser added.
                      		diagram.getUIModel().layout();

                        // save project
                        project.saveAs(new File(projectPath), null);
                        }

                    } finally {
                        // The project is closed and resources cleaned up on every path once it has
                        // been opened, including the class-not-found case.
                        Project2.close(project);
                        ResourceCleaner.cleanup();
                    }

                }
            }
		}
		CmdSupport.shutdown();
		System.exit(exitCode);
	}

    private static void printUsage() {
        // The usage text lists -pathtype, although main also accepts a run without it.
        System.out.println("Usage: InstantReverseSD -project PROJECT [-upgrade-project] -path REVERSE_PATH -pathtype PATH_TYPE -class CLASS -operation OPERATION_SIGNATURE");
        System.out.println("  PATH_TYPE: folder / zip");
    }

}
