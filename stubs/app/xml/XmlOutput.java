// Stand-in for the modelling core's XML output: the folder an export writes its XML file and diagram images to.
package app.xml;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.model.MetaModelElement;
import core.model.ModelElement;

public class XmlOutput {

	/** The name of the XML file an export writes into the folder. */
	public static final String FILE_NAME = "project.xml";

	private final File folder;
	private boolean indent;

	/** The component is the parent a desktop export would show progress over; nothing is shown here. */
	public XmlOutput(File folder, Component parent) {
		this.folder = folder;
	}

	/** Whether the XML is indented. */
	public void configure(boolean indent) {
		this.indent = indent;
	}

	public File getFolder() {
		return folder;
	}

	public void write(Document document) throws IOException {
		write(document, new File(folder, FILE_NAME), indent, StandardCharsets.UTF_8);
	}

	/** Writes the document to the file in the charset, indented by two spaces when asked. */
	public static void write(Document document, File file, boolean indent, Charset charset) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, charset.name());
			if (indent) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			transformer.transform(new DOMSource(document), new StreamResult(file));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Draws the diagram into a PNG file in the folder and returns its name: each shape as a box with
	 * its element's name, each shape of a relationship as a line between the shapes of its ends.
	 */
	public String writeImage(Diagram diagram) throws IOException {
		String name = imageName(diagram, "png");
		ImageIO.write(image(diagram, true), "png", new File(folder, name));
		return name;
	}

	/** The diagram drawn into an image, on white or, without background, on transparent. */
	public static BufferedImage image(Diagram diagram, boolean background) {
		Dimension size = imageSize(diagram);
		BufferedImage image = new BufferedImage(size.width, size.height, background ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		if (background) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}
		draw(diagram, g);
		g.dispose();
		return image;
	}

	/** The size of the diagram's drawing: the area of its shapes and a margin. */
	public static Dimension imageSize(Diagram diagram) {
		Rectangle area = new Rectangle(0, 0, 1, 1);
		for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
			area.add(i.next().getBounds());
		}
		return new Dimension(area.width + 20, area.height + 20);
	}

	/** The file name of the diagram's image: its name, with what a file name cannot hold replaced. */
	public static String imageName(Diagram diagram, String extension) {
		return diagram.getName().replaceAll("[^A-Za-z0-9_.-]", "_") + "." + extension;
	}

	/** Draws the diagram's shapes in black: relationships as lines between their ends' shapes, the others as named boxes. */
	public static void draw(Diagram diagram, Graphics2D g) {
		Map<ModelElement, Rectangle> boxes = new HashMap<ModelElement, Rectangle>();
		for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
			DiagramElement shape = i.next();
			boxes.put(shape.getModelElement(), shape.getBounds());
		}
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(1));
		for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
			DiagramElement shape = i.next();
			ModelElement element = shape.getModelElement();
			Rectangle from = element instanceof MetaModelElement ? boxes.get(((MetaModelElement) element).getFromModelElement()) : null;
			Rectangle to = element instanceof MetaModelElement ? boxes.get(((MetaModelElement) element).getToModelElement()) : null;
			if (from != null && to != null) {
				g.drawLine((int) from.getCenterX(), (int) from.getCenterY(), (int) to.getCenterX(), (int) to.getCenterY());
			} else {
				Rectangle r = shape.getBounds();
				g.drawRect(r.x, r.y, r.width, r.height);
				if (element != null && element.getName() != null) {
					g.drawString(element.getName(), r.x + 4, r.y + g.getFontMetrics().getAscent() + 2);
				}
			}
		}
	}
}
