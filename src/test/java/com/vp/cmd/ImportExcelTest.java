/*
 * Exports the example project to a workbook and edits its cells with POI. The workbook is then
 * imported back with the ImportExcel command, and the test checks the saved project and the change
 * list written by -detail. The Excel features are static switches on Features, turned on before
 * each test and off after it, so a failed test still leaves them off for the others. The second
 * test shows that a workbook exported from one project is not imported into another project path
 * unless -ignoreCheckSystemData is given. With that switch, the whole model lands in the new
 * project.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cli.CmdSupport;
import app.edition.Features;
import app.model.MetaModelElement;
import app.project.Project2;
import core.model.ModelElement;
import v.excel.ExcelExporter;

class ImportExcelTest {

    @TempDir
    File dir;

    @BeforeEach
    void licensed() {
        Features.excelExport = true;
        Features.excelSupported = true;
    }

    @AfterEach
    void unlicensed() {
        Features.excelExport = false;
        Features.excelSupported = false;
    }

    /**
     * Exports the copy of the example project in dir, renames Item to LineItem and adds an attribute
     * to it, changes Order's stereotype and empties Customer's.
     */
    private File editedWorkbook(File project) throws Exception {
        // Files.copy fails if the target already exists, so each call needs a fresh folder, which
        // @TempDir gives every test.
        Files.copy(Path.of("examples/shop.vpp"), project.toPath());
        File file = new File(dir, "shop.xlsx");
        ExportExcel.main(new String[] { "-project", project.getPath(), "-out", file.getPath() });
        File edited = new File(dir, "edited.xlsx");
        // The edits go to a second file, and the exported workbook stays as it was.
        try (Workbook workbook = WorkbookFactory.create(new FileInputStream(file)); OutputStream out = new FileOutputStream(edited)) {
            // On the Class sheet, row 1 is Order (id c1), row 2 is Item (id c2) and row 4 is
            // Customer (id orm-c1); column 1 holds the name and column 5 the stereotypes.
            workbook.getSheet("Class").getRow(2).getCell(1).setCellValue("LineItem");
            workbook.getSheet("Class").getRow(1).getCell(5).setCellValue("aggregate");
            // An empty string clears Customer's only stereotype, and the detail file records this
            // as a change to nothing.
            workbook.getSheet("Class").getRow(4).getCell(5).setCellValue("");
            // Row 3 of the Attribute sheet is new: column 2 gives the owner's id c2, so the
            // attribute goes under the renamed class, and column 7 gives its type.
            Row row = workbook.getSheet("Attribute").createRow(3);
            row.createCell(1).setCellValue("discount");
            row.createCell(2).setCellValue("c2");
            row.createCell(7).setCellValue("int");
            workbook.write(out);
        }
        return edited;
    }

    @Test
    void importsTheEditedWorkbookAndSavesTheProject() throws Exception {
        File project = new File(dir, "shop.vpp");
        File workbook = editedWorkbook(project);

        File detail = new File(dir, "detail.txt");
        // The import is accepted without -ignoreCheckSystemData because project is the file the
        // workbook was exported from.
        ImportExcel.main(new String[] { "-project", project.getPath(), "-file", workbook.getPath(), "-detail", detail.getPath() });

        ModelElement shop = CmdSupport.openProject(project).getModelRoot().getChildByName("Package", "shop");
        ModelElement item = shop.getChildByName("Class", "LineItem");
        // The rename kept the id, so the class was changed in place rather than replaced.
        assertEquals("c2", item.getId());
        assertEquals("int", item.getChildByName("Attribute", "discount").getModelPropertyAsString("type"));
        // Attributes left untouched in the workbook keep their values.
        assertEquals("double", item.getChildByName("Attribute", "price").getModelPropertyAsString("type"));
        assertEquals("aggregate", ExcelExporter.stereotypes((MetaModelElement) shop.getChildByName("Class", "Order")));
        // Customer sits in the billing package, and the cleared cell leaves it with no stereotype,
        // shown as an empty string.
        assertEquals("", ExcelExporter.stereotypes((MetaModelElement) shop.getChildByName("Package", "billing").getChildByName("Class", "Customer")));
        String changes = Files.readString(detail.toPath());
        // Each line gives the kind of change, the model type, the id, then the old value and the
        // new value.
        assertTrue(changes.contains("Stereotypes Class c1 entity -> aggregate"), changes);
        assertTrue(changes.contains("Stereotypes Class orm-c1 ORM-Persistable -> "), changes);
    }

    @Test
    void systemDataNamesTheProjectUnlessIgnoredAndDetailListsTheChanges() throws Exception {
        File workbook = editedWorkbook(new File(dir, "shop.vpp"));
        File other = new File(dir, "other.vpp");
        File detail = new File(dir, "detail.txt");

        // The workbook belongs to shop.vpp, so this run against other.vpp stops without even
        // creating that file.
        ImportExcel.main(new String[] { "-project", other.getPath(), "-file", workbook.getPath() });
        assertFalse(other.exists());

        // With the check skipped, the project is built from the workbook alone, including the
        // rename, the new attribute and the relationships.
        ImportExcel.main(new String[] { "-project", other.getPath(), "-file", workbook.getPath(), "-ignoreCheckSystemData", "-detail", detail.getPath() });
        Project2 project = CmdSupport.openProject(other);
        MetaModelElement generalization = (MetaModelElement) project.getModelRoot().childIterator("Generalization").next();
        assertNotNull(project.getModelRoot().getChildByName("Package", "shop").getChildByName("Class", "LineItem"));
        // assertSame: the generalization's end resolves to the very Order object of the new
        // project, not to an equal copy.
        assertSame(project.getModelRoot().getChildByName("Package", "shop").getChildByName("Class", "Order"), generalization.getToModelElement());
        assertTrue(Files.readString(detail.toPath()).contains("Added Attribute"));
    }
}
