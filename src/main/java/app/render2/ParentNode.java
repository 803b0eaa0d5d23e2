package app.render2;

/**
 * A node that holds child nodes: the parent that a Renderable is attached to.
 */
public interface ParentNode {
}
