// Stand-in for the modelling core's reverse-engineering session (the teamwork action service hands it on as a progress listener).
package common.xml;

public class ReverseSession {
}
