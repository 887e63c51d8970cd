// Stand-in for the modelling core's edition features: an unlicensed product, so every feature is off.
package app.edition;

public class Features {

	public static boolean xmiExport;
	public static boolean xmiSupported;
	public static boolean bpmnExport;
	public static boolean bpmnSupported;
	public static boolean excelExport;
	public static boolean excelSupported;
	public static boolean docComposerExport;
	public static boolean reportSupported;
	public static boolean ormSupported;
	public static boolean reverseDdlSupported;
	public static boolean reverseHibernateSupported;
	public static boolean reverseEngineeringEnabled;
	public static boolean codeGenerationEnabled;
	public static boolean codeSyncEnabled;
	public static boolean pluginEnabled;
	public static boolean projectPublisherSupported;
	public static boolean DIAGRAM_CREATION_ENABLED;
}
