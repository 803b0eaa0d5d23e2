package butterknife.internal;

import android.view.View;

/** Replacement for ButterKnife's internal Utils (the runtime is served only as an AAR): the lookups that bindings call. */
public final class Utils {
    private Utils() {
    }

    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view != null) {
            return view;
        }
        String name = source.isInEditMode() ? "<unavailable while editing>" : source.getContext().getResources().getResourceEntryName(id);
        throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
                + " was not found. If this view is optional add '@Nullable' (fields) or '@Optional' (methods) annotation.");
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            // Unlike findRequiredView and the library's castView, this lookup makes no edit-mode
            // check, so the name is always read from resources.
            String name = view.getContext().getResources().getResourceEntryName(id);
            throw new IllegalStateException("View '" + name + "' with ID " + id + " for " + who + " was of the wrong type. See cause for more info.", e);
        }
    }
}
