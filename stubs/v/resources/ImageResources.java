// Stand-in for the core's image resources: internal.icon.IconLoader under another name.
package v.resources;

import internal.icon.IconLoader;

public class ImageResources extends IconLoader {
}
