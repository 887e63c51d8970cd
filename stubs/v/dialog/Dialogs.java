// Stand-in for the modelling core's dialog helper under another name (common.dialogs.UiDialogs holds the code).
package v.dialog;

import common.dialogs.UiDialogs;

public class Dialogs extends UiDialogs {
}
