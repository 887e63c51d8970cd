package com.vp.task.model;

/**
 * A request to the task manager, written with XMLEncoder: a public class with a public no-argument
 * constructor, as a JavaBean must be.
 */
public class TWKTaskManagerRequest {

    /**
     * Kept explicit so that adding another constructor cannot remove the no-argument one
     * XMLEncoder needs.
     */
    public TWKTaskManagerRequest() {
    }

}
