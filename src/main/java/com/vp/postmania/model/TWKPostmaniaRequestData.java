package com.vp.postmania.model;

/**
 * Base of the data a request carries. Concrete requests subclass it; it is also what an unknown
 * "dataClass" falls back to, so it must stay instantiable.
 */
public class TWKPostmaniaRequestData
{

}
