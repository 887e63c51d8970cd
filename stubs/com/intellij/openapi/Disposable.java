// Stand-in for IntelliJ's Disposable: an object the IDE disposes of when it shuts down.
package com.intellij.openapi;

public interface Disposable {

	void dispose();
}
