// Stand-in for the modelling core's reverse-engineering session: the classes and generalizations found in one language's files.
package common.xml;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.MetaModelElement;
import core.model.ModelElement;
import v.cde.y;

/**
 * Each match of the language's class pattern in the files at the path is a Class; each base class
 * it names that is one of those classes gives a Generalization from the class to the base.
 */
public class ReverseSession {

	private final File path;
	private final Pattern classPattern;
	private final String[] extensions;
	private List<ModelElement> models;

	public ReverseSession(File path, Pattern classPattern, String... extensions) {
		this.path = path;
		this.classPattern = classPattern;
		this.extensions = extensions;
	}

	/** The classes, then the generalizations, read on the first call; they belong to no project yet. */
	public ModelElement[] getModels() throws IOException {
		if (models == null) {
			Map<String, MetaModelElement> classes = new LinkedHashMap<String, MetaModelElement>();
			Map<MetaModelElement, String> bases = new LinkedHashMap<MetaModelElement, String>();
			for (File file : files(path, new ArrayList<File>())) {
				Matcher m = classPattern.matcher(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1));
				while (m.find()) {
					MetaModelElement c = classes.computeIfAbsent(m.group(1), name -> new MetaModelElement("Class", y.a(), name));
					if (m.group(2) != null) {
						bases.put(c, m.group(2));
					}
				}
			}
			models = new ArrayList<ModelElement>(classes.values());
			for (Map.Entry<MetaModelElement, String> entry : bases.entrySet()) {
				for (String base : entry.getValue().split(",")) {
					String name = base.replaceAll("\\b(public|protected|private|virtual)\\b|<.*", "").trim().replaceAll(".*[.:\\\\]", "");
					if (classes.containsKey(name)) {
						MetaModelElement generalization = new MetaModelElement("Generalization", y.a(), null);
						generalization.setFromModelElement(entry.getKey());
						generalization.setToModelElement(classes.get(name));
						models.add(generalization);
					}
				}
			}
		}
		return models.toArray(new ModelElement[models.size()]);
	}

	/** Forgets what was read. */
	public void close() {
		models = null;
	}

	private List<File> files(File file, List<File> list) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			Arrays.sort(children);
			for (File child : children) {
				files(child, list);
			}
		} else if (classPattern != null) {
			for (String extension : extensions) {
				if (file.getName().endsWith(extension)) {
					list.add(file);
				}
			}
		}
		return list;
	}
}
