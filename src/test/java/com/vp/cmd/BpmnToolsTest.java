/*
 * Runs the BPMN command-line export and import on the example projects and reads the results back
 * through the Camunda BPMN model API. The BPMN flags live in static fields shared by every test in
 * the JVM, so each test turns them on before it runs and off after it. The import tests read back
 * what they exported, so each of them exports first.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Documentation;
import org.camunda.bpm.model.bpmn.instance.Process;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.Task;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.edition.Features;
import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;
import v.diagram.BpmnDiagram;

class BpmnToolsTest {

	/**
	 * JUnit gives each test its own empty folder and deletes it afterwards, so one test's outputs
	 * never meet another's.
	 */
	@TempDir
	File dir;

	@BeforeEach
	void licensed() {
		Features.bpmnExport = true;
		Features.bpmnSupported = true;
	}

	@AfterEach
	void unlicensed() {
		Features.bpmnExport = false;
		Features.bpmnSupported = false;
	}

	@Test
	void exportsTheProcessDiagram() throws Exception {
		File bpmn = new File(dir, "order.bpmn");
		// main is called in this JVM, so the flags set before the test apply; -diagram names the
		// one diagram to export.
		ExportBPMN.main(new String[] { "-project", "examples/order-process.vpp", "-out", bpmn.getPath(), "-diagram", "Order Handling" });

		BpmnModelInstance model = Bpmn.readModelFromFile(bpmn);
		Process process = model.getModelElementsByType(Process.class).iterator().next();
		assertEquals("Order Handling", process.getName());
		// A TreeSet ignores order and duplicates, so the comparison holds in whatever order the
		// file lists the tasks.
		Set<String> tasks = new TreeSet<String>();
		for (Task task : model.getModelElementsByType(Task.class)) {
			tasks.add(task.getName());
		}
		assertEquals(Set.of("Check stock", "Ship order", "Notify customer"), tasks);
		assertEquals(6, model.getModelElementsByType(SequenceFlow.class).size());
		// The element with id bp2 must carry the documentation text taken from the project.
		assertEquals("Look up each item of the order in the warehouse.",
				model.getModelElementById("bp2").getChildElementsByType(Documentation.class).iterator().next().getTextContent());
		// Without -vpspecific the file carries no extension elements.
		assertFalse(Files.readString(bpmn.toPath()).contains("extensionElements"));
	}

	@Test
	void importBpmnGivesAProjectHoldingTheProcess() throws Exception {
		File bpmn = new File(dir, "order.bpmn");
		// Unlike the first test, this export passes * for every diagram and -vpspecific; the task
		// duration checked below is asserted after this round trip.
		ExportBPMN.main(new String[] { "-project", "examples/order-process.vpp", "-out", bpmn.getPath(), "-diagram", "*", "-vpspecific" });
		File target = new File(dir, "new.vpp");

		ImportBPMN.main(new String[] { "-project", target.getPath(), "-file", bpmn.getPath() });

		Project2 project = CmdSupport.openProject(target);
		List<Diagram> diagrams = project.getDiagramRegistry().getDiagrams();
		assertEquals(1, diagrams.size());
		assertTrue(diagrams.get(0) instanceof BpmnDiagram);
		assertEquals("Order Handling", diagrams.get(0).getName());
		int shapes = 0;
		// The iterator is advanced in the loop's update clause, so the body only counts.
		for (Iterator<DiagramElement> i = diagrams.get(0).shapeIterator(); i.hasNext(); i.next()) {
			shapes++;
		}
		assertEquals(12, shapes);
		ModelElement ship = project.getModelRoot().getChildByName("Task", "Ship order");
		assertEquals("1d", ship.getModelPropertyAsString("duration"));
		MetaModelElement yes = (MetaModelElement) project.getModelRoot().getChildByName("SequenceFlow", "yes");
		// assertSame requires the flow's ends to be the very objects the lookup by name returns,
		// not equal copies.
		assertSame(project.getModelRoot().getChildByName("ExclusiveGateway", "In stock?"), yes.getFromModelElement());
		assertSame(ship, yes.getToModelElement());
	}

	@Test
	void importIntoTheProjectItCameFromGivesTheDiagramANewId() throws Exception {
		File bpmn = new File(dir, "order.bpmn");
		ExportBPMN.main(new String[] { "-project", "examples/order-process.vpp", "-out", bpmn.getPath(), "-diagram", "*" });
		File target = new File(dir, "order-process.vpp");
		// The example is copied into the temporary folder, so the import changes the copy and
		// never the example project.
		Files.copy(new File("examples/order-process.vpp").toPath(), target.toPath());

		ImportBPMN.main(new String[] { "-project", target.getPath(), "-file", bpmn.getPath() });

		List<Diagram> diagrams = CmdSupport.openProject(target).getDiagramRegistry().getDiagrams();
		assertEquals(2, diagrams.size());
		// The imported diagram sits beside the one it was exported from and must not share its id;
		// exporting both then gives two processes.
		assertNotEquals(diagrams.get(0).getId(), diagrams.get(1).getId());
		File both = new File(dir, "both.bpmn");
		ExportBPMN.main(new String[] { "-project", target.getPath(), "-out", both.getPath(), "-diagram", "*" });
		assertEquals(2, Bpmn.readModelFromFile(both).getModelElementsByType(Process.class).size());
	}

	@Test
	void exportDiagramChoiceAndErrorPaths() throws Exception {
		// A name that matches no BPMN diagram, or only a class diagram, leaves definitions without a process.
		File bpmn = new File(dir, "none.bpmn");
		// Even when nothing matches, the exit code is 0.
		assertEquals(0, ExportXMLTest.run(ExportBPMN.class, "exportBpmn", "-project", "examples/shop.vpp", "-out", bpmn.getPath(), "-diagram", "Overview"));
		assertTrue(Bpmn.readModelFromFile(bpmn).getModelElementsByType(Process.class).isEmpty());
		File list = new File(dir, "diagrams.txt");
		Files.writeString(list.toPath(), "Order Handling\n");
		// An argument starting with @ names a file that lists diagram names, one per line.
		assertEquals(0, ExportXMLTest.run(ExportBPMN.class, "exportBpmn", "-project", "examples/order-process.vpp", "-out", bpmn.getPath(), "-diagram", "@" + list.getPath()));
		assertEquals(1, Bpmn.readModelFromFile(bpmn).getModelElementsByType(Process.class).size());

		String[] usage = { "-project", "examples/order-process.vpp", "-out", bpmn.getPath() };
		// Without -diagram the run ends with 1 and prints the usage; the assertion runs inside the
		// lambda, so the text is captured while it runs.
		assertTrue(ToolProcess.printed(() -> assertEquals(1, ExportXMLTest.run(ExportBPMN.class, "exportBpmn", usage))).startsWith("Usage: ExportBPMN"));
		// A missing project file ends with 3, and an -out that is a folder rather than a file ends
		// with 4.
		assertEquals(3, ExportXMLTest.run(ExportBPMN.class, "exportBpmn", "-project", new File(dir, "none.vpp").getPath(), "-out", bpmn.getPath(), "-diagram", "*"));
		assertEquals(4, ExportXMLTest.run(ExportBPMN.class, "exportBpmn", "-project", "examples/order-process.vpp", "-out", dir.getPath(), "-diagram", "*"));
		// Turning off only the export flag makes the run end with 2 and print the edition message;
		// the AfterEach method resets the flag.
		Features.bpmnExport = false;
		assertTrue(ToolProcess.printed(() -> assertEquals(2, ExportXMLTest.run(ExportBPMN.class, "exportBpmn", "-project", "examples/order-process.vpp", "-out", bpmn.getPath(), "-diagram", "*")))
				.contains("Feature not supported by current edition"));
	}
}
