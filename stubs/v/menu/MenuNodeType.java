// Stand-in for the modelling core's kinds of menu node.
package v.menu;

public enum MenuNodeType {
	ITEM, CHECK_BOX, SUBMENU
}
