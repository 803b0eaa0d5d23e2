/*
 * Holds an id, key and weight; equals and hashCode use only key, so in hashed collections two
 * ParamKeys with the same key are one entry whatever their id or weight.
 */
package app.filter2;

public final class ParamKey {
    public int id;
    public String key;
    public Float weight;

    public ParamKey(int id, String key, Float weight) {
        this.id = id;
        this.key = key;
        this.weight = weight;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null) {
            if (other instanceof ParamKey) {
                return ((ParamKey) other).key.equals(this.key);
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }
}
