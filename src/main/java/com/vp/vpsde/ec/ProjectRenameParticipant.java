/*
 * Inherits everything from ProjectRenameParticipantBase and adds no members of its own.
 */
package com.vp.vpsde.ec;

import internal.integration.ProjectRenameParticipantBase;

public class ProjectRenameParticipant extends ProjectRenameParticipantBase {

}
