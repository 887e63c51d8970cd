package com.vp.vpsde.ec;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.UIPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import internal.integration.Messages;
import v.core.PartListenerFactory;
import v.core.PluginRegistry;
import v.core.StopReason;
import core.diagnostics.ErrorReporter;
import platform.editors.DiagramEditor;
import v.integration.DiagramPart;
import v.editors.ReferenceEditor;
import v.editors.ViewPanel;
import v.events.ActionLog;
import v.event.EventQueue;
import v.integration.ActionDefinitions;
import shared.teamwork.DiagramActions;
import v.integration.EditorManager;
import v.integration.MenuState;
import v.sde.ModelController;
import v.integration.ModelRegistry;
import v.integration.ResourceStore;
import v.integration.SessionManager;
import v.integration.WindowActions;
import platform.jobs.JobScheduler;
import shared.jobs.ModelOpenCallback;
import v.jobs.ProgressTask;
import core.license.LicenseInfo;
import v.listeners.PartListener;
import v.listeners.SelectionListener;
import app.project.Project2;
import v.model.ProjectConverter;
import v.product.Initializer;
import v.product.NativeSetup;
import v.product.ProductInfo;
import internal.arm.MetadataLocator;
import v.runtime.ServiceRegistry;
import v.threading.ThreadMode;
import v.validation.ProjectValidator;
import v.vp.ServiceProvider;

/**
 * Singleton plug-in object: the constructor publishes itself through instance and PluginRegistry,
 * and the static helpers reach it through getInstance(), which returns null after stop().
 */
public class VPSDEECPlugin extends AbstractUIPlugin {

    public static final String MAIN_CLASS_NAME = "com.vp.vpsde.ec.VPSDEECMain";
    /**
     * Evaluates to "com.vp.vpsde.ec.VPSDEECMain.StartupProject"; startPlugin() looks it up as a
     * system property or as a -D line of the Eclipse command line to choose a project to open once
     * start-up finishes.
     */
    public static final String STARTUP_PROJECT_PROPERTY = MAIN_CLASS_NAME + ".StartupProject";
    public static final String DIRECT3D_PROPERTY = "sun.java2d.d3d";

    /**
     * Both directories are fixed once in the static initializer, so they reflect the workspace and
     * install location at class-load time.
     */
    private static final File workspaceDir;
    private static final File eclipseDir;
    private static VPSDEECPlugin instance;

    private File pluginDir;
    private File legacyConverterJar;

    /**
     * Cleared only by shutdown(); once it is false, stop() skips a second model-controller
     * shutdown and every later start attempt fails and shows stopReason.
     */
    boolean running = true;
    /**
     * started turns true only after the license check in StartupSDEECRunnable passes, and starting
     * is true while that task is between validation and the license result, so a second task
     * arriving in that window neither starts nor calls setSuccessful.
     */
    boolean started = false;
    boolean starting = false;
    /**
     * Set by OpenModelRunnable just before the model controller is asked to load, and cleared by
     * either load callback; while it is true, another open request is refused with a message.
     */
    boolean openingModel = false;
    /**
     * Text from StopReason.describe(...), shown to the user when a start is attempted after
     * shutdown.
     */
    String stopReason;
    /**
     * Turns true in the final start-up job after the initial window's actions are contributed;
     * from then on runWhenReady() runs work directly.
     */
    boolean workbenchReady = false;
    SessionManager sessionManager = new SessionManager();
    private MenuState menuState;
    ModelController modelController = new ModelController();

    private EditorManager editorManager = new EditorManager();
    private ModelRegistry modelRegistry = new ModelRegistry();
    /**
     * Maps each IWorkbenchWindow to its WindowActions. Entries are added when a window is seen at
     * start-up or opened, and removed when it closes; contributeActions() needs the entry to exist
     * first.
     */
    private HashMap actionsByWindow = new HashMap();
    private DiagramActions diagramActions = new DiagramActions();
    private ResourceStore resourceStore = new ResourceStore();
    PartListenerFactory dialogService = new PartListenerFactory();
    /**
     * Work deferred by runWhenReady() until workbenchReady is set; the final start-up job runs the
     * entries in the order they were queued.
     */
    ArrayList pendingRunnables;
    /**
     * Project named by the start-up property, or set through setStartupProject(); it is opened
     * automatically once start-up finishes, unless the PartListener's state is already active.
     */
    IProject startupProject;
    private Properties pluginProperties;

    static {
        // Debug reporting is on only if a file named sde.debug exists in the process working
        // directory.
        ErrorReporter.setDebug(new File("sde.debug").exists());
        NativeSetup.init();

        // Set in the static initializer so that they are in effect before any Swing component of
        // the plug-in exists.
        System.setProperty("sun.awt.noerasebackground", "true");
        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        // The workspace root and the install location are read once here. The file part of the
        // install URL becomes eclipseDir, and Initializer receives it with a trailing separator:
        // an install at <install> is passed as "<install>/" where the separator is "/".
        workspaceDir = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
        eclipseDir = new File(Platform.getInstallLocation().getURL().getFile());
        VPSDEECLogger.log("Initializing Eclispe Dir->" + eclipseDir.toString());
        Initializer.setInstallDir(eclipseDir.getAbsolutePath() + File.separator);
        // The metadata directory is the .metadata folder directly inside the workspace root, e.g.
        // <workspace>/.metadata.
        MetadataLocator.setMetadataDir(new File(workspaceDir, ".metadata").getAbsolutePath());
    }

    public VPSDEECPlugin() {
        // instance must be assigned before the getActiveWorkbenchWindow() call below, because that
        // method dereferences getInstance() to read activeWindow.
        instance = this;
        pendingRunnables = new ArrayList();
        PluginRegistry.setPlugin(this);
        // activeWindow is still null at this point, so the lookup goes to the workbench and may
        // fall back to its first window; the window captured here is the one start-up handles
        // separately.
        initialWindow = this.getActiveWorkbenchWindow();
    }

    public Properties getPluginProperties() {
        // Loaded lazily and only once. A failed load leaves an empty Properties object, which is
        // non-null and so is never reloaded.
        if (pluginProperties == null) {
            loadPluginProperties();
        }
        return pluginProperties;
    }

    protected void loadPluginProperties() {

        // Resolves this bundle's plugin.properties entry to a local URL; any failure while opening
        // or parsing, including a null URL, is logged and leaves the table empty.
        URL url0 = getLocalUrl("plugin.properties");

        pluginProperties = new Properties();
        try {
            InputStream opn = url0.openStream();
            pluginProperties.load(opn);
            opn.close();
        } catch (Throwable t) {
            VPSDEECLogger.logWarning("Cannot load the plugin.properties");
            VPSDEECLogger.log(t);
        }
    }

    public URL getLocalUrl(String simpleName) {

        // Looks up the entry inside the bundle and converts it to a local file URL; if the
        // conversion throws IOException, the bundle-relative entry URL is returned unchanged.
        Bundle bundle = getBundle();
        URL url = bundle.getEntry(simpleName);
        try {
            url = Platform.asLocalURL(url);
            
        } catch (IOException ex) {
            VPSDEECLogger.log(ex);
        }

        return url;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
        if (SwingUtilities.isEventDispatchThread()) {
            ThreadMode.useEventDispatchThread = true;
        }
        if ((new File("workshop.exe")).exists()) {
            ThreadMode.useEventDispatchThread = true;
        }
        // Event-dispatch mode is chosen when the bundle is started on the Swing event dispatch
        // thread, or when a workshop.exe file exists in the working directory.
        ErrorReporter.info("Execute in event dispatch thread (e.g. BEA workshop): " + ThreadMode.useEventDispatchThread);
        // Called after super.start, so getBundle() is available for the plug-in directory lookup
        // inside startPlugin().
        startPlugin();

    }

    public void stop(BundleContext context) throws Exception {
        // If shutdown() already ran, running is false and the model controller was already shut
        // down, so it is not shut down a second time.
        if (running) {
            modelController.shutdown();
        }
        // From here on, getInstance() and getDefault() return null to later callers.
        instance = null;
        super.stop(context);
    }

    public static VPSDEECPlugin getInstance() {
        return instance;
    }

    public static ImageDescriptor getImageDescriptor(String path) {

        // The plug-in id comes from the PluginId key of plugin.properties; if that file could not
        // be loaded, the id passed on is null.
        return AbstractUIPlugin.imageDescriptorFromPlugin(getInstance().getPluginProperties().getProperty("PluginId"), path);
    }

    /**
     * Returns the JVM system property when it is set. Otherwise it scans eclipse.commands, one
     * argument per line, for the first line of the form -D<name>=... and returns everything after
     * that line's first '='. For name foo and a line -Dfoo=a=b the result is a=b; with no match,
     * or no eclipse.commands, the result is null.
     */
    public String getPropertyOrCommandLine(String propertyName) {

        // property overrides command line argument
        String value = System.getProperty(propertyName);

        if (value == null) {

            // Get the eclipse commands
            String commands = System.getProperty("eclipse.commands");
            if (commands != null) {
                String[] lines = commands.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    // propertyName is an eclipse command line argument
                    if (lines[i].startsWith("-D" + propertyName + "=")) {
                        try {
                            // The matched line is known to contain '=', so the substring stays in
                            // range; the catch only turns unexpected failures into null.
                            value = lines[i].substring(lines[i].indexOf("=") + 1);
                        } catch (Throwable t) {
                            value = null;
                        }
                        break;
                    }
                }
            }

        }
        return value;

    }

    public void startPlugin() {
        // Points Initializer's data directory at the directory this bundle resolves to.
        Initializer.setDataDir(getPluginDir().getAbsolutePath());

        String startupProjectName = getPropertyOrCommandLine(STARTUP_PROJECT_PROPERTY);
        // A named start-up project is kept only if the workspace has it and it exists; lookup
        // errors are logged and ignored, which leaves startupProject as it was.
        if (startupProjectName != null) {
            try {
                IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(startupProjectName);
                if (p != null && p.exists()) {
                    startupProject = p;
                }
            } catch (Throwable t) {
                VPSDEECLogger.logWarning("Error while getting startup project :" + startupProjectName);
                VPSDEECLogger.log(t);
            }

        }

        // The window array is taken now, so windows opened after this point are handled only by
        // the window listener below, not by this job.
        final IWorkbenchWindow[] workbenchWindows = getWorkbench().getWorkbenchWindows();

        JobScheduler.getInstance().execute(new Runnable() {

            public void run() {
                for (int i = 0; i < workbenchWindows.length; ++i) {

                    // Each existing window gets a fresh WindowActions built from actions.xml
                    // before contributeActions() runs, because contributeActions() reads that
                    // entry from actionsByWindow.
                    setWindowActions(workbenchWindows[i], new ActionDefinitions("actions.xml"));
                    // The window captured in the constructor gets its menus from the final start-up
                    // job, which calls contributeActions(initialWindow).
                    if (workbenchWindows[i] != initialWindow) {
                        contributeActions(workbenchWindows[i]);
                    }
                    // The shared PartListener and SelectionListener singletons are attached to
                    // every window, so one listener instance sees part and selection events from
                    // all windows.
                    workbenchWindows[i].getPartService().addPartListener(PartListener.getInstance());
                    workbenchWindows[i].getSelectionService().addPostSelectionListener(SelectionListener.getInstance());
                    getEditorManager().addWindow(workbenchWindows[i]);

                }
            }
        }, false);

        // Keeps the per-window state in step with windows that are created, closed or activated
        // after start-up.
        getWorkbench().addWindowListener(new IWindowListener() {

            public void windowOpened(IWorkbenchWindow window) {
                ActionDefinitions actions = new ActionDefinitions("actions.xml");
                setWindowActions(window, actions);
                contributeActions(window);
                window.getPartService().addPartListener(PartListener.getInstance());
                window.getSelectionService().addPostSelectionListener(SelectionListener.getInstance());
                getEditorManager().addWindow(window);
                // A window opened while a model is loaded gets that Project2 at once; otherwise
                // its actions stay without a project until an open succeeds.
                Project2 project = getModelController().getProject();
                if (project != null) {
                    actions.setProject(project);
                }
            }

            public void windowDeactivated(IWorkbenchWindow window) {
            }

            public void windowClosed(IWorkbenchWindow window) {
                // Passing null removes the window's entry, so getAllWindowActions() no longer
                // updates a closed window.
                setWindowActions(window, null);
                getEditorManager().removeWindow(window);
            }

            public void windowActivated(IWorkbenchWindow window) {
                // Repeated activation of the same window is ignored; activeWindow is what
                // getActiveWorkbenchWindow() returns when it is called off the UI thread.
                if (activeWindow == window) {
                    return;
                }
                activeWindow = window;

                final IWorkbenchWindow workbenchWindow = window;
                JobScheduler.getInstance().execute(new Runnable() {

                    public void run() {

                        // The session manager's active editor follows the window's active part;
                        // any other part, such as a view, clears it.
                        IWorkbenchPart workbenchPart = workbenchWindow.getActivePage().getActivePart();

                        if (workbenchPart instanceof DiagramEditor) {
                            DiagramEditor activeEditor = (DiagramEditor) workbenchPart;
                            getSessionManager().setActiveEditor(activeEditor, true);
                        } else {
                            getSessionManager().setActiveEditor(null, false);
                        }


                        // Handles the page's other editors that show the currently loaded Eclipse
                        // project. A loaded editor that is not yet its own same-diagram editor
                        // takes the diagram over, and the previous holder becomes a placeholder;
                        // an editor whose diagram is not loaded is closed.
                        IEditorReference[] refs = workbenchWindow.getActivePage().getEditorReferences();


                        if (refs != null) {
                            for (int i = 0; i < refs.length; i++) {
                                IEditorReference ref = refs[i];
                                IEditorPart editor = ref.getEditor(false);


                                if (editor instanceof DiagramEditor) {
                                    DiagramEditor diagramEditor = (DiagramEditor) editor;


                                    if (diagramEditor.getEclipseProject() == modelController.getEclipseProject() && diagramEditor != workbenchPart) {
                                        if (diagramEditor.isDiagramLoaded()) {
                                            DiagramEditor sameDiagramEditor = diagramEditor.getSameDiagramEditor();
                                            if (sameDiagramEditor != diagramEditor) {
                                                if (sameDiagramEditor != null) {
                                                    sameDiagramEditor.setPlaceholder(sameDiagramEditor, true);
                                                }
                                                diagramEditor.showDiagram();
                                                diagramEditor.setPlaceholder(diagramEditor, false);
                                            }
                                        } else {
                                            diagramEditor.close();
                                        }
                                    }
                                }
                            }
                        }


                        // The active editor gets the same treatment last, whatever its project, so
                        // it ends up showing the diagram if another editor held it. If it already
                        // holds the diagram, only the session manager's active page is updated.
                        if (workbenchPart instanceof DiagramEditor) {
                            DiagramEditor activeEditor1 = (DiagramEditor) workbenchPart;

                            if (activeEditor1.isDiagramLoaded()) {
                                DiagramEditor sameDiagramEditor = activeEditor1.getSameDiagramEditor();
                                if (sameDiagramEditor != activeEditor1) {
                                    if (sameDiagramEditor != null) {
                                        sameDiagramEditor.setPlaceholder(sameDiagramEditor, true);
                                    }
                                    activeEditor1.showDiagram();
                                    activeEditor1.setPlaceholder(activeEditor1, false);
                                } else {
                                    getInstance().getSessionManager().setActivePage(workbenchWindow.getActivePage());

                                    SwingUtilities.invokeLater(new Runnable() {

                                        public void run() {

                                            SwingUtilities.invokeLater(new Runnable() {

                                                public void run() {

                                                    JobScheduler.getInstance().execute(new Runnable() {

                                                        public void run() {

                                                            JobScheduler.getInstance().execute(new Runnable() {

                                                                public void run() {
                                                                }
                                                            }, true);

                                                        }
                                                    }, true);

                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                activeEditor1.close();
                            }

                        }

                    }
                }, true);
            }
        });
        // Final start-up job: sets the converter jar path, contributes the initial window's
        // actions, then marks the workbench ready and runs the queued work. A failure before
        // workbenchReady is set is logged and leaves the flag false.
        JobScheduler.getInstance().execute(new Runnable() {

            public void run() {
                try {
                    String converterJarPath = getLegacyConverterJar().getAbsolutePath();
                    VPSDEECLogger.log("Setting project converter path :" + converterJarPath);
                    ProjectConverter.setConverterPath(converterJarPath);


                    VPSDEECLogger.log("Contributing actions...");

                    contributeActions(initialWindow);

                    workbenchReady = true;
                    // Because workbenchReady is already true, any runWhenReady() call made by
                    // these runnables runs at once instead of growing the list during the loop.
                    synchronized (pendingRunnables) {
                        int count = pendingRunnables.size();
                        for (int i = 0; i < count; i++) {
                            ((Runnable) pendingRunnables.get(i)).run();
                        }
                    }

                    // The start-up project is opened only when the PartListener's state is not
                    // active.
                    if (startupProject != null && !PartListener.getInstance().getState().isActive()) {
                        openModel(startupProject);
                    }
                } catch (Throwable t) {
                    VPSDEECLogger.logWarning(t);
                }

            }
        }, false);

    }

    public static File getWorkspaceDir() {
        return workspaceDir;
    }

    public static File getEclipseDir() {
        return eclipseDir;
    }

    public File getPluginDir() {
        // Cached on first use: the path of this bundle's root entry after conversion to a local
        // URL.
        if (pluginDir == null) {
            pluginDir = new File(getLocalUrl("/").getPath());
        }
        return pluginDir;
    }

    public File getLegacyConverterJar() {
        if (legacyConverterJar == null) {
            // Always resolves to legacyprojectconverter.jar inside the plug-in directory; whether
            // the file exists is not checked.
            legacyConverterJar = new File(getPluginDir(), "legacyprojectconverter.jar");
        }
        return legacyConverterJar;
    }

    public String getBundleVersion() {
        Bundle bundle = getBundle();
        // Reads the Bundle-Version manifest header; the cast expects a String value, and a missing
        // header gives null.
        Dictionary headers = bundle.getHeaders();
        Object version = headers.get("Bundle-Version");
        return (String) version;
    }

    public void scheduleRefresh() {
        // Goes first through the Swing event queue and then to JobScheduler. The job closes every
        // view, clears pending views and prunes editors against the model controller's current
        // Eclipse project.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                JobScheduler.getInstance().execute(new Runnable() {

                    public void run() {
                        ViewPanel[] views = getEditorManager().getViews();
                        for (int i = 0; i < views.length; i++) {
                            views[i].close();
                        }
                        ViewPanel[] pendingViews = getEditorManager().getPendingViews();
                        for (int i = 0; i < pendingViews.length; i++) {
                            pendingViews[i].clear();
                        }

                        // Close the editors that no longer belong to the current model
                        DiagramEditor[] editors = getSessionManager().getDiagramEditors();
                        ReferenceEditor[] referenceEditors = getSessionManager().getReferenceEditors();
                        DiagramPart activePart = getSessionManager().getActivePart();
                        // Diagram editors in the active window are closed unless they are the
                        // active part. In other windows, editors showing a different project are
                        // closed, and those showing the current project are only deactivated.
                        for (int i = 0; i < editors.length; i++) {
                            DiagramEditor editor = editors[i];
                            if (editor != activePart && editor.getSite().getWorkbenchWindow() == getActiveWorkbenchWindow()) {
                                editor.close();
                            } else if (editor.getSite().getWorkbenchWindow() != getActiveWorkbenchWindow()
                                    && editor.getEclipseProject() != modelController.getEclipseProject()) {
                                editor.close();
                            } else if (editor.getSite().getWorkbenchWindow() != getActiveWorkbenchWindow()) {
                                editor.setActive(false);
                            }
                        }
                        // A reference editor that is the active part is left out of the final
                        // close below; reference editors of another project are closed through
                        // their own page.
                        for (int i = 0; i < referenceEditors.length; i++) {
                            ReferenceEditor referenceEditor = referenceEditors[i];
                            if (activePart == referenceEditor) {
                                activePart = null;
                            }
                            if (referenceEditor.getEclipseProject() != modelController.getEclipseProject()) {
                                referenceEditor.getSite().getWorkbenchWindow().getActivePage().closeEditor(referenceEditor, true);
                            }
                        }
                        // The active part that the first loop skipped is closed here, unless it
                        // was a reference editor.
                        if (activePart != null) {
                            activePart.close();
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * Marks the plug-in as stopped for good: running, started and starting are cleared and the
     * reason text is kept, so StartupSDEECRunnable refuses later starts and shows this reason. The
     * refresh flag also prunes open editors and views.
     */
    public void shutdown(int reason, boolean refresh) {
        running = false;
        stopReason = StopReason.describe(reason);

        started = false;
        starting = false;
        VPSDEECLogger.log("Stoping " + ProductInfo.getProductName() + " [Reason :" + stopReason + "]...");
        modelController.shutdown();
        if (refresh) {
            scheduleRefresh();
        }
    }

    /**
     * Starts with no project to validate and returns what runTask reports for the task.
     */
    public synchronized boolean startSdeec() {

        return JobScheduler.getInstance().runTask(new StartupSDEECRunnable(this, null));
    }

    /**
     * Start-up task. It checks the JDK version, whether shutdown() already ran and whether the
     * project validates, then loads the license and registers the service provider. Every failing
     * path calls setSuccessful(false) and scheduleRefresh().
     */
    static class StartupSDEECRunnable extends ProgressTask {

        private final IProject project;
        final VPSDEECPlugin plugin;

        public StartupSDEECRunnable(VPSDEECPlugin plugin, IProject project) {
            super("Starting " + ProductInfo.getProductName() + "...");
            this.plugin = plugin;
            this.project = project;
        }

        public void run() {
            // Runs only when the plug-in is neither started nor starting. If it is already started
            // the task reports success; while another start is in progress it reports nothing.
            if (!plugin.started && !plugin.starting) {
                try {
                    // Compares java.version as a string: "1.7.0_80" sorts before "1.8" and is
                    // refused, while "1.8.0_202" is accepted.
                    if (System.getProperty("java.version").compareTo("1.8") < 0) {
                        plugin.dialogService.showError(Messages.getCannotStartMessage(), "Acme Modeler Eclipse Integration only supports JDK 1.8"
                                + " or above. Please change to launch your Eclipse with JDK"
                                + " or above in order to run the integration.", 0, 0);
                        setSuccessful(false);
                        plugin.scheduleRefresh();
                        return;
                    }
                    if (!plugin.running) {
                        String message = Messages.getCannotStartMessage() + "\nReason:" + plugin.stopReason;
                        plugin.dialogService.showError(Messages.getCannotStartMessage(), message, 0, 0);
                        setSuccessful(false);
                        plugin.scheduleRefresh();
                        return;
                    }


                    if (!ProjectValidator.validate(this, project)) {
                        setSuccessful(false);
                        plugin.scheduleRefresh();
                        return;
                    }
                    // starting is set only after all checks pass, so a refused start leaves both
                    // flags false.
                    plugin.starting = true;
                    VPSDEECLogger.log("Starting " + ProductInfo.getProductName() + "...");
                    // The plug-in counts as started only when a license with a non-null key loads.
                    // The diagram actions are initialised and the service provider registered
                    // before that check, whatever its outcome.
                    LicenseInfo license = LicenseInfo.load('e');
                    plugin.getDiagramActions().init();

                    ServiceRegistry.getInstance().register(new ServiceProvider());

                    if (license != null && license.getKey() != null) {
                        VPSDEECLogger.log(ProductInfo.getProductName() + " started.");
                        plugin.starting = false;
                        plugin.started = true;

                        // Another string comparison: a java.version that sorts before 1.5.0_12
                        // queues a warning ActionLog on the EventQueue, and start-up still
                        // succeeds.
                        if (("1.5.0_12").compareTo(System.getProperty("java.version")) > 0) {
                            ActionLog actionLog = new ActionLog();
                            actionLog.setType(3);
                            actionLog.setMessage(Messages.getJavaVersionWarning());
                            EventQueue.getInstance().add(actionLog);
                        }
                        setSuccessful(true);


                    } else {
                        VPSDEECLogger.logStatus("Cannot start " + ProductInfo.getProductName());
                        plugin.starting = false;
                        setSuccessful(false);
                        plugin.scheduleRefresh();
                    }
                } catch (Throwable t) {
                    // Any exception resets starting, so a later attempt is possible, and refreshes
                    // editors and views.
                    VPSDEECLogger.logStatus("Cannot start " + ProductInfo.getProductName());
                    VPSDEECLogger.logWarning(t);
                    plugin.starting = false;
                    setSuccessful(false);
                    plugin.scheduleRefresh();
                }

            } else {
                if (plugin.started) {
                    setSuccessful(true);
                }
            }

        }
    }

    /**
     * Closes the model only when the session manager agrees, and returns false otherwise.
     */
    public synchronized boolean closeModel() {
        return closeModelIfSafe(false);
    }

    /**
     * mustClose skips the session manager's canClose() veto.
     */
    public synchronized boolean closeModelIfSafe(boolean mustClose) {
        if (mustClose || sessionManager.canClose()) {

            try {
                // The session manager stops listening while the model controller closes the model.
                // The finally block turns listening back on even when closeModel() throws, and in
                // that case the window-action reset and the refresh below are skipped.
                sessionManager.setListening(false);
                modelController.closeModel();
            } finally {
                sessionManager.setListening(true);
            }

            // Every window's actions lose their project, then stale editors and views are pruned.
            WindowActions[] windowActions = getAllWindowActions();
            for (int i = 0; i < windowActions.length; i++) {
                windowActions[i].setProject((Project2) null);
            }

            scheduleRefresh();
            return true;
        } else {

            return false;
        }
    }

    public synchronized boolean openModel(IProject project) {
        return openModel(project, null);
    }

    /**
     * Both open variants run OpenModelRunnable through runTask and return its result; they differ
     * only in the readOnly flag passed on to the model controller.
     */
    public synchronized boolean openModel(IProject project, ModelOpenCallback callback) {
        return JobScheduler.getInstance().runTask(new OpenModelRunnable(this, project, callback, false));
    }

    public synchronized boolean openModelReadOnly(IProject project, ModelOpenCallback callback) {
        return JobScheduler.getInstance().runTask(new OpenModelRunnable(this, project, callback, true));
    }

    /**
     * Extends the start-up task so that opening a model starts the plug-in first when needed; the
     * project passed to super is also the one ProjectValidator checks. Its own project and plugin
     * fields hide the parent's but hold the same objects.
     */
    static class OpenModelRunnable extends StartupSDEECRunnable {

        final IProject project;
        final ModelOpenCallback callback;
        private final boolean readOnly;
        final VPSDEECPlugin plugin;

        OpenModelRunnable(VPSDEECPlugin plugin, IProject project, ModelOpenCallback callback, boolean readOnly) {
            super(plugin, project);
            this.plugin = plugin;
            this.project = project;
            this.callback = callback;
            this.readOnly = readOnly;
        }

        public void run() {
            // A closed Eclipse project is refused with a message before any start-up work is done.
            if (!project.isOpen()) {
                plugin.dialogService.showMessage("Project is closed", Messages.getProjectClosed(project.getName()),
                        0, 0);
                setSuccessful(false);
                return;
            }

            // Editors of this project in the active window are told to prepare for opening; this
            // is handed to JobScheduler rather than run inline.
            JobScheduler.getInstance().execute(new Runnable() {

                public void run() {
                    DiagramEditor[] editors = plugin.getSessionManager().getDiagramEditors();
                    if (editors != null) {
                        for (int i = 0; i < editors.length; i++) {
                            if (editors[i].getEclipseProject() == project) {
                                if (editors[i].getSite().getWorkbenchWindow() == getActiveWorkbenchWindow()) {
                                    editors[i].prepareOpen();
                                }
                            }
                        }
                    }
                }
            }, false);

            // isModelOpen() returns started, so the inherited start-up checks run only on the
            // first open; later opens count as successful at this point.
            if (!plugin.isModelOpen()) {
                super.run();
            } else {
                setSuccessful(true);
            }

            if (isSuccessful()) {
                // Only one load may be in flight: while openingModel is set, the request is
                // refused with a message.
                if (plugin.openingModel) {
                    plugin.dialogService.showMessage("Opening Project", Messages.getOpeningProject(),
                            0, 0);
                    setSuccessful(false);
                    return;
                }

                // If another model is loaded and the session manager vetoes closing it, the
                // editors already open for the requested project are closed and the request fails.
                if (plugin.modelController.getProject() != null && !plugin.sessionManager.canClose()) {


                    JobScheduler.getInstance().execute(new Runnable() {

                        public void run() {
                            DiagramEditor[] editors = plugin.getSessionManager().getDiagramEditors();
                            if (editors != null) {
                                for (int i = 0; i < editors.length; i++) {
                                    if (editors[i].getEclipseProject() == project) {
                                        editors[i].close();

                                    }
                                }
                            }
                        }
                    }, false);
                    setSuccessful(false);
                    return;
                }


                setMessage("Opening UML model for " + project.getName() + "...");

                // openingModel is set before the load and cleared by whichever callback the
                // controller calls. Success is reported as soon as openModel returns, and the
                // caller's own callback runs only from the success handler.
                plugin.openingModel = true;


                plugin.modelController.openModel(project, new ModelOpenCallback() {

                    // On success, the loaded Project2 is published to PluginRegistry, handed to
                    // the caller's callback, recorded for this Eclipse project in the model
                    // registry, and set on the session manager and on every window's actions.
                    public void run() {
                        plugin.scheduleRefresh();
                        Project2 vp = getProject();

                        PluginRegistry.setProject(vp);

                        if (callback != null) {
                            callback.setProject(vp);
                            // A caller callback marked as a success handler goes through
                            // execute(); any other goes through post().
                            if (callback.isSuccessHandler()) {
                                JobScheduler.getInstance().execute(callback, false);
                            } else {
                                JobScheduler.getInstance().post(callback, false);
                            }
                        }

                        plugin.getModelRegistry().register(project, vp);
                        plugin.getSessionManager().setProject(vp);

                        WindowActions[] windowActions = plugin.getAllWindowActions();
                        for (int i = 0; i < windowActions.length; i++) {
                            windowActions[i].setProject(vp);
                        }
                        plugin.openingModel = false;

                    }

                    public boolean isSuccessHandler() {
                        return true;
                    }
                }, new ModelOpenCallback() {

                    public void run() {
                        // On failure, every window's actions are reset to no project and
                        // openingModel is cleared, so another open can be tried.
                        plugin.scheduleRefresh();
                        WindowActions[] windowActions = plugin.getAllWindowActions();
                        for (int i = 0; i < windowActions.length; i++) {
                            windowActions[i].setProject((Project2) null);
                        }
                        plugin.openingModel = false;

                    }

                    public boolean isSuccessHandler() {

                        return false;
                    }
                }, readOnly);
                setSuccessful(true);

            } else {

                // When start-up failed, every diagram editor's diagram is cleared, and the job
                // reports failure again.
                JobScheduler.getInstance().execute(new Runnable() {

                    public void run() {
                        DiagramEditor[] editors = plugin.getSessionManager().getDiagramEditors();
                        for (int i = 0; i < editors.length; i++) {
                            editors[i].setDiagram(null);
                        }
                        setSuccessful(false);
                    }
                }, true);
            }
        }
    }

    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        // On the UI thread, or before any window has been activated, asks the workbench: null
        // while it is closing, otherwise the active window or, if there is none, its first window
        // (null if there are no windows). Off the UI thread it returns the window last seen by
        // windowActivated.
        if (Display.getCurrent() != null || getInstance().activeWindow == null) {
            final IWorkbench workbench = UIPlugin.getDefault().getWorkbench();
            if (workbench.isClosing()) {
                return null;
            }
            IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
            if (workbenchWindow == null) {
                IWorkbenchWindow[] workbenchWindows = workbench.getWorkbenchWindows();
                if (workbenchWindows != null && workbenchWindows.length > 0) {
                    workbenchWindow = workbenchWindows[0];
                }
            }
            return workbenchWindow;
        } else {
            return getInstance().activeWindow;
        }
    }

    /**
     * Reports started, which start-up sets and only shutdown() clears; closing a model does not
     * change it.
     */
    public boolean isModelOpen() {
        return started;
    }

    public boolean isStarting() {
        return starting;
    }

    public boolean isRunning() {
        return running;
    }

    public String getStopReason() {
        return stopReason;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void setSessionManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public boolean isOpeningModel() {
        return openingModel;
    }

    public ModelController getModelController() {
        return modelController;
    }

    public void setModelController(ModelController a) {
        this.modelController = a;
    }

    public MenuState getMenuState() {
        return menuState;
    }

    public void setMenuState(MenuState menuState) {
        this.menuState = menuState;
    }

    public EditorManager getEditorManager() {
        return editorManager;
    }

    public void setEditorManager(EditorManager editorManager) {
        this.editorManager = editorManager;
    }

    public PartListenerFactory getDialogService() {
        return dialogService;
    }

    public boolean isWorkbenchReady() {
        return workbenchReady;
    }

    /**
     * Before start-up is ready, the runnable is queued once: a runnable already in the list (by
     * equals) is not added again, and it runs later inside the final start-up job.
     */
    public void runWhenReady(Runnable runnable) {
        if (workbenchReady) {
            runnable.run();
        } else {
            if (!pendingRunnables.contains(runnable)) {
                pendingRunnables.add(runnable);
            }
        }
    }

    public void setStartupProject(IProject startupProject) {
        this.startupProject = startupProject;
    }

    public ModelRegistry getModelRegistry() {
        return modelRegistry;
    }

    public void setModelRegistry(ModelRegistry modelRegistry) {
        this.modelRegistry = modelRegistry;
    }

    /**
     * Returns null for a window that was never registered or has already closed.
     */
    public WindowActions getWindowActions(IWorkbenchWindow window) {
        return (WindowActions) actionsByWindow.get(window);
    }

    public WindowActions getActiveWindowActions() {
        return getWindowActions(getActiveWorkbenchWindow());
    }

    public WindowActions[] getAllWindowActions() {
        // Returns a fresh array of the current values, in no fixed order.
        return (WindowActions[]) actionsByWindow.values().toArray(new WindowActions[actionsByWindow.size()]);
    }

    public void setWindowActions(IWorkbenchWindow window, WindowActions actions) {
        // null removes the mapping instead of storing a null value.
        if (actions == null) {
            actionsByWindow.remove(window);
        } else {
            actionsByWindow.put(window, actions);
        }
    }

    public void setActiveWindowActions(WindowActions actions) {
        // Uses getActiveWorkbenchWindow(), so off the UI thread the key is the last activated
        // window.
        setWindowActions(getActiveWorkbenchWindow(), actions);
    }

    public DiagramActions getDiagramActions() {
        return diagramActions;
    }

    public void setDiagramActions(DiagramActions diagramActions) {
        this.diagramActions = diagramActions;
    }

    public static void showInfo(final String title, final String message) {
        // The show helpers queue the dialog on JobScheduler and parent it on the active window's
        // shell as it is when the job runs, not when the helper is called.
        JobScheduler.getInstance().execute(new Runnable() {

            public void run() {
                MessageDialog.openInformation(getActiveWorkbenchWindow().getShell(), title, message);
            }
        }, false);
    }

    public static void showWarning(final String title, final String message) {
        JobScheduler.getInstance().execute(new Runnable() {

            public void run() {
                MessageDialog.openWarning(getActiveWorkbenchWindow().getShell(), title, message);
            }
        }, false);
    }

    public static void showError(final String title, final String message) {
        JobScheduler.getInstance().execute(new Runnable() {

            public void run() {
                MessageDialog.openError(getActiveWorkbenchWindow().getShell(), title, message);
            }
        }, false);
    }

    public void setDialogService(PartListenerFactory dialogService) {
        this.dialogService = dialogService;
    }

    public ResourceStore getResourceStore() {
        return resourceStore;
    }

    public void setResourceStore(ResourceStore resourceStore) {
        this.resourceStore = resourceStore;
    }
    /**
     * Window captured by the constructor; startPlugin() treats it apart from the other windows.
     */
    IWorkbenchWindow initialWindow;
    /**
     * Last window passed to windowActivated; getActiveWorkbenchWindow() reads it off the UI
     * thread.
     */
    protected IWorkbenchWindow activeWindow = null;

    /**
     * Adds this window's WindowActions to its menu bar and cool bar, then forces both managers to
     * update. The window must already be in actionsByWindow; otherwise the null lookup throws and
     * the error is only logged.
     */
    private void contributeActions(IWorkbenchWindow window) {
        try {

            IMenuManager menuManager = null;
            ICoolBarManager toolbarManager = null;
            if (window instanceof ApplicationWindow) {
                ApplicationWindow activeWindow = (ApplicationWindow) window;
                menuManager = activeWindow.getMenuBarManager();
                toolbarManager = activeWindow.getCoolBarManager();

            } else {
                // Other window implementations expose their managers only through these methods
                try {
                    Class clazz = window.getClass();
                    // getMethod finds only public methods. If either lookup throws, the catch logs
                    // it, and any manager found before the failure is still used below.
                    Method menuGetter = clazz.getMethod("getMenuManager");

                    if (menuGetter != null) {
                        // The return type is checked before invoking, so the cast that follows
                        // cannot fail.
                        if (IMenuManager.class.isAssignableFrom(menuGetter.getReturnType())) {
                            menuManager = (IMenuManager) menuGetter.invoke(window);
                        }
                    }

                    Method toolbarGetter = clazz.getMethod("getCoolBarManager2");

                    if (toolbarGetter != null) {
                        if (ICoolBarManager.class.isAssignableFrom(toolbarGetter.getReturnType())) {
                            toolbarManager = (ICoolBarManager) toolbarGetter.invoke(window);
                        }
                    }

                } catch (Throwable t) {
                    ErrorReporter.logError("Cannot contribute actions to workbench window");
                    ErrorReporter.log(t);
                }
            }


            // Windows that expose neither manager are left alone.
            if (menuManager != null || toolbarManager != null) {
                WindowActions windowActions = getWindowActions(window);

                if (menuManager != null) {
                    windowActions.contributeMenu(menuManager);
                    menuManager.update(true);
                }
                if (toolbarManager != null) {
                    windowActions.contributeToolbar(toolbarManager);
                    toolbarManager.update(true);
                }
            }

        } catch (Throwable t) {
            ErrorReporter.logError("Cannot contribute actions to workbench window");
            ErrorReporter.log(t);
        }


    }

    /**
     * Same as getInstance(): null before construction and after stop().
     */
    public static VPSDEECPlugin getDefault() {
        return getInstance();
    }

    /** The controller that loads the models: the model controller. */
    public ModelController getModelLoader() {
        return modelController;
    }

    /** The helper that knows the current project: the model controller. */
    public ModelController getProjectHelper() {
        return modelController;
    }

    /** The teamwork commands: the diagram actions. */
    public DiagramActions getTeamworkManager() {
        return diagramActions;
    }

    /** Whether start-up has finished contributing to the workbench. */
    public boolean isStartupReady() {
        return workbenchReady;
    }

    /** Opens the project's model (starting the plug-in first when needed) and then runs the callback. */
    public boolean openModelAndRun(IProject project, ModelOpenCallback callback) {
        return openModel(project, callback);
    }
}
