/*
 * Converts a PluginPackerModel to and from an XML file whose root element is PluginModel. The
 * shared plugin fields go through PluginXmlSerializer, followed by a PackFilePath element and an
 * IncludedFiles list of IncludedFile elements, each carrying its path in a fileName attribute.
 */
package com.vp.vpuml.plugin.packer;

import java.io.File;

import common.pluginxml.PluginXmlSerializer;
import common.xml.ReverseAttribute;
import common.xml.ReverseDocument;
import common.xml.ReverseElement;
import common.xml.io.ReverseSession;

public class PluginPackerLoader implements PluginPackerModelConstants {

    /**
     * Returns null when the session yields no document or the root element has another name;
     * otherwise a new model is filled from the root.
     */
    public static PluginPackerModel openModel(File file) {
        ReverseSession reverseSession = new ReverseSession();
        reverseSession.read(file);
        ReverseDocument reverseDocument = reverseSession.getDocument();
        if (reverseDocument != null) {
            ReverseElement reverseElement = reverseDocument.getRootElement();
            if ("PluginModel".equals(reverseElement.getName())) {
                PluginPackerModel model = new PluginPackerModel();
                loadPackerModel(model, reverseElement);
                return model;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static void saveModel(File file, PluginPackerModel model) {
        ReverseSession reverseSession = new ReverseSession();
        ReverseDocument reverseDocument = reverseSession.newDocument();
        ReverseElement reverseElement =
                reverseDocument.addRootElement("PluginModel");
        savePackerModel(model, reverseElement);
        reverseSession.write(file);
    }

    /**
     * Only the first PackFilePath child counts, and its path passes through setPackFile, so .jar
     * is appended if absent. Without an IncludedFiles element the model's included files are left
     * untouched.
     */
    public static void loadPackerModel(PluginPackerModel model,
            ReverseElement reverseElement) {
        PluginXmlSerializer.readModel(model, reverseElement);

        ReverseElement temp = reverseElement.getChild(ELE_PACK_FILE, 0);
        if (temp != null) {
            ReverseAttribute ra = temp.getAttribute(ATT_FILE);
            if (ra != null) {
                model.setPackFile(new File(ra.getValue()));
            }
        }
        ReverseElement include = reverseElement.getChild(ELE_INCLUDED_FILE_COLL, 0);
        if (include != null) {
            // The array length is the number of IncludedFile children; a child without fileName
            // leaves a null slot at its index.
            File[] includedFiles = new File[include.countChildren(ELE_INCLUDED_FILE)];
            for (int i = 0; i < includedFiles.length; i++) {
                ReverseElement includedFile = include.getChild(ELE_INCLUDED_FILE, i);
                ReverseAttribute ra = includedFile.getAttribute(ATT_FILE);
                if (ra != null) {
                    includedFiles[i] = new File(ra.getValue());
                }
            }
            model.setIncludedFiles(includedFiles);
        }
    }

    public static void savePackerModel(PluginPackerModel model,
            ReverseElement reverseElement) {
        PluginXmlSerializer.writeModel(model, reverseElement);

        // The PackFilePath element is always written. The attribute is added only when a pack
        // file with a non-empty path is set; the jar need not exist yet.
        ReverseElement packFile = reverseElement.addChild(ELE_PACK_FILE);
        if (model.getPackFile() != null && model.getPackFile().getPath().length() > 0) {
            packFile.setAttribute(ATT_FILE, model.getPackFile().getAbsolutePath());
        }

        File[] includedFiles = model.getIncludedFiles();
        // IncludedFiles is written only for a non-empty array, so an empty array reloads as unset
        // rather than empty.
        if (includedFiles != null && includedFiles.length > 0) {
            ReverseElement include = reverseElement.addChild(ELE_INCLUDED_FILE_COLL);
            for (int i = 0; i < includedFiles.length; i++) {
                // Paths are stored absolute, so a relative entry is resolved against the working
                // directory at save time.
                ReverseElement includedFile = include.addChild(ELE_INCLUDED_FILE);
                includedFile.setAttribute(ATT_FILE,
                        includedFiles[i].getAbsolutePath());
            }
        }
    }
}
