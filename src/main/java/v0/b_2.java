package v0;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

/**
 * Each field is stored as a header of two ints, total size and id, followed by its data, all
 * inside offsets f to g.
 */
public final class b_2 extends a_2 {

    // Parcel that is read or written.
    public final Parcel e;
    // Start and end offsets of this block within the parcel.
    public final int f;
    public final int g;
    // Read offset of the next field header.
    public int j;
    // Indent used for nested blocks.
    public final String h;
    // Start offsets of the fields written so far, by field id.
    public final SparseIntArray d = new SparseIntArray();
    // Id of the field currently being written.
    public int i = -1;
    // Id of the field last read.
    public int k = -1;

    @Override public final boolean f() { return e.readInt() != 0; }

    @Override public final CharSequence h() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    @Override public final int j() { return e.readInt(); }

    @Override public final <T extends Parcelable> T l() {
        return e.readParcelable(b_2.class.getClassLoader());
    }

    @Override public final String n() { return e.readString(); }

    @Override public final void q(boolean val) { e.writeInt(val?1:0); }

    @Override public final void s(CharSequence val) {
        TextUtils.writeToParcel(val, e, 0);
    }

    @Override public final void t(int val) { e.writeInt(val); }

    @Override public final void v(Parcelable val) {
        e.writeParcelable(val, 0);
    }

    @Override public final void x(String val) { e.writeString(val); }

    /**
     * A length of -1 means null, matching what r writes.
     */
    @Override public final byte[] g() {
        final int byteLen = e.readInt();
        if (byteLen < 0) return null;
        final byte[] bytes = new byte[byteLen];
        e.readByteArray(bytes);
        return bytes;
    }

    @Override public final void r(byte[] bytes) {
        if (bytes != null) {
            e.writeInt(bytes.length);
            e.writeByteArray(bytes);
        } else {
            e.writeInt(-1);
        }
    }

    @Override public final a_2 b() {
        // The child block starts at the current position and ends at the next unread header, or at
        // g while no header has been skipped yet.
        return new b_2(e, e.dataPosition(), j == f ? g : j, h + "  ", a, b, c);
    }

    // Writes the size of the current field into its header.
    @Override public final void a() {
        // i below 0 means no field is open, so there is no size to patch.
        if (i >= 0) {
            final int posBefore = d.get(i);
            final int posNow = e.dataPosition();
            e.setDataPosition(posBefore);
            // The size includes the header; a field started at 100 whose data ends at 120 gets 20
            // written at offset 100.
            e.writeInt(posNow - posBefore);
            e.setDataPosition(posNow);
        }
    }

    @Override public final void p(int key) {
        a();
        i = key;
        d.put(key, e.dataPosition());
        // A zero size placeholder, patched by a() when the next field starts or the block closes.
        t(0);
        t(key);
    }

    // Skips field blocks until the given id is reached or passed.
    @Override public final boolean i(int key) {
        // Ids are compared as decimal strings, so "9" sorts after "10": looking for 10 stops at id
        // 9.
        while (j < g && k != key && String.valueOf(k).compareTo(String.valueOf(key)) <= 0) {
            e.setDataPosition(j);
            final int size = e.readInt();
            k = e.readInt();
            // Because the size covers the header, j lands on the next header.
            j += size;
        }
        return k == key;
    }

    public b_2(Parcel p, int start, int end, String indent, n.a_2<String, Method> boxings, n.a_2<String, Method> unboxings, n.a_2<String, Class> classCache) {
        super(boxings, unboxings, classCache);
        e = p;
        f = start;
        g = end;
        j = start;
        this.h = indent;
    }

    public b_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new n.a_2<String, Method>(), new n.a_2<String, Method>(), new n.a_2<String, Class>());
    }

}
