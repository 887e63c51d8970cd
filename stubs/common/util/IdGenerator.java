// Stand-in for the modelling core's id generator: a running number for objects that have no id.
package common.util;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {

	private static final IdGenerator INSTANCE = new IdGenerator();

	private final AtomicLong last = new AtomicLong();

	public static IdGenerator getInstance() {
		return INSTANCE;
	}

	public static IdGenerator instance() {
		return INSTANCE;
	}

	public long nextId() {
		return last.incrementAndGet();
	}

	public long next() {
		return nextId();
	}

	public long generate() { return nextId(); }
	/** The Ruby generator's names: the generator, and its next id. */
	public static IdGenerator a() {
		return INSTANCE;
	}

	public long b() {
		return nextId();
	}
}
