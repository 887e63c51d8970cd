/*
 * Command-line tool that checks, registers or unregisters the PROTOCOL URL scheme with the
 * operating system and reports the outcome as the process exit code. execute reads -action and
 * dispatches to a Windows, Linux or Mac variant. The Windows variants edit HKCR with the reg
 * command after an admin-rights check. The Linux variants write a .desktop handler under
 * ~/.local/share/applications and make it the default with xdg-mime, while the Mac variants report
 * the OS as unsupported. openUrls is used separately: it opens scheme links inside a project and
 * shows a dialog with a copy button for each link that fails.
 */
package com.vp.cmd;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.cli.CmdSupport;
import v.dialog.Dialogs;
import common.platform.CaseSensitivityChecker;
import core.diagnostics.ErrorReporter;
import core.i18n.LocalizedMessageSource;
import app.project.Project2;
import v.validation.ValidationResult;
import app.naming.ModelNamer;

public class RegisterUrlScheme {
	/**
	 * Values accepted for -action; any other value, including none, yields
	 * EXIT_CODE_NON_SUPPORTED_ACTION.
	 */
	public static final String ACTION_IS_REGISTERED = "isRegistered";
	public static final String ACTION_REGISTER = "register";
	public static final String ACTION_UNREGISTER = "unregister";
	
	/**
	 * Codes returned by execute and passed to System.exit. The raw exit codes of reg and xdg-mime
	 * are only inspected internally and never returned.
	 */
	public static final int EXIT_CODE_YES = 1;
	public static final int EXIT_CODE_NO = 2;
	public static final int EXIT_CODE_SUCCESS = 3;
	public static final int EXIT_CODE_FAILED = 4;
	public static final int EXIT_CODE_NON_SUPPORTED_ACTION = 5;
	public static final int EXIT_CODE_NON_SUPPORTED_OS = 6;
	public static final int EXIT_CODE_REQUIRE_ADMINISTRATOR_PRIVILEGES = 7;

	/**
	 * Gives each exit code its text for getMessage; a code outside 1..7 gives null.
	 */
	private static final HashMap<Integer, String> messages = new HashMap<>();
	static {
		messages.put(EXIT_CODE_YES, "Yes");
		messages.put(EXIT_CODE_NO, "No");
		messages.put(EXIT_CODE_SUCCESS, "Success");
		messages.put(EXIT_CODE_FAILED, "Failed");
		messages.put(EXIT_CODE_NON_SUPPORTED_ACTION, "Non supported action");
		messages.put(EXIT_CODE_NON_SUPPORTED_OS, "Non supported operation system");
		messages.put(EXIT_CODE_REQUIRE_ADMINISTRATOR_PRIVILEGES, "Require administrator privileges");
	}
	
	public static String getMessage(int code) {
		return messages.get(code);
	}
	

    /**
     * Scheme name used as the HKCR key, in the x-scheme-handler MIME type and as the URL prefix
     * checked in openUrls.
     */
    private static final String PROTOCOL = "vpuml";

    public static void main(String[] args) {
        System.exit(new RegisterUrlScheme().execute(args));
    }

    /**
     * The OS checks run in the order Windows, Linux, Mac; an unmatched OS gives 6 and an unknown
     * action gives 5. CmdSupport.shutdown runs after every branch before the code is returned.
     */
    public int execute(String[] args) {
		Properties prop = CmdSupport.parseArguments(args);
		
		CmdSupport.initialize(prop);

		String action = prop.getProperty("action");

		int exitCode;
		if (ACTION_IS_REGISTERED.equals(action)) {
			if(CaseSensitivityChecker.isWindows()) {
				exitCode = checkRegisteredWindows();
			} else if (CaseSensitivityChecker.isLinux()) {
				exitCode = checkRegisteredLinux();
			} else if (CaseSensitivityChecker.isMac()) {
				exitCode = checkRegisteredMac();
			} else {
				exitCode = EXIT_CODE_NON_SUPPORTED_OS;
			}
		} else if (ACTION_REGISTER.equals(action)) {
			if(CaseSensitivityChecker.isWindows()) {
				exitCode = registerWindows();
			} else if (CaseSensitivityChecker.isLinux()) {
				exitCode = registerLinux();
			} else if (CaseSensitivityChecker.isMac()) {
				exitCode = registerMac();
			} else {
				exitCode = EXIT_CODE_NON_SUPPORTED_OS;
			}
		} else if (ACTION_UNREGISTER.equals(action)) {
			if(CaseSensitivityChecker.isWindows()) {
				exitCode = unregisterWindows();
			} else if (CaseSensitivityChecker.isLinux()) {
				exitCode = unregisterLinux();
			} else if (CaseSensitivityChecker.isMac()) {
				exitCode = unregisterMac();
			} else {
				exitCode = EXIT_CODE_NON_SUPPORTED_OS;
			}
		} else {
			exitCode = EXIT_CODE_NON_SUPPORTED_ACTION;
		}
		CmdSupport.shutdown();
		return exitCode;
    }

	/**
	 * Names are resolved against the working directory, so an executable is found only when the
	 * tool runs from the folder holding it. Returns the first name that exists, or null.
	 */
	private File findExecutable(String[] executableNames) {
		for (String executableName : executableNames) {
			File executableFile = new File(executableName);
			if (executableFile.exists()) {
				return executableFile;
			}
		}
		return null;
	}

	/**
	 * Probes write access to the system preferences root by writing, flushing and then removing a
	 * key. A SecurityException or BackingStoreException means the process lacks the rights needed,
	 * so the Windows actions refuse to run.
	 */
	private static boolean isAdministrator() {
		try {
			Preferences preferences = Preferences.systemRoot();
			preferences.put("vp_admin_check", "test");
			preferences.flush();
			preferences.remove("vp_admin_check");
			preferences.flush();
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (BackingStoreException e) {
			return false;
		}
	}

    private int checkRegisteredWindows() {
		if (!isAdministrator()) {
			return EXIT_CODE_REQUIRE_ADMINISTRATOR_PRIVILEGES;
		}
        try {
        	// Any non-zero exit from reg query counts as not registered.
        	int exitCode = runCommand(new String[]{
    			"reg", "query", "HKCR\\" + PROTOCOL
        	});
        	if (exitCode != 0) {
        		return EXIT_CODE_NO;
        	}

            // Return true if the exit code is 0 (key exists)
            return EXIT_CODE_YES;
        } catch (Exception e) {
            ErrorReporter.log(e);
            return EXIT_CODE_FAILED;
        }
    }

    private int registerWindows() {
    	// The executable is looked up before the admin check, so a missing executable gives FAILED
    	// even without admin rights.
    	File executableFile = findExecutable(new String[] { "Visual Paradigm.exe", "ArchiMetric.exe" });
    	if (executableFile == null) {
    		return EXIT_CODE_FAILED;
    	}

		if (!isAdministrator()) {
			return EXIT_CODE_REQUIRE_ADMINISTRATOR_PRIVILEGES;
		}

    	try {
			String executablePath = executableFile.getAbsolutePath();
			
			// After reg parses its arguments, the stored value reads "path" "%1". The quotes keep
			// a path with spaces, and the URL substituted for %1, each a single argument.
			String command = "\\\"" + executablePath + "\\\" \\\"%1\\\"";

            // Create the base key
            String keyPath = "HKCR\\" + PROTOCOL;
			// /v with an empty name targets the key's default value, and /f overwrites without
			// prompting. Each step must succeed; a failure stops the sequence and leaves the keys
			// already written in place.
			int exitCode = runCommand(new String[]{
				"reg", "add", keyPath, "/v", "", "/d", "URL:" + PROTOCOL + " Protocol", "/f"
			});
            if (exitCode != 0) {
				return EXIT_CODE_FAILED;
			}

            // Add URL Protocol value
            exitCode = runCommand(new String[]{
				"reg", "add", keyPath, "/v", "URL Protocol", "/d", "", "/f"
			});
			if (exitCode != 0) {
				return EXIT_CODE_FAILED;
			}

            // Create the open command
            exitCode = runCommand(new String[]{
				"reg", "add", keyPath + "\\shell\\open\\command", "/v", "", "/d", command, "/f"
			});
			if (exitCode != 0) {
				return EXIT_CODE_FAILED;
			}
            
            return EXIT_CODE_SUCCESS;
        } catch (Exception e) {
            ErrorReporter.log(e);
        }
        
        return EXIT_CODE_FAILED;
    }

    private int unregisterWindows() {
		if (!isAdministrator()) {
			return EXIT_CODE_REQUIRE_ADMINISTRATOR_PRIVILEGES;
		}
        try {
        	// /f deletes the key with all its subkeys without prompting.
        	int exitCode = runCommand(new String[]{
    			"reg", "delete", "HKCR\\" + PROTOCOL, "/f"
        	});
        	
            if (exitCode == 0 || exitCode == 1) {
            	// key exists and deleted or key does not exists
            	return EXIT_CODE_SUCCESS;
            }
        } catch (Exception e) {
            ErrorReporter.log(e);
        }
        
        return EXIT_CODE_FAILED;
    }

    /**
     * Registered means both that the handler file exists and that xdg-mime reports it as the
     * default. If another application is the default, the result is NO even though the file
     * exists.
     */
    private int checkRegisteredLinux() {
        try {
            String userHome = System.getProperty("user.home");
            String localDesktopFileName = "vpuml-handler.desktop";
            File localAppsDir = new File(userHome + "/.local/share/applications");
            if (!new File(localAppsDir, localDesktopFileName).exists()) {
                return EXIT_CODE_NO;
            }
            
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Process process = Runtime.getRuntime().exec(new String[] { "xdg-mime", "query", "default", "x-scheme-handler/" + PROTOCOL });
            // The output is drained before waitFor so the child is not held up writing to a full
            // pipe.
            try (InputStream input = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len;
                while((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
            }
			process.waitFor();
            
			// trim drops the trailing newline, so a match reads exactly "vpuml-handler.desktop".
			String id = output.toString("UTF-8").trim();
            if (localDesktopFileName.equals(id)) {
                return EXIT_CODE_YES;
            }

            return EXIT_CODE_NO;
        } catch (Exception e) {
            ErrorReporter.log(e);
            return EXIT_CODE_FAILED;
        }
    }

    private int registerLinux() {
    	File executableFile = findExecutable(new String[] { "Visual_Paradigm", "ArchiMetric" });
    	if (executableFile == null) {
    		return EXIT_CODE_FAILED;
    	}

    	FileWriter writer = null;
    	try {
    		String executablePath = executableFile.getAbsolutePath();
    		
            String userHome = System.getProperty("user.home");
            File localAppsDir = new File(userHome + "/.local/share/applications");
            // Created when missing, since FileWriter does not create parent directories.
            if (!localAppsDir.exists()) {
            	localAppsDir.mkdirs();
            }
            String localDesktopFileName = "vpuml-handler.desktop";
            File localDesktopFile = new File(localAppsDir, localDesktopFileName);
            // Overwrites any existing handler file.
            writer = new FileWriter(localDesktopFile);
            writer.write("[Desktop Entry]\n");
            writer.write("Type=Application\n");
            writer.write("Name=Sample Modeler URL Handler\n");
            // %u passes the clicked URL as one argument; the quotes keep a path with spaces
            // intact.
            writer.write("Exec=\"" + executablePath + "\" %u\n");
            writer.write("Terminal=false\n");
            writer.write("MimeType=x-scheme-handler/" + PROTOCOL + ";\n");
            // Closed here so the file is complete before xdg-mime reads it; the second close in
            // finally has no effect on an already closed FileWriter.
            writer.close();
            
            int exitCode = runCommand(new String[] { "xdg-mime", "default", localDesktopFileName, "x-scheme-handler/" + PROTOCOL });
            if (exitCode == 0) {
            	return EXIT_CODE_SUCCESS;
            }
            return EXIT_CODE_FAILED;
    	} catch (Exception e) {
    		ErrorReporter.log(e);
    		return EXIT_CODE_FAILED;
    	} finally {
            if (writer != null) {
            	try {
        			writer.close();
        		} catch (IOException e) {
        			ErrorReporter.log(e);
        		}
            }
    	}
    }

    /**
     * A missing file counts as removed; only a failed delete of an existing file gives FAILED. The
     * exit codes of xdg-mime and update-desktop-database are ignored, so the result is SUCCESS
     * once the file is gone.
     */
    private int unregisterLinux() {
        try {
            String userHome = System.getProperty("user.home");
            String localDesktopFileName = "vpuml-handler.desktop";
            File localAppsDir = new File(userHome + "/.local/share/applications");
            File localDesktopFile = new File(localAppsDir, localDesktopFileName);
            if (localDesktopFile.exists()) {
            	if (!localDesktopFile.delete()) {
            		return EXIT_CODE_FAILED;
            	}
            }
            runCommand(new String[] { "xdg-mime", "default", "", "x-scheme-handler/" + PROTOCOL });
            if (localAppsDir.exists()) {
            	runCommand(new String[] { "update-desktop-database", localAppsDir.getAbsolutePath() });
            }
            return EXIT_CODE_SUCCESS;
        } catch (Exception e) {
            ErrorReporter.log(e);
            return EXIT_CODE_FAILED;
        }
    }

    /**
     * Each Mac variant returns EXIT_CODE_NON_SUPPORTED_OS without doing anything.
     */
    private int checkRegisteredMac() {
    	return EXIT_CODE_NON_SUPPORTED_OS;
    }

    private int registerMac() {
    	return EXIT_CODE_NON_SUPPORTED_OS;
    }

    private int unregisterMac() {
    	return EXIT_CODE_NON_SUPPORTED_OS;
    }
    
    /**
     * Blocks until the process ends and returns its raw exit code; the child's output is not read.
     */
    private int runCommand(String[] command) throws IOException, InterruptedException {
		Process process = Runtime.getRuntime().exec(command);
		int exitCode = process.waitFor();
		return exitCode;
	}

	public void openUrls(Component parent, Project2 project, String[] urls) {
        if (urls != null && urls.length > 0) {
        	for (String url : urls) {
                // Handles only entries that start with the scheme prefix and have something after
                // it. For example, a remainder of "a%20b" decodes to "a b" and is passed to
                // ModelNamer.openLink.
                if (url != null && url.startsWith(PROTOCOL + "://") && url.length() > (PROTOCOL + "://").length()) {
                    try {
                        String decodedUrl = URLDecoder.decode(url.substring((PROTOCOL + "://").length()), "UTF-8");
                		ValidationResult result = new ValidationResult();
                		ModelNamer.openLink(project, decodedUrl, result);
                		// Each failing link gets its own dialog, showing the decoded link in a
                		// read-only field.
                		if (!result.isValid()) {
                			JLabel title = new JLabel(LocalizedMessageSource.getInstance().translate("Failed to open below link:"));
                			JTextField errorMessage = new JTextField(decodedUrl, 25);
                			errorMessage.setEditable(false);
                			// Keeps the normal text-field background, which a non-editable field
                			// may otherwise change.
                			errorMessage.setBackground(UIManager.getColor("TextField.background"));
                			
                			final JButton button = new JButton(LocalizedMessageSource.getInstance().translate("Copy"));
                			
                			// A final copy so the anonymous listener can capture the field.
                			final JTextField field = errorMessage;
                			button.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									StringSelection selection = new StringSelection(field.getText());
									Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
									clipboard.setContents(selection, null);
									
									// A separate thread shows "Copied" on a disabled button for
									// two seconds. invokeLater then restores the label and
									// re-enables the button on the event thread.
									new Thread(){
										@Override
										public void run() {
											button.setEnabled(false);
											button.setText(LocalizedMessageSource.getInstance().translate("Copied"));
											try {
												sleep(2000);
											} catch (InterruptedException e) {
												ErrorReporter.report(e);
											}
											SwingUtilities.invokeLater(
												new Runnable(){
													public void run() {
														button.setText(LocalizedMessageSource.getInstance().translate("Copy"));
														button.setEnabled(true);
													}
												}
											);
										}
									}.start();
								}
							});
                			
                			JPanel buttonbBox = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
                			buttonbBox.add(errorMessage);
                			buttonbBox.add(button);
                			// The message array places the title above the row holding the field
                			// and the button.
                			Dialogs.showMessage(parent, new Object[] { title, buttonbBox }, "Open Link Failed", 0);
                		}
                    } catch (UnsupportedEncodingException e) {
                        ErrorReporter.log(e);
                    }
                }
        	}
        }
	}
}
