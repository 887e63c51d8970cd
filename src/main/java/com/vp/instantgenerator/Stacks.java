package com.vp.instantgenerator;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * A Velocity helper: stacks by name, so a recursive macro keeps the object it works on (Velocity
 * macros have no local variables).
 */
public class Stacks {

	/**
	 * One stack per name. A stack is made on the first push to that name and is never removed.
	 */
	private final Map<String, Deque<Object>> stacks = new HashMap<String, Deque<Object>>();

	/** Puts the value on the named stack; returns "" to be called in place. */
	public String push(String name, Object value) {
		// ArrayDeque takes no null, so pushing a null value throws.
		stacks.computeIfAbsent(name, key -> new ArrayDeque<Object>()).push(value);
		return "";
	}

	/** Takes the top value off the named stack, null when it is empty. */
	public Object pop(String name) {
		Deque<Object> stack = stacks.get(name);
		// poll rather than pop, so an empty stack gives null instead of throwing.
		return stack == null ? null : stack.poll();
	}

	/** The top value of the named stack, null when it is empty. */
	public Object peek(String name) {
		Deque<Object> stack = stacks.get(name);
		return stack == null ? null : stack.peek();
	}
}
