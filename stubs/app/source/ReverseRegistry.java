// Stand-in for the modelling core's reverse registry: the readers of reverse sources, by source type.
package app.source;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.javareverse.ReverseJob;

public class ReverseRegistry {

	/** Reads one source file into the job's model. */
	public interface Reader {
		void read(SourceFile file, ReverseJob job) throws IOException;
	}

	private static final ReverseRegistry INSTANCE = new ReverseRegistry();

	private final Map<String, Reader> readers = new HashMap<String, Reader>();

	public static ReverseRegistry getInstance() {
		return INSTANCE;
	}

	/** Registers the reader of a source type, such as "Java Source"; a later one replaces it. */
	public void register(String sourceType, Reader reader) {
		readers.put(sourceType, reader);
	}

	/** The reader of the source type, or null. */
	public Reader getReader(String sourceType) {
		return readers.get(sourceType);
	}
}
