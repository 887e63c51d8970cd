// Stand-in for the modelling core's diagram image export: draws a project's diagrams into image files.
package v.app;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import app.cli.CmdSupport;
import app.diagram.Diagram;
import app.project.Project2;
import app.xml.XmlExporter;
import app.xml.XmlOutput;
import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

/**
 * Each diagram is drawn as XmlOutput draws it (named boxes, relationship lines) into one file of the
 * type: png (transparent), png_with_background and jpg (white) through ImageIO, svg as SVG text
 * (Batik), pdf as one page (PDFBox).
 */
public class DiagramImageExporter {

	/** The types export takes. */
	public static final List<String> TYPES = Arrays.asList("png", "png_with_background", "jpg", "svg", "pdf");

	/**
	 * Opens the project and draws the named diagrams ("*", or none named, for all of them) into the
	 * output folder, which is made when absent. Names no diagram has are reported and skipped.
	 */
	public void export(String projectPath, String[] diagramNames, String type, String out) throws IOException {
		if (!TYPES.contains(type)) {
			throw new IllegalArgumentException("Unknown image type " + type + "; one of " + TYPES);
		}
		Project2 project = CmdSupport.openProject(new File(projectPath));
		if (project == null) {
			throw new IOException("Cannot open project " + projectPath);
		}
		List<String> names = new ArrayList<String>();
		for (String name : diagramNames) {
			if (!name.trim().isEmpty()) {
				names.add(name.trim());
			}
		}
		if (names.isEmpty()) {
			names.add("*");
		}
		List<Diagram> diagrams = CmdSupport.findDiagrams(names.toArray(new String[names.size()]), project.getModelRoot());
		for (String name : names) {
			if (!name.equals("*") && diagrams.stream().noneMatch(d -> d.getName().equals(name))) {
				System.out.println("Diagram " + name + " not found.");
			}
		}
		File folder = new File(out);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create folder " + folder);
		}
		for (Diagram diagram : diagrams) {
			File file = new File(folder, XmlOutput.imageName(diagram, type.equals("png_with_background") ? "png" : type));
			write(diagram, type, file);
			System.out.println("Exported " + file);
		}
	}

	private void write(Diagram diagram, String type, File file) throws IOException {
		Dimension size = XmlOutput.imageSize(diagram);
		if (type.equals("svg")) {
			SVGGraphics2D g = new SVGGraphics2D(XmlExporter.newDocument());
			g.setSVGCanvasSize(size);
			XmlOutput.draw(diagram, g);
			try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
				g.stream(writer, true);
			}
		} else if (type.equals("pdf")) {
			try (PDDocument document = new PDDocument()) {
				PDPage page = new PDPage(new PDRectangle(size.width, size.height));
				document.addPage(page);
				PdfBoxGraphics2D g = new PdfBoxGraphics2D(document, size.width, size.height);
				XmlOutput.draw(diagram, g);
				g.dispose();
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.drawForm(g.getXFormObject());
				}
				document.save(file);
			}
		} else {
			ImageIO.write(XmlOutput.image(diagram, !type.equals("png")), type.equals("jpg") ? "jpg" : "png", file);
		}
	}
}
