/*
 * Swing form that edits a PluginPackerModel. setPluginModel copies the model's fields into text
 * fields, an included-files table and an icon preview, and performChanges copies the edited values
 * back, so the model only reflects the form after performChanges runs. A shared document listener
 * and the add, remove, icon and class-search actions set the _modiified flag, which setPluginModel
 * clears last so its own setText calls do not count as edits. The included-files table supplies
 * the paths that the plug-in class search scans, and it also receives the chosen icon file.
 * _currentFile carries the last chosen file between the two file choosers as their starting point.
 */
package com.vp.vpuml.plugin.packer;

import com.vp.vpuml.plugin.VPUMLPlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import v.bti.f;
import v.bz.c;
import v.cde.y;

/**
 * Implementing the constants interface lets the panel use ICON_DEFAULT_PLUGIN unqualified.
 */
public class PluginPackerPanel extends JPanel implements PluginPackerUIConstants{

	private final String[] DAYS   = new String[]{"1", "2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	private final String[] MONTHS = new String[]{"1", "2","3","4","5","6","7","8","9","10","11","12"};
	private final int TEXT_PADY = 4;

	// UIs variable
	public final int HOR_GAP = 2;
	public final int VER_GAP = 1;
	public final int HOR_BORDER_GAP = 10;
	public final int VER_INNER_BORDER_GAP = 2;
	public final int VER_OUTER_BORDER_GAP = 10;

	// UI Component
	private JLabel          _lblPluginID    = new JLabel();
	private JTextField      _txFPluginID    = new JTextField();

	private JLabel          _lblName        = new JLabel();
	private JTextField      _txFName        = new JTextField();

	private JLabel          _lblAuthor      = new JLabel();
	private JTextField      _txFAuthor      = new JTextField();

	private JLabel          _lblVersion     = new JLabel();
	private JTextField      _txFVersion     = new JTextField();

	private JPanel          _panelIncludedFiles = new JPanel();
	private JButton         _butAdd             = new JButton();
	private JButton         _butRemove          = new JButton();
	private JScrollPane     _sclPaneTable       = new JScrollPane();
	private JTable          _tableIncludedFiles = new JTable();

	private JLabel          _lblPluginClass = new JLabel();
	private JTextField      _txFPluginClass = new JTextField();
	private JButton         _butPluginClass = new JButton();
	
	private JLabel          _lblIcon       = new JLabel();
	private JLabel          _lblIconTitle  = new JLabel();
	private JButton         _butSetIcon    = new JButton();
	JTextField              _txFIcon       = new JTextField();

	private JLabel          _lblShortDes         = new JLabel();
	private JTextField      _txFShortDes         = new JTextField();
	
	private JLabel          _lblDescription      = new JLabel();
	private JScrollPane     _sclPaneDescription  = new JScrollPane();
	private JTextArea       _txADescription      = new JTextArea();


	/**
	 * Null until setPluginModel is called, and performChanges dereferences it, so setPluginModel
	 * must run first.
	 */
	private PluginPackerModel _pluginModel;

	/**
	 * Holds the included files shown in the table; performChanges copies its getIncludedFiles
	 * result into the model.
	 */
	IncludedFilesTableModel   _tableModel = new IncludedFilesTableModel();

	/**
	 * Start location for the file choosers, updated by addIncludedFile and setPluginIcon.
	 */
	protected File _currentFile = null;
	/**
	 * Dirty flag read through isModified; setPluginModel and setModified reset it.
	 */
	boolean _modiified = false;
	
	/**
	 * Constructs a PluginPackerPanel with no arguments
	 */
	public PluginPackerPanel() {
		initialUI();
	}

	/**
	 * Initial and layout the GUI
	 */
	private void initialUI(){

		// One listener instance is shared by every text component, so any insert, remove or
		// attribute change marks the form dirty, including programmatic setText calls.
		final DocumentListener documentListener = new DocumentListener() {

			public void insertUpdate(DocumentEvent e) {
				_modiified = true;
			}

			public void removeUpdate(DocumentEvent e) {
				_modiified = true;
			}

			public void changedUpdate(DocumentEvent e) {
				_modiified = true;
			}

		};

		
		// display id
		_lblPluginID.setText("Plug-in ID :");
		_lblPluginID.setDisplayedMnemonic('P');
		_lblPluginID.setLabelFor(_txFPluginID);
		// Starts read-only; setPluginModel unlocks it only when the model has no ID.
		_txFPluginID.setEditable(false);
		_txFPluginID.getDocument().addDocumentListener(documentListener);

		// display name
		_lblName.setText("Name :");
		_lblName.setLabelFor(_txFName);
		_lblName.setDisplayedMnemonic('n');

		_txFName.getDocument().addDocumentListener(documentListener);

		// display author
		_lblAuthor.setText("Author :");
		_lblAuthor.setLabelFor(_txFAuthor);
		_lblAuthor.setDisplayedMnemonic('u');
		_txFAuthor.getDocument().addDocumentListener(documentListener);

		// display version
		_lblVersion.setText("Version :");
		_lblVersion.setLabelFor(_txFVersion);
		_lblVersion.setDisplayedMnemonic('v');
		_txFVersion.getDocument().addDocumentListener(documentListener);

		// Insets take top, left, bottom, right, so rows get 2 pixels above and below and 1 pixel
		// at each side.
		final Insets insets = new Insets(HOR_GAP, VER_GAP, HOR_GAP, VER_GAP);

		// display included files
		_panelIncludedFiles.setLayout(new GridBagLayout());
		_panelIncludedFiles.setBorder(new TitledBorder(new EtchedBorder(), "Included Files"));
		
		_butAdd.setText("Add...");
		_butAdd.setMnemonic('a');
		_butAdd.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addIncludedFile(); 
			}

		});

		_butRemove.setText("Remove");
		_butRemove.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeSelectdFile();
			}
			
		});

		_butRemove.setMnemonic('r');

		_tableIncludedFiles.setModel(_tableModel);
		// Only cells whose column class is File use this renderer.
		_tableIncludedFiles.setDefaultRenderer(File.class, new IncludedFileTableRenderer());
		_tableIncludedFiles.getTableHeader().setReorderingAllowed(false);
		
		// Keeps the Remove button's enabled state in step with the table selection.
		_tableIncludedFiles.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});
		
		_sclPaneTable.getViewport().add(_tableIncludedFiles);

		// The table fills row 0 across every column and takes all spare space; on row 1 Add
		// carries weightx 1 and anchors east, which pushes both buttons to the right edge.
		_panelIncludedFiles.add(_sclPaneTable, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));

		_panelIncludedFiles.add(_butAdd, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));

		_panelIncludedFiles.add(_butRemove, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));

		// End of display included files

		// PLug-in Class
		_lblPluginClass.setText("Plug-in Class :");
		_lblPluginClass.setLabelFor(_txFPluginClass);
		_lblPluginClass.setDisplayedMnemonic('c');

		_butPluginClass.setText("...");
		_butPluginClass.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				findPluginClass();
			}
			
		});
		
		_txFPluginClass.getDocument().addDocumentListener(documentListener);

		// End Plug-in class

		// Icon

		_lblIconTitle.setText("Icon :");
		_lblIconTitle.setLabelFor(_txFIcon);
		_lblIconTitle.setDisplayedMnemonic('i');

		_txFIcon.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Enter loads the preview straight from the typed path; when the file does not
				// exist, f.f is called with a message and the preview is left unchanged.
				if(e.getKeyCode() == KeyEvent.VK_ENTER){
					File file = new File(_txFIcon.getText());
					if(file.exists()){
						readIcon(file);
					} else {
						f.f(PluginPackerPanel.this, "The file you specfied does not exists.");
					}
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});
		
		_butSetIcon.setText("...");
		_butSetIcon.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setPluginIcon();
			}
			
		});
		
		_txFIcon.getDocument().addDocumentListener(documentListener);

		// End Icon
		
		// Short Description
		_lblShortDes.setText("Short Description :");
		_lblShortDes.setLabelFor(_txFShortDes);
		_lblShortDes.setDisplayedMnemonic('s');
		
		_txFShortDes.getDocument().addDocumentListener(documentListener);
		
		// End Short Description
		
		// Description
		_lblDescription.setText("Description : ");
		_lblDescription.setLabelFor(_txADescription);
		_lblDescription.setDisplayedMnemonic('d');

		_sclPaneDescription.getViewport().add(_txADescription);

		_txADescription.setLineWrap(true);
		_txADescription.setWrapStyleWord(true);
		_txADescription.getDocument().addDocumentListener(documentListener);

		// End Description


		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(10, 10, 10, 10));
		// Tracks the current gridy as each row of the form is added.
		int rowCount = 0;

		// Each label sits in column 0 with no weight, while its field spans from column 1 to the
		// end with weightx 1, so only fields grow with the panel width.
		add(_lblPluginID, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(_txFPluginID, new GridBagConstraints(1, rowCount, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, TEXT_PADY));
		rowCount++;

		add(_lblName, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(_txFName, new GridBagConstraints(1, rowCount, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, TEXT_PADY));
		rowCount++;

		add(_lblAuthor, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(_txFAuthor, new GridBagConstraints(1, rowCount, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, TEXT_PADY));
		rowCount++;

		add(_lblVersion, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(_txFVersion, new GridBagConstraints(1, rowCount, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, TEXT_PADY));
		rowCount++;


		//		include files goes here
		add(_panelIncludedFiles, new GridBagConstraints(0, rowCount += 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.3
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));

		rowCount++;

		add(_lblPluginClass, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		// The class field spans columns 1 and 2 with its button in column 3, lining up with the
		// icon row's field, preview and button in columns 1, 2 and 3.
		add(_txFPluginClass, new GridBagConstraints(1, rowCount, 2, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, TEXT_PADY));
		add(_butPluginClass, new GridBagConstraints(3, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));

		rowCount++;

		add(_lblIconTitle, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(_txFIcon, new GridBagConstraints(1, rowCount, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, TEXT_PADY));
		add(_lblIcon, new GridBagConstraints(2, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));		
		add(_butSetIcon, new GridBagConstraints(3, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));

		rowCount++;

		add(_lblShortDes, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		add(_txFShortDes, new GridBagConstraints(1, rowCount, GridBagConstraints.REMAINDER, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, TEXT_PADY));
		rowCount++;
		
		add(_lblDescription, new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		// The description label has its own row, and the text area fills the whole next row.
		rowCount++;

		add(_sclPaneDescription, new GridBagConstraints(0, rowCount, GridBagConstraints.REMAINDER, 1, 1.0, 0.2
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));

		// Nothing is selected yet, so Remove starts disabled.
		updateButtons();

	}

	/**
	 * Sets the pluginModel to display in the GUI.
	 * @param pluginModel The pluginModel to set.
	 */
	public void setPluginModel(PluginPackerModel pluginModel){
		_pluginModel = pluginModel;
		
		// A null or empty ID leaves a blank editable field for the user to type one; an existing
		// ID is shown read-only.
		if(_pluginModel.getPluginID() == null || _pluginModel.getPluginID().length() == 0){
			_txFPluginID.setText("");
			_txFPluginID.setEditable(true);
		} else {
			_txFPluginID.setText(_pluginModel.getPluginID());
			_txFPluginID.setEditable(false);
		}

		_txFName.setText(_pluginModel.getName());
		_txFAuthor.setText(_pluginModel.getAuthor());
		_txFVersion.setText(_pluginModel.getVersion());

		_txFPluginClass.setText(_pluginModel.getClassName());

		_txFIcon.setText(_pluginModel.getIconFilePath());

		// A non-empty path goes through readIcon, which itself falls back to the default icon on
		// failure; a null or empty path shows the default icon directly.
		if(_pluginModel.getIconFilePath() != null && _pluginModel.getIconFilePath().length() > 0){
			readIcon(new File(_pluginModel.getIconFilePath()));
		} else {
			_lblIcon.setIcon(ICON_DEFAULT_PLUGIN);
		}
		
		_txFShortDes.setText(_pluginModel.getShortDescription());
		_txADescription.setText(_pluginModel.getDescription());
		
		// Replaces the table contents with the model's files.
		_tableModel.setFiles(_pluginModel.getIncludedFiles());
		
		_txFName.requestFocus();
		
		// Must stay last: every setText above fires the shared document listener and sets the
		// flag.
		_modiified = false;
	}

	/**
	 * Gets the pluginModel from the GUI.
	 * @return pluginModel The pluginModel you want to get from the GUI.
	 */
	public PluginPackerModel getPluginModel(){
		// Returns the same object given to setPluginModel; its fields hold form values only after
		// performChanges.
		return _pluginModel;
	}

	/**
	 * Copies this gui's values to the pluginModel.
	 */
	public void performChanges(){

		// A model without an ID takes the typed text if non-empty, otherwise the result of y.a(),
		// and the field is then locked. For example, an empty model ID with "my.plugin" typed
		// stores "my.plugin".
		if(_pluginModel.getPluginID() == null || _pluginModel.getPluginID().length() == 0){
			_pluginModel.setPluginID(_txFPluginID.getText().length() > 0 ? _txFPluginID.getText() : v.cde.y.a());
			_txFPluginID.setText(_pluginModel.getPluginID());
			_txFPluginID.setEditable(false);
		}
		
		
		// After the branch above the field holds either the newly assigned ID or the existing one,
		// so this keeps model and field equal.
		String pluginID = _txFPluginID.getText();
		_pluginModel.setPluginID(pluginID);

		_pluginModel.setName(_txFName.getText());

		_pluginModel.setAuthor(_txFAuthor.getText());

		_pluginModel.setVersion(_txFVersion.getText());

		// Stamped with the current time on every call, whether or not anything changed.
		_pluginModel.setLastUpdate(new Date());

		_pluginModel.setClassName(_txFPluginClass.getText());

		_pluginModel.setIconFilePath(_txFIcon.getText());
		
		_pluginModel.setShortDescription(_txFShortDes.getText());

		_pluginModel.setDescription(_txADescription.getText());

		_pluginModel.setIncludedFiles(_tableModel.getIncludedFiles());

	}

	/**
	 * On add file button.
	 */
	final void addIncludedFile(){
		// Starts from the last chosen file and allows several files and directories at once.
		JFileChooser chooser = f.a(_currentFile);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);

		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
			File files[] = chooser.getSelectedFiles();
			if(files.length > 0){
				_tableModel.addFiles(files);
				// Only the first selected file is remembered as the next start location.
				_currentFile = files[0];
				_modiified = true;
			}
		}
	}

	/**
	 * On remove button.
	 */
	final void removeSelectdFile(){
		// All selected rows are removed in one call; the button is enabled only while a selection
		// exists.
		int selectedRows[] = _tableIncludedFiles.getSelectedRows();
		_tableModel.removeFiles(selectedRows);
		_modiified = true;
	}

	/**
	 * Updates the buttons' state.
	 */
	final void updateButtons(){
		_butRemove.setEnabled(_tableIncludedFiles.getSelectedRowCount() > 0);
	}

	/**
	 * Reads icon from file.
	 * @param file The file to read.
	 * @return <code>true</code> if the file could be read as an image.
	 */
	final boolean readIcon(File file){
		boolean result = false;
		try {
			// ImageIO.read returns null for an unrecognised format, and building an ImageIcon from
			// null throws, so that case also lands in the catch, returning false with the default
			// preview.
			BufferedImage img = ImageIO.read(file);
			_lblIcon.setIcon(new ImageIcon(img));
			result = true;
		} catch(Exception ex){
			f.f(this, "The file \"" + file.getAbsolutePath() + "\" is not a valid image file.");
			_lblIcon.setIcon(ICON_DEFAULT_PLUGIN);
		}
		return result;
	}

	/**
	 * Handles new plug-in icon file.
	 */
	final void setPluginIcon(){

		String currentFilePath = _txFIcon.getText();
		// Starts from the path in the icon field, or from the last chosen file when the field is
		// empty.
		if(currentFilePath.length() == 0 && _currentFile != null){
			currentFilePath = _currentFile.getAbsolutePath();
		}
		
		JFileChooser fileChooser = f.a(currentFilePath);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.addChoosableFileFilter(new SupportedImageTypeFileFilter());

		if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
			File selectedFile = fileChooser.getSelectedFile();
			// Only a readable image is accepted: it is then added to the included files,
			// remembered, and its absolute path written to the field. An unreadable choice leaves
			// the table and field unchanged.
			if(readIcon(selectedFile)){
				_tableModel.addFiles(new File[]{selectedFile});
				_currentFile = selectedFile;
				_txFIcon.setText(_currentFile.getAbsolutePath());
				_modiified = true;
			}
		}

	}
	
	/**
	 * Finds all the classes that directly implement <code>com.vp.vpuml.plugin.VPUMLPlugin</code>.
	 */
	final void findPluginClass(){

		// Collects the absolute path of every included file to build the class finder.
		File [] files = _tableModel.getIncludedFiles();
		String filePathes [] = new String[files.length];
		for(int i=0; i < files.length; i++)
			filePathes[i] = files[i].getAbsolutePath();
		
		c classFinder = new c(filePathes);

		Vector hits = new Vector();

		for(Iterator itNode = classFinder.b(); itNode.hasNext(); ){
			String node = (String)itNode.next();
			Class cls = classFinder.b(node);
			// getInterfaces lists only interfaces the class declares itself, so a class that gets
			// VPUMLPlugin through a superclass or a subinterface is not a hit; the break adds each
			// class at most once.
			Class[] interfaces = cls.getInterfaces();
			for(int j=0; j < interfaces.length; j++){
				Class interfaceCls = interfaces[j];
				if(interfaceCls.equals(VPUMLPlugin.class)) {
					hits.addElement(node);
					break;
				}

			}
		} // end for itNode.hasNext

		int size;
		// One hit fills the field directly, and the field's document listener marks the form
		// modified. No hits calls f.f with a message. Several hits go to f.a with the first as the
		// initial choice, and only a non-null result is written to the field.
		if((size = hits.size()) == 1){
			_txFPluginClass.setText((String)hits.elementAt(0));
		} else if(size == 0){
			f.f(this, "There are no com.vp.vpuml.plugin.VPUMLPlugin classes in the included file pathes");
		} else {
			Object selectValues[] = new Object[size];
			hits.toArray(selectValues);
			Object selectedValue = f.a(this, "Please select a plug-in class", "Select Plug-in Class"
						, JOptionPane.INFORMATION_MESSAGE, null, selectValues, selectValues[0]);
			if(selectedValue != null){
				_txFPluginClass.setText(selectedValue.toString());
				_modiified = true;
			}
		}
	}

	/**
	 * True after any edit since the last setPluginModel or setModified(false).
	 */
	public boolean isModified(){
		return _modiified;
	}

	public void setModified(boolean modified){
		_modiified = modified;
	}

}
