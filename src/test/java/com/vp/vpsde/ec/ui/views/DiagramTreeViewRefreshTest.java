/*
 * Feeds the diagram tree view's resource listener hand-built workspace deltas and counts how often
 * it asks the view to refresh. Deltas, resources and events are dynamic proxies that answer a few
 * methods by name. The view's refresh is overridden so that it only counts.
 */
package com.vp.vpsde.ec.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.junit.jupiter.api.Test;

/** The diagram tree refreshes for a project added or removed, anywhere in the workspace's delta. */
class DiagramTreeViewRefreshTest {

    /**
     * Starts at zero for each test instance and goes up once per refresh call.
     */
    int refreshes;

    final DiagramTreeView view = new DiagramTreeView() {
        @Override
        public void refresh() {
            refreshes++;
        }
    };

    /** The IDE's own objects, faked: a resource of the type, a delta of the kind, the event. */
    static <T> T fake(Class<T> type, Object... answers) {
        // The answers come in pairs of method name and return value; methods are matched by name
        // only. Any other call returns null, which throws a NullPointerException if that method
        // returns a primitive.
        return type.cast(Proxy.newProxyInstance(DiagramTreeViewRefreshTest.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            for (int i = 0; i < answers.length; i += 2) {
                if (answers[i].equals(method.getName())) {
                    return answers[i + 1];
                }
            }
            return null;
        }));
    }

    static IResourceDelta delta(Class<? extends IResource> type, int kind, IResourceDelta... children) {
        // The resource proxy answers nothing, so only its interface tells a project from a folder.
        return fake(IResourceDelta.class, "getResource", fake(type), "getKind", kind, "getAffectedChildren", children);
    }

    void change(IResourceDelta delta) {
        new DiagramTreeView.RefreshViewListener(view).resourceChanged(fake(IResourceChangeEvent.class, "getDelta", delta));
    }

    @Test
    void refreshesForProjectsAddedOrRemovedOnly() {
        change(delta(IWorkspaceRoot.class, IResourceDelta.CHANGED, delta(IProject.class, IResourceDelta.ADDED)));
        assertEquals(1, refreshes);
        // One event with a changed project and a removed project refreshes once, not once per
        // project.
        change(delta(IWorkspaceRoot.class, IResourceDelta.CHANGED, delta(IProject.class, IResourceDelta.CHANGED), delta(IProject.class, IResourceDelta.REMOVED)));
        assertEquals(2, refreshes);

        // A change inside a project, in a folder, does not count.
        change(delta(IWorkspaceRoot.class, IResourceDelta.CHANGED, delta(IProject.class, IResourceDelta.CHANGED, delta(IFolder.class, IResourceDelta.ADDED))));
        assertEquals(2, refreshes);
    }
}
