// Stand-in for the core's icons: internal.icon.IconLoader under another name.
package v.icons;

import internal.icon.IconLoader;

public class Icons extends IconLoader {
}
