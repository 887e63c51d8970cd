/*
 * Runs the Doc Composer export in a child process through ToolProcess and checks the PDF, HTML and
 * Word documents it writes. Each -diagram value is a pattern matched against document names; a
 * pattern that matches nothing is reported but does not change the exit code. Output files take
 * their names from each document's fileName property, such as shop-design.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.cmd.ToolProcess.Result;

class ExportDocComposerTest {

    @TempDir
    File dir;

    /**
     * Extracts the text of every page with PDFBox and closes the document even when extraction
     * fails.
     */
    static String pdfText(File file) throws Exception {
        try (PDDocument document = PDDocument.load(file)) {
            return new PDFTextStripper().getText(document);
        }
    }

    @Test
    void exportsEachMatchingDocumentAsPdf() throws Exception {
        // Shop* and *details each match one document; Missing matches none.
        Result result = ToolProcess.run(ExportDocComposer.class, "-project", "examples/shop.vpp", "-out", dir.getPath(), "-type", "pdf",
                "-diagram", "Shop*", "*details", "Missing");

        // The tool's output is the failure message, so a failed run shows what the tool printed.
        assertEquals(0, result.exitCode(), result.output());
        assertTrue(result.output().contains("Diagram \"Missing\" not found."), result.output());
        String design = pdfText(new File(dir, "shop-design.pdf"));
        assertTrue(design.contains("Shop Design") && design.contains("Overview (ClassDiagram)") && design.contains("Class Item"), design);
        assertTrue(pdfText(new File(dir, "order-details.pdf")).contains("Generalization (SpecialOrder -> Order)"));
    }

    /** Every pattern is tried on every document: one matched by several names leaves none of them "not found". */
    @Test
    void patternsMatchWholeNamesIgnoringCaseWithWildcards() throws Exception {
        File project = new File(dir, "shop.vpp");
        // The order-details document is switched to its Word template, so even with -type html it
        // comes out as a .docx file and no folder.
        Files.writeString(project.toPath(), Files.readString(Path.of("examples/shop.vpp"))
                .replace("fileName=\"order-details\" wordTemplate=\"false\"", "fileName=\"order-details\" wordTemplate=\"true\""));
        File out = new File(dir, "out");

        // "Shop" fails because a pattern must match the whole name; the other patterns differ from
        // the names only in case, or use ? for a single character.
        Result result = ToolProcess.run(ExportDocComposer.class, "-project", project.getPath(), "-out", out.getPath(), "-type", "html",
                "-diagram", "shop design", "*DESIGN", "Order?Details", "Shop", "Shop Design");

        assertEquals(0, result.exitCode(), result.output());
        assertTrue(result.output().contains("Diagram \"Shop\" not found."), result.output());
        assertFalse(result.output().contains("DESIGN\" not found") || result.output().contains("Shop Design\" not found"), result.output());
        // An HTML document is a folder holding index.html and the diagram images it links to.
        String html = Files.readString(new File(out, "shop-design/index.html").toPath());
        assertTrue(html.contains("<h1>Shop Design</h1>") && html.contains("<img src=\"Overview.png\""), html);
        assertTrue(new File(out, "shop-design/Overview.png").isFile());
        assertTrue(new File(out, "order-details.docx").isFile());
        assertFalse(new File(out, "order-details").exists());
    }

    @Test
    void errorPathsEndAsTheToolSays() throws Exception {
        // An unknown type still ends with 0: the tool prints the accepted types and writes
        // nothing, so the temporary folder stays empty.
        Result unknownType = ToolProcess.run(ExportDocComposer.class, "-project", "examples/shop.vpp", "-out", dir.getPath(), "-type", "rtf", "-diagram", "*");
        assertEquals(0, unknownType.exitCode());
        assertTrue(unknownType.output().contains("Please specify type: html, pdf, word"), unknownType.output());
        assertEquals(0, dir.list().length);

        Result missing = ToolProcess.run(ExportDocComposer.class, "-project", new File(dir, "none.vpp").getPath(), "-out", dir.getPath(), "-type", "pdf", "-diagram", "*");
        assertEquals(3, missing.exitCode());
        assertTrue(missing.output().contains("none.vpp not found!"), missing.output());

        File broken = new File(dir, "broken.vpp");
        Files.writeString(broken.toPath(), "not a project");
        // A file that is not a project also ends with 0, after printing Cannot open project and
        // without the completion message.
        Result unreadable = ToolProcess.run(ExportDocComposer.class, "-project", broken.getPath(), "-out", dir.getPath(), "-type", "pdf", "-diagram", "*");
        assertEquals(0, unreadable.exitCode());
        assertTrue(unreadable.output().contains("Cannot open project") && !unreadable.output().contains("completed"), unreadable.output());

        // Called through main in this JVM, rather than through ToolProcess.run as above, the
        // export stops at the edition message.
        String printed = ToolProcess.printed(() -> ExportDocComposer.main(new String[] { "-project", "examples/shop.vpp", "-out", dir.getPath(), "-type", "pdf", "-diagram", "*" }));
        assertTrue(printed.contains("Feature not supported by current edition"));
    }
}
