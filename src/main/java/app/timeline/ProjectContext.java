/*
 * Base for objects that hold a project and give access to its timeline and editor; subclasses
 * supply both accessors.
 */
package app.timeline;

import androidx.annotation.NonNull;

import compat.project.ProjectCanvasEditor;

public abstract class ProjectContext {
    /**
     * this holder target context.
     */
    public Object target;

    public ProjectContext(@NonNull Object target) {
        this.target = target;
    }

    public abstract ProjectCanvasEditor getTimeline();

    public abstract ProjectEditor getEditor();

}
