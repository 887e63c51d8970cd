// Stand-in for the modelling core's action handler: the application's and the open project's commands (help pages, code generation and reverse, reports, publishing, lists, nicknames, settings).
package core.action;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

import com.vp.vpsde.ec.VPSDEECPlugin;

import app.diagram.Diagram;
import app.generator.GeneratorRegistry;
import app.project.Project2;
import app.reporting.ReportGenerator;
import core.model.ModelElement;
import core.ui.BrowserLauncher;
import core.ui.DiagramTypeTreeProvider;
import shared.model.ModelService;
import v.excel.ExcelExporter;
import v.product.ProductInfo;
import v.publish.PublishService;

/**
 * The help pages are under the URL the system property help.url gives. Code is generated into the
 * src folder of the open model's workspace project and reversed from that project's folder. A
 * command whose dialog the core's stand-in does not have says so.
 */
public class ActionHandler {

	private static final ActionHandler INSTANCE = new ActionHandler();

	private boolean autoSynchronization;

	public static ActionHandler getInstance() {
		return INSTANCE;
	}

	// help

	public void showHelp() {
		browse("index.html");
	}

	public void openHomepage() {
		browse("");
	}

	public void openOnlineSupport() {
		browse("support.html");
	}

	public void openOnlineUserGuide() {
		browse("user-guide.html");
	}

	public void showMouseGestures() {
		browse("mouse-gestures.html");
	}

	/** Opens the help page in the desktop's browser; tells its URL where there is none. */
	private void browse(String page) {
		String base = System.getProperty("help.url");
		if (base == null) {
			ProjectController.tell("Help", "No help pages are set (help.url).");
			return;
		}
		String url = base.endsWith("/") ? base + page : base + "/" + page;
		if (!BrowserLauncher.open(url, null)) {
			ProjectController.tell("Help", "Open " + url + " in a browser.");
		}
	}

	public void showAbout() {
		ProjectController.tell("About", ProductInfo.getProductName() + " (edition " + (int) ProductInfo.edition + ", level " + ProductInfo.level + ")");
	}

	// code

	/** Generates Java code of all the model's classes. */
	public void showInstantGenerator() {
		generate("Java");
	}

	/** Saves the model and generates the language's code of all its classes through the generator registry. */
	public boolean generate(String language) {
		Project2 project = project();
		if (!project.save(null)) {
			return false;
		}
		File out = new File(eclipseProject().getLocation().toFile(), "src");
		return GeneratorRegistry.getInstance().generate(new String[] { "-project", project.getProjectFile().getPath(), "-out", out.getPath(), "-lang", language, "-all" });
	}

	/** Reads the workspace project's Java sources into the model and saves it. */
	public void showInstantReverse() {
		ModelService.getInstance().updateModels(new IResource[] { eclipseProject() }, false);
	}

	public void showInstantReverseJavaToSD() {
		unavailable("Instant Reverse Java to Sequence Diagram");
	}

	public void cppRoundTripGenerateCode() {
		unavailable("C++ Round-trip");
	}

	public void cppRoundTripReverseCode() {
		unavailable("C++ Round-trip");
	}

	public void generateStateMachineCode() {
		unavailable("State Machine Code");
	}

	public void reverseStateMachineCode() {
		unavailable("State Machine Code");
	}

	public void generateRestApi() {
		unavailable("REST API");
	}

	public void generateApiBlueprint() {
		unavailable("API Blueprint");
	}

	public void generateSwagger() {
		unavailable("Swagger");
	}

	public boolean isAutoSynchronization() {
		return autoSynchronization;
	}

	public void setAutoSynchronization(boolean autoSynchronization) {
		this.autoSynchronization = autoSynchronization;
	}

	// reports and publishing

	public void generateHtmlReport() throws IOException {
		File file = choose("HTML Report", ".html");
		if (file != null) {
			ReportGenerator.writeHtml(ProjectController.report(project()), file);
		}
	}

	public void generatePdfReport() throws IOException {
		File file = choose("PDF Report", ".pdf");
		if (file != null) {
			ReportGenerator.writePdf(ProjectController.report(project()), file);
		}
	}

	public void generateWordReport() throws IOException {
		File file = choose("Word Report", ".docx");
		if (file != null) {
			ReportGenerator.writeWord(ProjectController.report(project()), file);
		}
	}

	public void showDocComposer() throws IOException {
		generateWordReport();
	}

	/** The project's static web site into a chosen folder. */
	public void publishProject() throws IOException {
		File folder = choose("Project Publisher", "-site");
		if (folder != null) {
			PublishService.writeSite(project(), folder);
		}
	}

	// lists of the model's elements

	public void showActorList() {
		list("Actor List", "Actor");
	}

	public void showRequirementList() {
		list("Requirement List", "Requirement");
	}

	public void showUseCaseList() {
		list("Use Case List", "UseCase");
	}

	public void showScenarioList() {
		list("Scenario List", "Scenario");
	}

	public void showUseCaseNoteList() {
		list("Use Case Note List", "UseCaseNote");
	}

	private void list(String title, String modelType) {
		List<String> names = new ArrayList<String>();
		for (ModelElement element : ExcelExporter.elements(project().getModelRoot())) {
			if (modelType.equals(element.getModelType())) {
				names.add(element.getName());
			}
		}
		ProjectController.tell(title, names.isEmpty() ? "None." : String.join("\n", names));
	}

	// grid diagrams

	public void createOpenActorGridDiagram() {
		grid("Actor Grid");
	}

	public void createOpenBusinessRuleGridDiagram() {
		grid("Business Rule Grid");
	}

	public void createOpenGlossaryGridDiagram() {
		grid("Glossary Grid");
	}

	public void createOpenRequirementGridDiagram() {
		grid("Requirement Grid");
	}

	public void createOpenUseCaseGridDiagram() {
		grid("Use Case Grid");
	}

	/** The grid diagram of that name, made when the project has none. */
	private void grid(String name) {
		for (Diagram diagram : project().getDiagramRegistry().getDiagrams()) {
			if (diagram.getName().equals(name)) {
				return;
			}
		}
		String type = name.startsWith("Glossary") ? DiagramTypeTreeProvider.GLOSSARY.getModelType()
				: name.startsWith("Business") ? DiagramTypeTreeProvider.BUSINESS_RULE.getModelType() : name.replace(" ", "");
		project().getDiagramManager().createDiagram(type, name, true, true);
	}

	// nicknames

	public void switchNickname(String nickname) {
		project().getModelRepository().setCurrentNickname(nickname);
	}

	// what the stand-in has no dialog for

	public boolean isAnimacianSupported() {
		return false;
	}

	public boolean isSimulacianAvailable() {
		return false;
	}

	public void showAnimacian() {
		unavailable("Animacian");
	}

	public void openSimulacian() {
		unavailable("Simulacian");
	}

	public void showApplicationOptions() {
		unavailable("Application Options");
	}

	public void showProjectOptions() {
		unavailable("Project Options");
	}

	public void showSavedPasswords() {
		unavailable("Saved Passwords");
	}

	public void showKeyManager() {
		unavailable("Key Manager");
	}

	public void customizeUI() {
		unavailable("Customize UI");
	}

	public void editStereotypes() {
		unavailable("Stereotypes");
	}

	public void configureDefaultTaggedValues() {
		unavailable("Default Tagged Values");
	}

	public void configureRequirementEnumerations() {
		unavailable("Requirement Enumerations");
	}

	public void configureRoundTrip() {
		unavailable("Round-trip");
	}

	public void configureTaggedValueEnums() {
		unavailable("Tagged Value Enumerations");
	}

	public void configureUserStoryTaggedValues() {
		unavailable("User Story Tagged Values");
	}

	public void configureOrmDatabase() {
		unavailable("Database Configuration");
	}

	public void ormReverseDDL() {
		unavailable("Reverse DDL");
	}

	public void ormSyncToERD() {
		unavailable("Synchronize to Entity Relationship Diagram");
	}

	public void syncOrmToClassDiagram() {
		unavailable("Synchronize to Class Diagram");
	}

	public void manageBusinessRuleKeywords() {
		unavailable("Business Rule Keywords");
	}

	public void manageBusinessRuleTypes() {
		unavailable("Business Rule Types");
	}

	public void manageDocTemplates() {
		unavailable("Document Templates");
	}

	public void manageLockedElements() {
		unavailable("Locked Elements");
	}

	public void manageNicknames() {
		unavailable("Nicknames");
	}

	public void manageNumberings() {
		unavailable("Numberings");
	}

	public void manageStyles() {
		unavailable("Styles");
	}

	public void manageTemplateXmls() {
		unavailable("Template XMLs");
	}

	public void manageUserStoryStatus() {
		unavailable("User Story Status");
	}

	public void manageUserStoryTags() {
		unavailable("User Story Tags");
	}

	public void manageViewpoints() {
		unavailable("Viewpoints");
	}

	public void showProjectManagementLookups() {
		unavailable("Project Management Lookups");
	}

	public void openShapeEditor() {
		unavailable("Shape Editor");
	}

	public void openUeXceler() {
		unavailable("UeXceler");
	}

	public void showStepsWizard() {
		unavailable("Steps Wizard");
	}

	public void showStyles() {
		unavailable("Styles and Formatting");
	}

	public void showVisualDiff() {
		unavailable("Visual Diff");
	}

	public void showWireframeScenario() {
		unavailable("Wireframe Scenario");
	}

	public void syncTemplatesToVPository() {
		unavailable("Synchronize Templates");
	}

	private static void unavailable(String title) {
		ProjectController.tell(title, title + " is not part of this core.");
	}

	private static Project2 project() {
		return VPSDEECPlugin.getInstance().getModelController().getProject();
	}

	private static IProject eclipseProject() {
		return VPSDEECPlugin.getInstance().getModelController().getEclipseProject();
	}

	private static File choose(String title, String suffix) {
		File model = project().getProjectFile();
		return ProjectController.dialogs().chooseFile(title, new File(model.getParentFile(), model.getName().replaceFirst("\\.vpp$", "") + suffix), true);
	}
}
