/*
 * Copies the examples/teamwork tree into a temporary folder before each test. The copy holds a
 * repository that keeps revisions as shop/N.vpp and a workspace with a user file and a checked-out
 * copy at teamwork_client/projects/shop/N.vpp. A second workspace is created with only the user
 * file. Tests change names in the project XML, add revisions straight into the repository to act
 * as another user's commit, and call CommitTeamworkProject or UpdateTeamworkProject main in this
 * JVM while catching standard output. They then check the messages and which revision files exist
 * on each side.
 */
package com.vp.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CommitTeamworkProject and UpdateTeamworkProject on a copy of examples/teamwork. */
class TeamworkProjectTest {

    @TempDir
    File dir;

    File repository;
    File workspace;
    File workspace2;

    @BeforeEach
    void copyExample() throws Exception {
        Path from = new File("examples/teamwork").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields each folder before its contents, so target folders exist before
            // files are copied into them; the root itself maps to dir, which already exists.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        repository = new File(dir, "repository");
        workspace = new File(dir, "workspace");
        workspace2 = new File(dir, "workspace2");
        // The second workspace gets only the user file, so it has no checked-out copy until an
        // update fetches one.
        workspace2.mkdir();
        Files.copy(new File(workspace, "teamworkUser.xml").toPath(), new File(workspace2, "teamworkUser.xml").toPath());
    }

    static File copy(File workspace, int revision) {
        // For example, copy(workspace, 2) is workspace/teamwork_client/projects/shop/2.vpp; the
        // file name carries the revision the workspace holds.
        return new File(workspace, "teamwork_client/projects/shop/" + revision + ".vpp");
    }

    static void rename(File project, String from, String to) throws Exception {
        // Plain text replacement of every exact name="from" attribute; name="ItemX" would be left
        // alone.
        Files.writeString(project.toPath(), Files.readString(project.toPath()).replace("name=\"" + from + "\"", "name=\"" + to + "\""));
    }

    @Test
    void commitStoresTheNextRevision() throws Exception {
        // A local change, so the commit has something to store.
        rename(copy(workspace, 1), "Item", "LineItem");

        String out = ToolProcess.printed(() -> CommitTeamworkProject.main(new String[] { "-workspace", workspace.getPath(), "-project", "shop" }));

        assertFalse(out.contains("failed"), out);
        // The repository now has revision 2, and the workspace copy has moved from 1.vpp to 2.vpp.
        assertTrue(Files.readString(new File(repository, "shop/2.vpp").toPath()).contains("LineItem"));
        assertTrue(copy(workspace, 2).isFile());
        assertFalse(copy(workspace, 1).exists());
    }

    @Test
    void updateBringsTheNewestRevision() throws Exception {
        File revision2 = new File(repository, "shop/2.vpp");
        // Adding revision 2 directly to the repository acts as another user's commit.
        Files.copy(new File(repository, "shop/1.vpp").toPath(), revision2.toPath());
        rename(revision2, "Item", "LineItem");

        String out = ToolProcess.printed(() -> UpdateTeamworkProject.main(new String[] { "-workspace", workspace.getPath(), "-project", "shop" }));
        // Its output is ignored; the check on workspace2's copy below shows whether it worked.
        ToolProcess.printed(() -> UpdateTeamworkProject.main(new String[] { "-workspace", workspace2.getPath(), "-allprojects" }));

        assertFalse(out.contains("failed"), out);
        assertTrue(Files.readString(copy(workspace, 2).toPath()).contains("LineItem"));
        assertFalse(copy(workspace, 1).exists());
        assertTrue(Files.readString(copy(workspace2, 2).toPath()).contains("LineItem"));
    }

    @Test
    void refusalsAndErrorsPrintTheirMessages() throws Exception {
        String[] commit = { "-workspace", workspace.getPath(), "-project", "shop" };
        // The server is now at revision 2 while workspace 1 has an uncommitted change. The commit
        // is refused because the workspace is behind, and the update is refused because of the
        // local change.
        Files.copy(new File(repository, "shop/1.vpp").toPath(), new File(repository, "shop/2.vpp").toPath());
        rename(copy(workspace, 1), "Order", "PurchaseOrder");

        String behind = ToolProcess.printed(() -> CommitTeamworkProject.main(commit));
        // The same options are reused for the update.
        String changed = ToolProcess.printed(() -> UpdateTeamworkProject.main(commit));
        assertTrue(behind.contains("has changed on the server since the last update (revision 2, this workspace has 1)") && behind.endsWith("Commit failed\n"), behind);
        assertTrue(changed.contains("has changes that are not committed") && changed.endsWith("Update failed\n"), changed);
        // Neither refusal wrote revision 3 or dropped the local change.
        assertFalse(new File(repository, "shop/3.vpp").exists());
        assertTrue(Files.readString(copy(workspace, 1).toPath()).contains("PurchaseOrder"));

        // workspace2 has no copy of shop, so there is nothing to commit.
        String notCheckedOut = ToolProcess.printed(() -> CommitTeamworkProject.main(new String[] { "-workspace", workspace2.getPath(), "-project", "shop" }));
        assertTrue(notCheckedOut.contains("is not open in this workspace") && notCheckedOut.endsWith("Commit failed\n"), notCheckedOut);

        // A project file outside the workspace prints only these two lines, without a closing
        // "Commit failed"; "Commiting" is spelled as the tool prints it.
        assertEquals("Commiting project shop.vpp...\nNot teamwork project.\n",
                ToolProcess.printed(() -> CommitTeamworkProject.main(new String[] { "-workspace", workspace.getPath(), "-project", "examples/shop.vpp" })));
        // The message repeats the workspace path as given.
        assertEquals("Workspace \"" + dir + "/none\" does not exist.\nUpdate failed\n",
                ToolProcess.printed(() -> UpdateTeamworkProject.main(new String[] { "-workspace", dir + "/none", "-allprojects" })));
        // A user file naming a repository that does not exist makes login fail, and that is the
        // only line printed.
        Files.writeString(new File(workspace2, "teamworkUser.xml").toPath(), "<TeamworkUser name=\"bob\" repository=\"missing\"/>");
        assertEquals("Login failed\n", ToolProcess.printed(() -> UpdateTeamworkProject.main(new String[] { "-workspace", workspace2.getPath(), "-allprojects" })));
    }
}
