/*
 * Runs the report command through ToolProcess.run to make PDF, Word and HTML reports of the
 * example project. Each file is then read back with PDFBox, POI or plain file reading to check its
 * text, its pictures and its read-only protection. The second test feeds the command an unknown
 * type, a missing project, a missing output folder and an output path that is a folder, then
 * checks the printed messages and the exit codes. The unknown type and the missing project still
 * exit with 0, so the printed text is the only sign of those errors. Each test works in its own
 * JUnit temporary folder.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vp.cmd.ToolProcess.Result;

class GenerateReportTest {

    /**
     * Fresh for each test, so the empty-folder check in the error test sees only what that test
     * wrote.
     */
    @TempDir
    File dir;

    /** The unlicensed product is a trial, so the reports are read-only. */
    @Test
    void writesHtmlPdfAndWordReportsOfTheProject() throws Exception {
        File pdf = new File(dir, "report.pdf");
        File word = new File(dir, "report.docx");
        File html = new File(dir, "report.html");
        // Only the HTML run passes -all, and the PDF lacks the model-element section that the HTML
        // page has.
        assertEquals(0, ToolProcess.run(GenerateReport.class, "-project", "examples/shop.vpp", "-out", pdf.getPath(), "-type", "pdf").exitCode());
        assertEquals(0, ToolProcess.run(GenerateReport.class, "-project", "examples/shop.vpp", "-out", word.getPath(), "-type", "word").exitCode());
        assertEquals(0, ToolProcess.run(GenerateReport.class, "-project", "examples/shop.vpp", "-out", html.getPath(), "-type", "html", "-all").exitCode());

        String text = ExportDocComposerTest.pdfText(pdf);
        assertTrue(text.contains("Report of shop") && text.contains("Overview (ClassDiagram)") && text.contains("Shop Design (ReportDiagram)"), text);
        assertFalse(text.contains("Model elements"));
        try (PDDocument document = PDDocument.load(pdf)) {
            assertFalse(document.getCurrentAccessPermission().canModify());
        }
        try (XWPFDocument document = new XWPFDocument(new FileInputStream(word))) {
            assertTrue(new XWPFWordExtractor(document).getText().contains("Overview (ClassDiagram)"));
            // The Word file embeds at least one picture, while the HTML report keeps its diagram
            // as a separate PNG beside the page.
            assertFalse(document.getAllPictures().isEmpty());
            assertTrue(document.isEnforcedReadonlyProtection());
        }
        String page = Files.readString(html.toPath());
        // The page links the image by a name relative to itself, so Overview.png must land in the
        // same folder as the HTML file.
        assertTrue(page.contains("<img src=\"Overview.png\"") && page.contains("<h2>Model elements</h2>") && page.contains("<h3>Attribute total in Order</h3>"), page);
        assertTrue(new File(dir, "Overview.png").isFile());
    }

    @Test
    void errorPathsEndAsTheToolSays() throws Exception {
        Result unknownType = ToolProcess.run(GenerateReport.class, "-project", "examples/shop.vpp", "-out", new File(dir, "r.rtf").getPath(), "-type", "rtf");
        assertEquals(0, unknownType.exitCode());
        assertTrue(unknownType.output().contains("Please specify type: html, pdf, word"), unknownType.output());

        Result missing = ToolProcess.run(GenerateReport.class, "-project", new File(dir, "none.vpp").getPath(), "-out", new File(dir, "r.pdf").getPath(), "-type", "pdf");
        assertEquals(0, missing.exitCode());
        assertTrue(missing.output().contains("none.vpp not found."), missing.output());

        // The parent folder "no" does not exist, and the message names only that folder's name.
        Result noFolder = ToolProcess.run(GenerateReport.class, "-project", "examples/shop.vpp", "-out", new File(dir, "no/r.pdf").getPath(), "-type", "pdf");
        assertTrue(noFolder.output().contains("no not exists!"), noFolder.output());
        // None of the three runs above left anything behind, not a report and not the missing
        // parent folder either.
        assertEquals(0, dir.list().length);

        // A report that cannot be written (its path is a folder) fails the run.
        Result unwritable = ToolProcess.run(GenerateReport.class, "-project", "examples/shop.vpp", "-out", dir.getPath(), "-type", "pdf");
        // Exit code 1 here, unlike the earlier errors, which only print a message.
        assertEquals(1, unwritable.exitCode(), unwritable.output());

        // Calling main directly in this JVM, rather than through ToolProcess.run, yields the
        // edition refusal instead of a report.
        String printed = ToolProcess.printed(() -> GenerateReport.main(new String[] { "-project", "examples/shop.vpp", "-out", new File(dir, "r.pdf").getPath(), "-type", "pdf" }));
        assertTrue(printed.contains("Feature not supported by current edition"));
    }
}
