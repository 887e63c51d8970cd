// Stand-in for the modelling core's registry listener: told of the registry's changes, of which the stand-in has none.
package internal.registry;

public class RegistryListener {
}
