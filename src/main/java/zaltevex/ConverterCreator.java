/*
 * Rebuilds a zab from a Parcel written as tagged fields. validateHeader gives the end position,
 * then each field header is read. Field 1 becomes the int, field 2 becomes a StringToIntConverter
 * built through its CREATOR, and any other id goes to skipField. Absent fields keep 0 and null,
 * and if an id repeats, the last value wins.
 */
package zaltevex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zab;

import parcel.ParcelReader;

public final class ConverterCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(final Parcel parcel)
  {
    int end = ParcelReader.validateHeader(parcel);
    int i = 0;
    StringToIntConverter stringtointconverter = null;
    // Every case must consume its field's data, or the parcel position never reaches end and the
    // loop does not stop.
    while (parcel.dataPosition() < end) {
      int i_32bit = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xffff & i_32bit) {
        default:
          ParcelReader.skipField(parcel, i_32bit);
          break;
        case 1:
          i = ParcelReader.readInt(parcel, i_32bit);
          break;
        case 2:
          stringtointconverter = ParcelReader.createParcelable(parcel, i_32bit, StringToIntConverter.CREATOR);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    // Built only after ensureAtEnd has been called with the end position read at the start.
    return new zab(i, stringtointconverter);
  }
  
  @Override
  public final Object[] newArray(final int i)
  {
    // The array has the requested length and every element is null.
    return new zab[i];
  }
}
