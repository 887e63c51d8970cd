// Stand-in for the modelling core's element feature: an optional part of an element that an export may ask to include.
package app.model;

public class ElementFeature {
}
