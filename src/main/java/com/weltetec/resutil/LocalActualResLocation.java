package com.weltetec.resutil;

import java.io.File;
import java.util.Objects;

/**
 * Where a resource's file is on this device: fileFrom 0 is a file under the download cache,
 * fileFrom 1 an asset of the app (path relative to the assets).
 */
public class LocalActualResLocation {
    public long id;
    public int fileFrom;
    public String path;

    // Assets ship with the app, so a listed asset path always exists.
    public boolean checkExists() {
        if (path == null) {
            return false;
        }
        return fileFrom == 1 || new File(path).exists();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalActualResLocation that = (LocalActualResLocation) o;
        return id == that.id && fileFrom == that.fileFrom && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, fileFrom, path);
    }

    @Override
    public String toString() {
        return "LocalActualResLocation{id=" + id + ", fileFrom=" + fileFrom + ", path=" + path + '}';
    }
}
