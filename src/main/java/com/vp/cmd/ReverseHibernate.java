/*
 * Command-line tool that reverse-engineers Hibernate configuration and/or mapping files into a
 * project and saves it over its own file. It loads a HibernateContext from the project and
 * validates the path. It then reverses the selected kinds of files, generates mappings when
 * mapping files are included, and runs MappingUpdater before saving.
 */
package com.vp.cmd;

import java.io.File;
import java.util.Properties;

import v.hibernate.HibernateContext;
import v.hibernate.HibernateContextLoader;
import v.hibernatereverse.HibernateReverser;
import app.cli.CmdSupport;
import app.strategy.ResourceCleaner;
import app.project.Project2;
import app.edition.Features;
import v.mapping.MappingUpdater;

public class ReverseHibernate
{
	public static void main(String[] args)
	{
		new ReverseHibernate().run(args);
	}

	private void run(String[] args)
	{
		Properties prop = CmdSupport.parseArguments(args);
		
		CmdSupport.initialize(prop);
		
		if (!Features.reverseHibernateSupported)
		{
			System.out.println("Feature not supported by current edition");
			return;
		}
		
		String projectPath = prop.getProperty("project");
		String reversePath = prop.getProperty("path");

		// -configuration_and_mapping sets both flags. With none of the three options both default
		// to true, so the options only narrow the work; passing both -configuration_only and
		// -mapping_only also sets both.
		boolean reverseConfiguration = (prop.getProperty("configuration_only") != null || prop.getProperty("configuration_and_mapping") != null);
		boolean reverseMapping = (prop.getProperty("mapping_only") != null || prop.getProperty("configuration_and_mapping") != null);

		if (!reverseConfiguration && !reverseMapping)
			reverseConfiguration = reverseMapping = true;
		
		if (projectPath == null || reversePath == null)
		{
			System.out.println("Usage: ReverseHibernate -project PROJECT [-upgrade-project] -path REVERSE_PATH [-configuration_and_mapping | -configuration_only | -mapping_only]");
		}
		else
		{
			Project2 project = CmdSupport.openProject(new File(projectPath), true);
			if(project != null)
			{
				try
				{
					HibernateContext context = new HibernateContext();
					HibernateContextLoader cl = new HibernateContextLoader(context);
					cl.load(project);
					
					HibernateReverser reverser = new HibernateReverser(project, context);
					
					File path = new File(reversePath);
					// When validation fails nothing is reversed or saved, but the project is still
					// closed in finally.
					if(reverser.validate(null, path))
					{
						reverser.reverseFiles(path, reverseConfiguration, reverseMapping);
						if (reverseMapping)
							reverser.generateMappings();
						
						new MappingUpdater().update(project);
						
						project.saveAs(new File(projectPath), null);
					}
					else
					{
						System.out.println("Invalid hibernate files");
					}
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
