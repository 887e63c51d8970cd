/*
 * Runs the Excel export on the shop example and reads the workbook back with Apache POI.
 * Features.excelExport is a static flag, set before each test and cleared after it.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.edition.Features;

class ExportExcelTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        Features.excelExport = true;
    }

    @AfterEach
    void unlicensed() {
        Features.excelExport = false;
    }

    @Test
    void exportsASheetPerModelTypeWithTheProjectsClasses() throws Exception {
        File out = new File(dir, "shop.xlsx");
        // Without -allModels or -allDiagrams, the workbook still holds the Class, Attribute and
        // Diagrams sheets.
        ExportExcel.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath() });

        // Opens the file read-only with no password, so the checks never change the output.
        try (Workbook workbook = WorkbookFactory.create(out, null, true)) {
            Sheet classes = workbook.getSheet("Class");
            // POI counts rows and cells from 0, so row 1, cell 1 is the second column of the
            // second row.
            assertEquals("Order", classes.getRow(1).getCell(1).getStringCellValue());
            assertEquals("SpecialOrder", classes.getRow(3).getCell(1).getStringCellValue());
            assertEquals("double", workbook.getSheet("Attribute").getRow(1).getCell(7).getStringCellValue());
            assertEquals("Overview", workbook.getSheet("Diagrams").getRow(1).getCell(1).getStringCellValue());
        }
    }

    @Test
    void allModelsOrAllDiagramsAndTheDeprecatedAll() throws Exception {
        File models = new File(dir, "models.xlsx");
        File diagrams = new File(dir, "diagrams.xlsx");
        ExportExcel.main(new String[] { "-project", "examples/shop.vpp", "-out", models.getPath(), "-allModels" });
        ExportExcel.main(new String[] { "-project", "examples/shop.vpp", "-out", diagrams.getPath(), "-allDiagrams" });
        try (Workbook all = WorkbookFactory.create(models, null, true); Workbook shown = WorkbookFactory.create(diagrams, null, true)) {
            // -allModels adds sheets such as Parameter but leaves out Diagrams; -allDiagrams does
            // the reverse, and its Class sheet ends at row index 3.
            assertNull(all.getSheet("Diagrams"));
            assertNotNull(all.getSheet("Parameter"));
            assertNotNull(shown.getSheet("Diagrams"));
            assertEquals(3, shown.getSheet("Class").getLastRowNum());
            assertNull(shown.getSheet("Parameter"));
        }

        File out = new File(dir, "all.xlsx");
        // -all is refused with a warning, and no file is written.
        assertTrue(ToolProcess.printed(() -> ExportExcel.main(new String[] { "-project", "examples/shop.vpp", "-out", out.getPath(), "-all" })).contains("Argument -all is deprecated"));
        assertFalse(out.exists());
        // Without -out, only the usage is printed.
        assertTrue(ToolProcess.printed(() -> ExportExcel.main(new String[] { "-project", "examples/shop.vpp" })).startsWith("Usage: ExportExcel"));
    }
}
