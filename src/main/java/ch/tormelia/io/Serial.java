/*
 * Objects implement this to write to a SerialOutputStream and read from a SerialInputStream.
 */
package ch.tormelia.io;

public interface Serial
{
  public void   writeTo(SerialOutputStream out);
  public Object readFrom(SerialInputStream in);
}
