/*
 * Keeps a project and its context and hands out item ids from the project's counter. type records
 * which constructor ran, 0 for ProjectBase and 1 for CMProjectBase, and allocItemId uses it to
 * pick the class whose counter it reads.
 */
package app.timeline;

import androidx.annotation.NonNull;

import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.entity.project.ProjectBase;

/**
 * Delegate data & context.
 */
public abstract class ProjectHolder<P extends Cloneable> {

    public final ProjectContext context;
    public P project;
    public final int type;

    public ProjectHolder(@NonNull ProjectContext context, @NonNull CMProjectBase project) {
        this.type = 1;
        this.context = context;
        this.project = (P) project;
    }

    public ProjectHolder(@NonNull ProjectContext context, @NonNull ProjectBase project) {
        this.type = 0;
        this.context = context;
        this.project = (P) project;
    }

    public int allocItemId() {
        if (type == 0) {
            // The counter is post-incremented: with maxUsedItemId 7, this returns 7 and leaves the
            // counter at 8.
            return ((ProjectBase) this.project).maxUsedItemId++;
        }
        return ((CMProjectBase) this.project).maxUsedItemId++;
    }

}
