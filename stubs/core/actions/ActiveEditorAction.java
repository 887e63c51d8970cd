// Stand-in for the modelling core's action on the active editor as a whole (zoom, print, export of what it shows).
package core.actions;

import internal.actions.EditorAction;

public abstract class ActiveEditorAction extends EditorAction {
}
