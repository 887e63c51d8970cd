/*
 * Exports a class diagram of the shop example as images and checks the files, then the argument
 * and edition errors. ProductInfo.edition is static: it is set to 2 before each test and back to 1
 * after it, and with 1 the export is refused as a viewer.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import v.product.ProductInfo;

class ExportDiagramImageTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        ProductInfo.edition = 2;
    }

    @AfterEach
    void viewer() {
        ProductInfo.edition = 1;
    }

    @Test
    void drawsTheDiagramAsPngSvgAndPdf() throws Exception {
        File out = new File(dir, "images");
        for (String type : new String[] { "png", "svg", "pdf" }) {
            // Each type writes into the same folder: one file named after the diagram, with the
            // type as its extension.
            ExportDiagramImage.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath(), "-diagram", "Overview", "-type", type });
        }

        BufferedImage png = ImageIO.read(new File(out, "Overview.png"));
        assertEquals(460, png.getWidth());
        // An opaque black ARGB pixel at that point shows that the diagram was drawn there.
        assertEquals(0xFF000000, png.getRGB(20, 60));
        String svg = Files.readString(new File(out, "Overview.svg").toPath());
        assertTrue(svg.contains(">Order</text") && svg.contains(">SpecialOrder</text") && svg.contains("<line"));
        try (PDDocument pdf = PDDocument.load(new File(out, "Overview.pdf"))) {
            assertEquals(1, pdf.getNumberOfPages());
        }
    }

    @Test
    void unknownTypeMissingArgumentsAndTheViewer() throws Exception {
        File out = new File(dir, "images");
        ExportDiagramImage.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath(), "-diagram", "*", "-type", "gif" });
        // The unknown type gif writes nothing, not even the output folder.
        assertFalse(out.exists());

        assertTrue(ToolProcess.printed(() -> ExportDiagramImage.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath() })).startsWith("Usage: ExportDiagramImage"));
        ProductInfo.edition = 1;
        // The output is only the viewer message, even without -out, so the edition is checked
        // before the arguments.
        assertEquals("Feature not supported by viewer", ToolProcess.printed(() -> ExportDiagramImage.main(new String[] { "-project", "examples/shop.vpp" })).trim());
    }
}
