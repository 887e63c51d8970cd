// Stand-in for the modelling core's commit options: the defaults, which are all a command-line commit sets.
package v.twkproject;

public class CommitOptions {
}
