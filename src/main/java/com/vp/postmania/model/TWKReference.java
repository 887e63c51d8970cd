package com.vp.postmania.model;

/**
 * A reference held in request or result data, written by TWKPostmaniaTypeAdapter as
 * {"type": class name, "data": fields}. It is abstract: the adapter writes and reads the "data" part
 * through the runtime class, which must therefore be a subclass with no adapter of its own (a
 * concrete registered class would send the adapter back into itself).
 */
public abstract class TWKReference
{

}
