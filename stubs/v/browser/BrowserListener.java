// Stand-in for the modelling core's browser listener: what a browser window tells of its pages (nothing here).
package v.browser;

public class BrowserListener {
}
