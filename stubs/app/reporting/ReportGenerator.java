// Stand-in for the modelling core's report generator: writes a built report as HTML, PDF (PDFBox) or Word (Apache POI).
package app.reporting;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import app.project.Project2;
import app.report.ReportBuilder.Report;
import app.report.ReportStyle;
import app.xml.XmlOutput;

/**
 * The render methods write one report file for the project; with allElements the report also
 * lists every model element. The container is the parent a desktop host would show progress over
 * and open tells it to open the file afterwards; the stand-in shows and opens nothing.
 */
public class ReportGenerator {

	/** Font sizes of the text styles, by ReportStyle constant. */
	private static final float[] SIZES = { 20, 16, 13, 11 };
	private static final String[] HTML_TAGS = { "h1", "h2", "h3", "p" };

	public static void renderHtml(Container container, boolean open, boolean allElements, File file, Project2 project, Report report) throws IOException {
		if (allElements) {
			report.addModelElements(project);
		}
		writeHtml(report, file);
	}

	public static void renderPdf(Container container, boolean open, boolean allElements, File file, Project2 project, Report report) throws IOException {
		if (allElements) {
			report.addModelElements(project);
		}
		writePdf(report, file);
	}

	public static void renderWord(Container container, boolean open, boolean allElements, File file, Project2 project, Report report) throws IOException {
		if (allElements) {
			report.addModelElements(project);
		}
		writeWord(report, file);
	}

	/** Writes the report as an HTML page; the diagram images are written as PNG files beside it. */
	public static void writeHtml(Report report, File file) throws IOException {
		XmlOutput images = new XmlOutput(file.getAbsoluteFile().getParentFile(), null);
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>")
				.append(escape(report.getTitle())).append("</title></head>\n<body>\n");
		for (ReportStyle block : report.getBlocks()) {
			if (block.getStyle() == ReportStyle.IMAGE) {
				html.append("<p><img src=\"").append(images.writeImage(block.getDiagram())).append("\" alt=\"")
						.append(escape(block.getDiagram().getName())).append("\"></p>\n");
			} else {
				String tag = HTML_TAGS[block.getStyle()];
				html.append('<').append(tag).append('>').append(escape(block.getText())).append("</").append(tag).append(">\n");
			}
		}
		html.append("</body></html>\n");
		Files.write(file.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Writes the report as PDF pages; a report that is not editable may be read and printed, not changed. */
	public static void writePdf(Report report, File file) throws IOException {
		File images = Files.createTempDirectory("report").toFile();
		try (PDDocument document = new PDDocument()) {
			PdfPages pages = new PdfPages(document);
			for (ReportStyle block : report.getBlocks()) {
				if (block.getStyle() == ReportStyle.IMAGE) {
					pages.image(PDImageXObject.createFromFile(image(images, block), document));
				} else {
					pages.text(block);
				}
			}
			pages.close();
			if (!report.isEditable()) {
				AccessPermission permission = new AccessPermission();
				permission.setCanModify(false);
				permission.setCanModifyAnnotations(false);
				permission.setCanFillInForm(false);
				permission.setCanAssembleDocument(false);
				StandardProtectionPolicy policy = new StandardProtectionPolicy(UUID.randomUUID().toString(), "", permission);
				policy.setEncryptionKeyLength(256);
				document.protect(policy);
			}
			document.save(file);
		} finally {
			delete(images);
		}
	}

	/** Writes the report as a Word document; one that is not editable is protected as read-only. */
	public static void writeWord(Report report, File file) throws IOException {
		File images = Files.createTempDirectory("report").toFile();
		try (XWPFDocument document = new XWPFDocument()) {
			for (ReportStyle block : report.getBlocks()) {
				XWPFRun run = document.createParagraph().createRun();
				if (block.getStyle() == ReportStyle.IMAGE) {
					File png = new File(image(images, block));
					BufferedImage picture = ImageIO.read(png);
					double scale = Math.min(1, 450.0 / picture.getWidth());
					try (InputStream in = new FileInputStream(png)) {
						run.addPicture(in, Document.PICTURE_TYPE_PNG, png.getName(), Units.toEMU(picture.getWidth() * scale), Units.toEMU(picture.getHeight() * scale));
					}
				} else {
					run.setText(block.getText());
					run.setBold(block.getStyle() != ReportStyle.TEXT);
					run.setFontSize((double) SIZES[block.getStyle()]);
				}
			}
			if (!report.isEditable()) {
				document.enforceReadonlyProtection();
			}
			try (OutputStream out = new FileOutputStream(file)) {
				document.write(out);
			}
		} catch (InvalidFormatException e) {
			throw new IOException(e);
		} finally {
			delete(images);
		}
	}

	/** Draws the block's diagram into a PNG in the folder; the file's path. */
	private static String image(File folder, ReportStyle block) throws IOException {
		return new File(folder, new XmlOutput(folder, null).writeImage(block.getDiagram())).getPath();
	}

	private static void delete(File folder) {
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
	}

	/** The text with &amp;, &lt;, &gt; and &quot; escaped, for HTML text and attribute values. */
	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A4 pages written top to bottom; a new page starts where the next line or image does not fit. */
	private static class PdfPages {

		private static final float MARGIN = 50;

		private final PDDocument document;
		private final PDRectangle box = PDRectangle.A4;
		private PDPageContentStream stream;
		private float y;

		PdfPages(PDDocument document) {
			this.document = document;
		}

		void text(ReportStyle block) throws IOException {
			PDFont font = block.getStyle() == ReportStyle.TEXT ? PDType1Font.HELVETICA : PDType1Font.HELVETICA_BOLD;
			float size = SIZES[block.getStyle()];
			if (block.getStyle() != ReportStyle.TEXT) {
				y -= size / 2;
			}
			for (String line : wrap(printable(font, block.getText()), font, size)) {
				room(size * 1.4f);
				y -= size * 1.4f;
				stream.beginText();
				stream.setFont(font, size);
				stream.newLineAtOffset(MARGIN, y);
				stream.showText(line);
				stream.endText();
			}
		}

		void image(PDImageXObject image) throws IOException {
			float scale = Math.min(1, Math.min(width() / image.getWidth(), (box.getHeight() - 2 * MARGIN) / image.getHeight()));
			float height = image.getHeight() * scale;
			room(height + 10);
			y -= height + 5;
			stream.drawImage(image, MARGIN, y, image.getWidth() * scale, height);
			y -= 5;
		}

		void close() throws IOException {
			if (stream == null) {
				room(0);
			}
			stream.close();
		}

		private float width() {
			return box.getWidth() - 2 * MARGIN;
		}

		/** Starts a new page when the height does not fit on this one. */
		private void room(float height) throws IOException {
			if (stream == null || y - height < MARGIN) {
				if (stream != null) {
					stream.close();
				}
				PDPage page = new PDPage(box);
				document.addPage(page);
				stream = new PDPageContentStream(document, page);
				y = box.getHeight() - MARGIN;
			}
		}

		/** The words in lines that fit the page width; a word longer than a line stands alone. */
		private List<String> wrap(String text, PDFont font, float size) throws IOException {
			List<String> lines = new ArrayList<String>();
			StringBuilder line = new StringBuilder();
			for (String word : text.split("\\s+")) {
				String longer = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && font.getStringWidth(longer) / 1000 * size > width()) {
					lines.add(line.toString());
					line = new StringBuilder(word);
				} else {
					line = new StringBuilder(longer);
				}
			}
			lines.add(line.toString());
			return lines;
		}

		/** The text with each character the font cannot show replaced by '?'. */
		private static String printable(PDFont font, String text) {
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				String c = text.substring(i, i + 1);
				try {
					font.encode(c);
					result.append(Character.isWhitespace(c.charAt(0)) ? " " : c);
				} catch (IllegalArgumentException | IOException e) {
					result.append('?');
				}
			}
			return result.toString();
		}
	}
}
