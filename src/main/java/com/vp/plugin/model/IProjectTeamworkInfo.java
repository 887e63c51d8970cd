package com.vp.plugin.model;

/**
 * What a plug-in is told about a project on the team server.
 */
public interface IProjectTeamworkInfo {
}
