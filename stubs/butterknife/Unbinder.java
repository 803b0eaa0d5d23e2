package butterknife;

/** Replacement for ButterKnife's Unbinder (the runtime is served only as an AAR): clears a binding's views. */
public interface Unbinder {
    void unbind();
}
