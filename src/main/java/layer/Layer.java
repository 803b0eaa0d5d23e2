/*
 * Base for parts owned by at most one Container: attach throws if an owner is already set and
 * detach throws if none is, so a part must be detached before it is attached elsewhere.
 */
package layer;

public abstract class Layer {
    public Container owner;
    public final String tag = this.getClass().getSimpleName();


    public abstract void release();


    public final void attach(Container c_) {


        if (this.owner != null) {
            throw new IllegalStateException(new StringBuilder("has attached to ").append(this.owner).append(", can't attach to ").append(c_).toString());


        }
        this.owner = c_;
    }


    public final void detach() {
        if (this.owner == null) {
            throw new IllegalStateException("no layer attached to.");
        }
        this.owner = null;
    }
}
