// Stand-in for the modelling core's JavaFX detection methods: the program's own class path, or a JavaFX folder of the user's.
package v.javafx;

public enum JavaFXMethod {
	DEFAULT, CUSTOM
}
