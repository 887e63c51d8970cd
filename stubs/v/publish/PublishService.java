// Stand-in for the modelling core's project publisher: the project as a static web site, in a folder or on the publishing server.
package v.publish;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.diagram.Diagram;
import app.diagram.DiagramElement;
import app.editor.DiagramElementModel;
import app.model.MetaModelElement;
import app.naming.ModelNamer;
import app.project.Project2;
import app.reporting.ReportGenerator;
import app.xml.XmlOutput;
import core.model.ModelElement;
import v.diagram.DiagramManager;

/**
 * The site: index.html lists the diagrams by folder, and each diagram has a page with its image (a
 * PNG drawn by XmlOutput) and a table of the elements it shows. Each diagram is opened and closed
 * through the project's diagram manager while its page is written.
 */
public class PublishService {

	/** The path of the server's publishing service, under the server's URL. */
	public static final String SERVICE = "/rest/diagrams/vpp-publish/";

	/**
	 * Writes the site into the output folder; with no output, publishes it to the server (the
	 * project's server setting) at the location, for the access type (0 members, 1 viewers, 2
	 * everyone).
	 */
	public static void publish(Project2 project, String output, Short accessType, String location) throws IOException {
		if (output != null) {
			writeSite(project, new File(output));
			System.out.println("Published to " + new File(output, "index.html").getAbsolutePath());
			return;
		}
		String server = Project2.getServer().getUrl();
		if (server == null) {
			throw new IOException("No publishing server is set (system property " + app.project.ServerSetting.URL_PROPERTY + ").");
		}
		File site = Files.createTempDirectory("site").toFile();
		try {
			writeSite(project, site);
			String query = "?twId=" + encode(project.getTeamworkId()) + "&access=" + accessType
					+ (location == null || location.isEmpty() ? "" : "&urlSlug=" + encode(location));
			HttpURLConnection connection = (HttpURLConnection) new URL(server + SERVICE + query).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/zip");
			try (OutputStream out = connection.getOutputStream()) {
				zip(site, out);
			}
			int code = connection.getResponseCode();
			InputStream answer = code == 200 ? connection.getInputStream() : connection.getErrorStream();
			String text = answer == null ? "" : new String(answer.readAllBytes(), StandardCharsets.UTF_8);
			if (code != 200) {
				throw new IOException("The server refused to publish (" + code + "): " + text);
			}
			System.out.println("Published: " + text);
		} finally {
			delete(site);
		}
	}

	/** Writes index.html, a page and a PNG per diagram into the folder, made when absent. */
	public static void writeSite(Project2 project, File folder) throws IOException {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create folder " + folder);
		}
		String title = project.getName() == null ? "Project" : project.getName();
		String footer = project.getProjectOptions(true).getNickname() == null ? "" : "<p>Published by " + html(project.getProjectOptions(true).getNickname()) + "</p>\n";
		DiagramManager manager = project.getDiagramManager();
		XmlOutput images = new XmlOutput(folder, null);
		StringBuilder index = new StringBuilder(page(title)).append("<h1>").append(html(title)).append("</h1>\n<ul>\n");
		for (Diagram diagram : manager.getDiagrams()) {
			DiagramElementModel model = manager.openDiagram(diagram);
			try {
				String image = images.writeImage(diagram);
				String name = image.replaceAll("\\.png$", ".html");
				index.append("<li><a href=\"").append(html(name)).append("\">").append(html(ModelNamer.getDiagramName(diagram, true)))
						.append("</a> (").append(html(diagram.getType())).append(")</li>\n");
				StringBuilder text = new StringBuilder(page(diagram.getName())).append("<p><a href=\"index.html\">").append(html(title))
						.append("</a></p>\n<h1>").append(html(diagram.getName())).append("</h1>\n<img src=\"").append(html(image))
						.append("\" alt=\"").append(html(diagram.getName())).append("\">\n<table border=\"1\">\n<tr><th>Element</th><th>Type</th><th>Full name</th></tr>\n");
				for (Iterator<DiagramElement> i = diagram.shapeIterator(); i.hasNext();) {
					ModelElement element = i.next().getModelElement();
					if (element != null) {
						text.append("<tr><td>").append(html(name(element))).append("</td><td>").append(html(element.getModelType()))
								.append("</td><td>").append(html(ModelNamer.getModelElementName(element, true))).append("</td></tr>\n");
					}
				}
				text.append("</table>\n").append(footer).append("</body>\n</html>\n");
				Files.writeString(new File(folder, name).toPath(), text, StandardCharsets.UTF_8);
			} finally {
				manager.closeDiagram(diagram, model);
			}
		}
		index.append("</ul>\n").append(footer).append("</body>\n</html>\n");
		Files.writeString(new File(folder, "index.html").toPath(), index, StandardCharsets.UTF_8);
	}

	/** The element's name; for a relationship with none, the names of its ends. */
	private static String name(ModelElement element) {
		if (element.getName() == null && element instanceof MetaModelElement && ((MetaModelElement) element).getFromModelElement() != null) {
			MetaModelElement relationship = (MetaModelElement) element;
			return relationship.getFromModelElement().getName() + " - " + relationship.getToModelElement().getName();
		}
		return element.getName();
	}

	private static String page(String title) {
		return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"><title>" + html(title) + "</title></head>\n<body>\n";
	}

	static String html(String text) {
		return text == null ? "" : ReportGenerator.escape(text);
	}

	private static String encode(String text) {
		return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8);
	}

	/** The folder's files as a zip, with paths relative to it. */
	private static void zip(File folder, OutputStream out) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(out);
		for (File file : folder.listFiles()) {
			zip.putNextEntry(new ZipEntry(file.getName()));
			zip.write(Files.readAllBytes(file.toPath()));
			zip.closeEntry();
		}
		zip.finish();
	}

	static void delete(File file) {
		File[] files = file.listFiles();
		for (File child : files == null ? new File[0] : files) {
			delete(child);
		}
		file.delete();
	}
}
