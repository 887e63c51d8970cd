// Stand-in for the modelling core's plug-in registry: the plug-ins the application has loaded (none here).
package v.core;

public class PluginRegistry {
}
