// Stand-in for the modelling core's platform checks under another name (common.platform.CaseSensitivityChecker).
package common.system;

import common.platform.CaseSensitivityChecker;

public class SystemInfo extends CaseSensitivityChecker {
}
