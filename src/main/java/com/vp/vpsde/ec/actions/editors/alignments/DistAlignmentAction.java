/*
 * Selection action that is enabled only when the inherited checks pass and the controller reports
 * that the current selection can be distributed.
 */
package com.vp.vpsde.ec.actions.editors.alignments;

import internal.actions.SelectionAction;

public class DistAlignmentAction extends SelectionAction {

    @Override
    public boolean isEnabled(Object element) {
        return super.isEnabled(element) && getController().canDistributeSelection();
    }

}
