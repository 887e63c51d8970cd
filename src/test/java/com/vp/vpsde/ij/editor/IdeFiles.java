/*
 * Each factory returns an anonymous implementation whose name and path methods read from the given
 * values each time they are called. project(...) answers getBasePath() with the folder's path, and
 * file(...) answers with the file's own name and path.
 */
package com.vp.vpsde.ij.editor;

import java.io.File;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** IntelliJ's project and file objects for folders and files made in a test. */
public class IdeFiles {

    public static Project project(String name, File folder) {
        return new Project() {
            public String getName() {
                return name;
            }

            public String getBasePath() {
                return folder.getPath();
            }
        };
    }

    public static VirtualFile file(File file) {
        return new VirtualFile() {
            public String getName() {
                return file.getName();
            }

            public String getPath() {
                return file.getPath();
            }
        };
    }
}
