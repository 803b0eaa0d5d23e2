package g3;

/**
 * Takes one value handed on by a chain, such as TaskChain.dispatch.
 */
public interface a_2 {
    void b(Object obj);
}
