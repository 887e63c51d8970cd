// Stand-in for the modelling core's Velocity resource loader: templates from a file path, else from the class path.
package core.ass;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.apache.velocity.runtime.resource.loader.FileResourceLoader;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

/**
 * A template name is a file path (a template folder given by the user, plus the template's name)
 * or, when no such file exists, a path on the class path (the templates shipped with the program).
 */
public class BaseResourceLoader extends ResourceLoader {

	private final FileResourceLoader fileLoader = new FileResourceLoader();
	private final ClasspathResourceLoader classpathLoader = new ClasspathResourceLoader();

	public void commonInit(RuntimeServices runtimeservices, ExtendedProperties extendedproperties) {
		super.commonInit(runtimeservices, extendedproperties);
		ExtendedProperties files = new ExtendedProperties();
		files.setProperty("path", new File(".").getAbsoluteFile().toPath().getRoot().toString());
		fileLoader.commonInit(runtimeservices, files);
		fileLoader.init(files);
		ExtendedProperties classpath = new ExtendedProperties();
		classpathLoader.commonInit(runtimeservices, classpath);
		classpathLoader.init(classpath);
	}

	public void init(ExtendedProperties configuration) {
	}

	/** The file loader for a name that is an existing file, else the class path loader. */
	protected ResourceLoader getPossibleLoader(String name) {
		return new File(name).isFile() ? fileLoader : classpathLoader;
	}

	/** Template names use "/" whatever the platform, and file paths are made absolute. */
	protected String updateTemplateName(String template) {
		String name = template.replace('\\', '/');
		File file = new File(name);
		return file.isFile() ? file.getAbsolutePath().replace('\\', '/') : name;
	}

	public InputStream getResourceStream(String name) throws ResourceNotFoundException {
		String template = updateTemplateName(name);
		return getPossibleLoader(template).getResourceStream(template);
	}

	public boolean isSourceModified(Resource resource) {
		return getLastModified(resource) != resource.getLastModified();
	}

	public long getLastModified(Resource resource) {
		File file = new File(updateTemplateName(resource.getName()));
		return file.isFile() ? file.lastModified() : 0;
	}
}
