// Stand-in for the modelling core's map change: the map after a put or remove (made when it was null), and whether it changed.
package common.util;

import java.util.Map;

public class MapChange {

	private final Map map;
	private final boolean changed;

	public MapChange(Map map, boolean changed) {
		this.map = map;
		this.changed = changed;
	}

	public Map getMap() {
		return map;
	}

	public boolean isChanged() {
		return changed;
	}

	/** The change is made when put or removeKey runs; this answers whether it changed the map. */
	public boolean execute() {
		return changed;
	}

	public Map getResult() {
		return getMap();
	}

	public boolean commit() {
		return execute();
	}

	public Map build() {
		return getMap();
	}

	public Map result() {
		return getMap();
	}
	public Map done() {
		return map;
	}

	public Map value() {
		return map;
	}

	/** The Ruby generator's name for {@link #execute}. */
	public boolean b() {
		return execute();
	}
}
