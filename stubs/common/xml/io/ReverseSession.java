// Stand-in for the core's XML read/write session (plug-in files), not the command-line tools' reverse-engineering session.
package common.xml.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import common.xml.ReverseDocument;
import core.diagnostics.ErrorReporter;

public class ReverseSession {

	private ReverseDocument _document;

	/** Reads the file; when it is not well-formed XML the error is logged and there is no document. */
	public void read(File file) {
		try {
			_document = new ReverseDocument(new SAXBuilder().build(file));
		} catch (JDOMException | IOException e) {
			ErrorReporter.log(e);
			_document = null;
		}
	}

	public ReverseDocument getDocument() {
		return _document;
	}

	public ReverseDocument newDocument() {
		_document = new ReverseDocument(new Document());
		return _document;
	}

	public void write(File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			write(out);
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
	}

	/** Writes the document to the stream and leaves the stream open. */
	public void write(OutputStream out) throws IOException {
		new XMLOutputter(Format.getPrettyFormat()).output(_document.getDocument(), out);
	}
}
