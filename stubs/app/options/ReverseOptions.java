// Stand-in for the modelling core's reverse options: the stand-in reverses classes and their generalizations only, so there is nothing to choose.
package app.options;

public class ReverseOptions {
}
