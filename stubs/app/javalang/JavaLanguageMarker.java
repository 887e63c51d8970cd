// Stand-in for the modelling core's Java language marker: the reverse language that reads Java through JavaPathSource.
package app.javalang;

public interface JavaLanguageMarker {
}
