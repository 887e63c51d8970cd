// Stand-in for the modelling core's generated file: a file's name and text in the result tree.
package common.output;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GeneratedFile extends GenerationEntry {

	private final CharSequence content;

	public GeneratedFile(String name, CharSequence content) {
		super(name);
		this.content = content;
	}

	public String getContent() {
		return content.toString();
	}

	public void writeTo(File folder) throws IOException {
		Files.write(new File(folder, getName()).toPath(), getContent().getBytes(StandardCharsets.UTF_8));
	}
}
