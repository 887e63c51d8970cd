/*
 * Reports through the process exit status whether a JavaFX browser can be opened. A -method of
 * default or custom selects the detection method, opens an about:blank browser and polls for the
 * result, exiting 99 unless the result is Boolean.TRUE; any other or missing -method skips
 * detection and exits 0.
 */
package com.vp.cmd;

import java.util.Properties;

import app.cli.CmdSupport;
import v.browser.JavaFXBrowser;
import v.browser.BrowserListener;
import v.javafx.JavaFXSupport;
import v.javafx.JavaFXMethod;

public class DetectJavaFX {

	public static void main(String[] args) {
		System.exit(new DetectJavaFX().detectJavaFX(args));
	}
	
	private int detectJavaFX(String[] args){
		int status = 0;

		Properties arguments = CmdSupport.parseArguments(args);
		CmdSupport.initialize(arguments);
		
		String method = arguments.getProperty("method");
		JavaFXMethod methodEnum = null;
		if ("default".equals(method)) {
			methodEnum = JavaFXMethod.DEFAULT;
		} else if ("custom".equals(method)) {
			methodEnum = JavaFXMethod.CUSTOM;
		}
		
		if (methodEnum != null) {
			JavaFXSupport.setDetectionMethod(methodEnum);
			// detect
			JavaFXBrowser.open(null, true, "detecting", "Detecting", "about:blank", new BrowserListener());
			// Polls every 100 ms with no timeout; an interrupt is swallowed and the wait goes on.
			while (JavaFXBrowser.getDetectionResult() == null) {
				// wait until detect completed
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ignored) {
				}
			}
			if (JavaFXBrowser.getDetectionResult() != Boolean.TRUE) {
				// JavaFX is not installed
				status = 99;
			}
		}
		
		CmdSupport.shutdown();
		
		return status;
	}
}
