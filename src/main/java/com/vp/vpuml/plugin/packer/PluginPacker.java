/*
 * A standalone Swing window for editing a plugin description and packing it into a jar. A File
 * menu drives new, open, save, save as, pack and exit, each working on the PluginPackerModel held
 * by the panel. _file tracks the XML profile being edited and is null until one is opened or
 * saved, which sends Save through the Save as dialog. The panel's modified flag drives the save
 * prompts in new, open and exit, and a cancelled save leaves the flag set so the calling step
 * stops.
 */
package com.vp.vpuml.plugin.packer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import internal.icon.IconLoader;
import common.dialogs.UiDialogs;
import common.filefilter.PackFileFilter;
import common.startup.Bootstrap;

public class PluginPacker extends JFrame implements PluginPackerUIConstants {

    private static final String TITLE = "Visual Paradigm Plug-in Packer";
    /**
     * Window size in pixels; main also uses it to centre the window on screen.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(500, 600);
    // variables
    private PluginPackerPanel _panel = new PluginPackerPanel();
    private JMenuBar _menuBar = new JMenuBar();
    private JMenu _menu = new JMenu();
    private JMenuItem _miNewFile = new JMenuItem();
    private JMenuItem _miOpenFile = new JMenuItem();
    private JMenuItem _miSaveFile = new JMenuItem();
    private JMenuItem _miSaveAsFile = new JMenuItem();
    private JMenuItem _miPack = new JMenuItem();
    private JMenuItem _miExit = new JMenuItem();
    /**
     * Profile file last opened or saved; null for a profile never saved.
     */
    private File _file = null;

    /**
     * Unlike newPlugin, the starting model gets no last-update date.
     */
    public PluginPacker() {
        initialUI();
        _panel.setPluginModel(new PluginPackerModel());
    }

    /**
     * Wires each File menu item to its handler and sets its mnemonic and an icon from
     * PluginPackerUIConstants.
     */
    private void initialUI() {
        setTitle(TITLE);
        // mi new
        _miNewFile.setText("New");
        _miNewFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newPlugin();
            }
        });
        _miNewFile.setMnemonic('n');
        _miNewFile.setIcon(ICON_NEW_FILE);
        // mi open
        _miOpenFile.setText("Open");
        _miOpenFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openPlugin();
            }
        });
        _miOpenFile.setMnemonic('o');
        _miOpenFile.setIcon(ICON_OPEN_FILE);

        // mi save
        _miSaveFile.setText("Save");
        _miSaveFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                savePlugin();
            }
        });
        _miSaveFile.setMnemonic('s');
        _miSaveFile.setIcon(ICON_SAVE_FILE);

        // mi save as
        _miSaveAsFile.setText("Save as...");
        _miSaveAsFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAsPlugin();
            }
        });
        _miSaveAsFile.setMnemonic('a');
        _miSaveAsFile.setIcon(ICON_SAVE_AS_FILE);

        // mi pack
        _miPack.setText("Pack");
        _miPack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                packPlugin();
            }
        });
        _miPack.setMnemonic('p');
        _miPack.setIcon(ICON_PACK);

        // mi exit - no icon
        _miExit.setText("Exit");
        _miExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitAppl();
            }
        });
        _miExit.setMnemonic('x');
        _miExit.setIcon(ICON_EMPTY);

        // menu add
        _menu.setText("File");
        _menu.setMnemonic('f');
        _menu.add(_miNewFile);
        _menu.add(_miOpenFile);
        _menu.add(_miSaveFile);
        _menu.add(_miSaveAsFile);
        _menu.addSeparator();
        _menu.add(_miPack);
        _menu.addSeparator();
        _menu.add(_miExit);

        // menubar add
        _menuBar.add(_menu);
        setJMenuBar(_menuBar);

        // add panel
        getContentPane().add(_panel, BorderLayout.CENTER);
        setIconImage(IconLoader.load("icons/PluginPacker.gif").getImage());
    }

    final void openPlugin() {
        if (_panel.isModified()) {
            // Yes saves first, Cancel aborts, and No continues, discarding the changes.
            int type = UiDialogs.confirm(this,
                    "Do you want to save profile before opening another one?",
                    "Visual Paradigm Plug-in", JOptionPane.YES_NO_CANCEL_OPTION);
            // A cancelled Save as dialog leaves the panel modified, so the open is abandoned.
            if (type == JOptionPane.YES_OPTION) {
                savePlugin();
                if (_panel.isModified()) {
                    return;
                }
            } else if (type == JOptionPane.CANCEL_OPTION) {
                return;
            }
        }
        // The chooser is built around the current profile file, which is null for an unsaved
        // profile.
        JFileChooser fileChooser = UiDialogs.createFileChooser(_file);
        fileChooser.setMultiSelectionEnabled(false);
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            PluginPackerModel model = PluginPackerLoader.openModel(file);
            // A null model means the file had no readable document or its root was not
            // PluginModel; the editor then stays unchanged.
            if (model != null) {
                _file = file;
                _panel.setPluginModel(model);
                // The current files are set only when loading succeeds.
                _panel._currentFile = _file;
            }
        }
    }

    /**
     * Without a file this becomes Save as; otherwise performChanges runs before the model is
     * fetched, the model is written over the same file, and the modified flag is cleared.
     */
    final void savePlugin() {
        if (_file == null) {
            saveAsPlugin();
        } else {
            _panel.performChanges();
            PluginPackerModel model = _panel.getPluginModel();
            PluginPackerLoader.saveModel(_file, model);
            _panel.setModified(false);
        }
    }

    /**
     * The path gets .xml appended when it lacks it, a case-sensitive check: profile becomes
     * profile.xml and p.XML becomes p.XML.xml. Cancelling the dialog leaves _file and the modified
     * flag as they were.
     */
    final void saveAsPlugin() {
        _panel.performChanges();
        JFileChooser fileChooser = UiDialogs.createFileChooser(_file);

        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.addChoosableFileFilter(new XMLFileFillter());
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            _file = fileChooser.getSelectedFile();

            if (!_file.getAbsolutePath().endsWith(".xml")) {
                _file = new File(_file.getAbsolutePath() + ".xml");
            }
            _panel.performChanges();
            PluginPackerModel model = _panel.getPluginModel();
            PluginPackerLoader.saveModel(_file, model);
            _panel.setModified(false);
        }
    }

    /**
     * After the same save prompt as openPlugin, a fresh model stamped with the current date
     * replaces the old one and _file is cleared, so the next Save asks for a location; the panel's
     * _currentFile is left as is.
     */
    public void newPlugin() {
        if (_panel.isModified()) {
            int type = UiDialogs.confirm(this,
                    "Do you want to save profile before creating a new one?",
                    "Visual Paradigm Plug-in",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (type == JOptionPane.YES_OPTION) {
                savePlugin();
                if (_panel.isModified()) {
                    return;
                }
            } else if (type == JOptionPane.CANCEL_OPTION) {
                return;
            }
        }
        PluginPackerModel model = new PluginPackerModel();
        model.setLastUpdate(new Date());
        _file = null;
        _panel.setPluginModel(model);
    }

    /**
     * Asks for the jar location only when the model has none yet; setPackFile adds .jar when
     * missing, e.g. out/p becomes out/p.jar made absolute. Cancelling leaves it null and the
     * method returns before packing.
     */
    final void packPlugin() {
        if (_panel.getPluginModel().getPackFile() == null) {
            JFileChooser fileChooser = UiDialogs.createFileChooser(_panel._currentFile);
            fileChooser.addChoosableFileFilter(new PackFileFilter());
            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                _panel.getPluginModel().setPackFile(fileChooser.getSelectedFile());
            }
        }
        if (_panel.getPluginModel().getPackFile() == null) {
            return;
        }

        _panel.performChanges();
        // The engine reports its own exception detail; here only success or failure is shown.
        if (PackerEngine.packPlugin(_panel.getPluginModel())) {
            UiDialogs.showMessage(this, "Plug-in successfully packed.",
                    "Visual Paradigm Plug-in Packer", JOptionPane.INFORMATION_MESSAGE);
        } else {
            UiDialogs.showMessage(this, "Plug-in packing unsuccessful.",
                    "Visual Paradigm Plug-in Packer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Answering No exits without saving; with no unsaved changes the program exits at once.
     */
    final void exitAppl() {
        if (_panel.isModified()) {
            int type = UiDialogs.confirm(this,
                    "Do you want to save profile before exit?",
                    "Visual Paradigm Plug-in", JOptionPane.YES_NO_CANCEL_OPTION);
            if (type == JOptionPane.YES_OPTION) {
                // The exit happens only if the save completed. Cancel or
                // closing the dialog keeps the window open.
                savePlugin();
                if (!_panel.isModified()) {
                    System.exit(0);
                }
            } else if (type == JOptionPane.NO_OPTION) {
                System.exit(0);
            }
        } else {
            System.exit(0);
        }
    }

    // main method
    public static void main(String[] args) {
        // Runs before any window is built.
        Bootstrap.start();
        PluginPacker packer = new PluginPacker();
        packer.setSize(DEFAULT_SIZE);
        // Closing the window exits directly and does not pass through exitAppl, so it shows no
        // save prompt.
        packer.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // adjust location
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: on a 1920 by 1080 screen x is 960 - 250 = 710 and y is 540 - 300 =
        // 240.
        int x = (screen.width / 2) - (DEFAULT_SIZE.width / 2);
        int y = (screen.height / 2) - (DEFAULT_SIZE.height / 2);
        packer.setLocation(x, y);
        packer.show();
    }
}
