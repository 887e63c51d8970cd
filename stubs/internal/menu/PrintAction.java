// Stand-in for the integration's Print: prints the current model's diagrams, a page each, as XmlOutput draws them.
package internal.menu;

import java.awt.Graphics2D;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.List;

import app.diagram.Diagram;
import app.xml.XmlOutput;

public class PrintAction extends ModelMenuAction {

	public PrintAction() {
		super("Print...");
	}

	protected void perform() throws Exception {
		final List<Diagram> diagrams = model().getDiagramRegistry().getDiagrams();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable((graphics, format, page) -> {
			if (page >= diagrams.size()) {
				return Printable.NO_SUCH_PAGE;
			}
			Graphics2D g = (Graphics2D) graphics;
			g.translate(format.getImageableX(), format.getImageableY());
			g.drawImage(XmlOutput.image(diagrams.get(page), true), 0, 0, null);
			return Printable.PAGE_EXISTS;
		});
		if (job.printDialog()) {
			job.print();
		}
	}
}
