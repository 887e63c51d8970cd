package com.vp.task.model;

/**
 * The task manager's answer, written with XMLEncoder: a public class with a public no-argument
 * constructor, as a JavaBean must be.
 */
public class TWKTaskManagerResult {

    /**
     * Keep this constructor explicit: adding any other constructor would otherwise remove the
     * no-argument one XMLEncoder needs.
     */
    public TWKTaskManagerResult() {
    }

}
