package com.vp.instantgenerator.php;

import com.vp.instantgenerator.templatecodemodel.TemplateOperation;

/**
 * What a generated PHP operation's body is written from: the engine's operation reference.
 */
public interface OperationReference extends TemplateOperation.Reference {
}
