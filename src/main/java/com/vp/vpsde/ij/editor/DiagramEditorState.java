package com.vp.vpsde.ij.editor;

import com.intellij.openapi.fileEditor.FileEditorState;

/**
 * The state IntelliJ keeps of a diagram editor between sessions. A diagram editor keeps none: each
 * editor opens its diagram as the project holds it.
 */
public class DiagramEditorState implements FileEditorState {
}
