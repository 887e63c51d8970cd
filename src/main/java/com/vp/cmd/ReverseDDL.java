/*
 * Command-line tool that reverse-engineers DDL files at a path into a project for a given database
 * type, then saves the project over its own file. When -project, -path or -database is missing, it
 * prints usage and every name from DatabaseTypes.
 */
package com.vp.cmd;

import java.io.File;
import java.util.Properties;

import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import app.project.Project2;
import app.edition.Features;
import v.ddl.DatabaseTypes;
import v.ddl.DdlReverser;

public class ReverseDDL
{
	public static void main(String[] args)
	{
		new ReverseDDL().run(args);
	}

	private void run(String[] args)
	{
		Properties prop = CmdSupport.parseArguments(args);
		
		CmdSupport.initialize(prop);
		// Checked after initialize, so this return skips CmdSupport.shutdown.
		if (!Features.reverseDdlSupported)
		{
			System.out.println("Feature not supported by current edition");
			return;
		}
		

		String projectPath = prop.getProperty("project");
		String reversePath = prop.getProperty("path");
		String type = prop.getProperty("database");
		String encoding = prop.getProperty("encoding");

		if (projectPath == null || reversePath == null || type == null)
		{
			System.out.println("Usage: ReverseDDL -project PROJECT [-upgrade-project] -path REVERSE_PATH -database DATABASE_TYPE [-encoding ENCODING]");
			
			System.out.println("DATABASE_TYPE:");
			
			for (String key : new DatabaseTypes().getNames())
			{
				System.out.println("  \"" + key + "\"");
			}
		}
		else
		{

			// A null project skips the work without a message; otherwise the project is closed and
			// resources cleaned up even if reversing or saving throws.
			Project2 project = CmdSupport.openProject(new File(projectPath), true);
			if (project != null)
			{
				try
				{
					DdlReverser reverser = new DdlReverser(project);
					reverser.reverse(new File(reversePath), type, encoding);
					project.saveAs(new File(projectPath), null);
				}
				finally
				{
					Project2.close(project);
					ResourceCleaner.cleanup();
				}
			}
		}
		CmdSupport.shutdown();
	}
}
