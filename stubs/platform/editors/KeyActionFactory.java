// Stand-in for the modelling core's key action factory: IDE actions that press a key in the core's focused component.
package platform.editors;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class KeyActionFactory {

	private static final KeyActionFactory INSTANCE = new KeyActionFactory();

	public static KeyActionFactory getInstance() {
		return INSTANCE;
	}

	/** An action that presses the key (AWT modifier mask, key code, character) in the focused AWT component. */
	public IAction createKeyAction(final int modifiers, final int keyCode, final char keyChar) {
		return new Action() {
			public void run() {
				Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
				if (focused != null) {
					focused.dispatchEvent(new KeyEvent(focused, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, keyChar));
				}
			}
		};
	}
}
