// Stand-in for the modelling core's service provider: the services an IDE integration offers the core.
package v.vp;

public class ServiceProvider {
}
