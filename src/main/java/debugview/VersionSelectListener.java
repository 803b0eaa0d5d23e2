package debugview;

import debug.versionlog.VersionOptionAdapter;

/**
 * Set on the version list of the event settings: while it is set, toggling a version or an
 * event there is passed on to VersionNotifier.
 */
public final class VersionSelectListener implements VersionOptionAdapter.VersionSelectListener {
}
