package com.vp.postmania.model;

/**
 * What a request asks for; written and read by plain Gson reflection.
 */
public class TWKPostmaniaRequestType
{

}
