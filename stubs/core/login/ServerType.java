// Stand-in for the modelling core's server types: the online team server signs in through its own page.
package core.login;

public enum ServerType {
	ONLINE
}
