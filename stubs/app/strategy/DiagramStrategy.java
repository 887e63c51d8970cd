// Stand-in for the modelling core's diagram strategy, which a tool implements to open and release diagrams.
package app.strategy;

import app.diagram.ElementStrategy;

public interface DiagramStrategy extends ElementStrategy {
}
