package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

/** Replacement for LitePal's ClusterQuery (served only as an AAR): a where clause with its ? arguments. */
public class ClusterQuery {
    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String selection = mConditions.length == 0 ? null : mConditions[0];
        String[] args = mConditions.length > 1 ? Arrays.copyOfRange(mConditions, 1, mConditions.length) : null;
        return DataSupport.find(modelClass, selection, args, null, null);
    }
}
