// Stand-in for the modelling core's menu item of an action: MenuItemAction by another name.
package v.ui;

import org.eclipse.jface.resource.ImageDescriptor;

import core.menu.MenuItemAction;
import v.sde.BaseAction;

public class DelegatingAction extends MenuItemAction {

	public DelegatingAction(String label, int style, String id, ImageDescriptor icon, String toolTip, int accelerator, BaseAction delegate) {
		super(label, style, id, icon, toolTip, accelerator, delegate);
	}
}
