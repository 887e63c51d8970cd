// Stand-in for the modelling core's message log levels.
package core.log;

public enum LogLevel {
	INFO, WARNING, ERROR
}
