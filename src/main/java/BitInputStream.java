/*
 * Reads a wrapped byte stream one bit at a time, lowest bit of each byte first, with current,
 * bitPos and byteIndex as a shared cursor; readBits, readSigned, readByte and read all build on
 * readBit.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class BitInputStream extends InputStream
{
  public InputStream source;
  public int current;
  public int byteIndex;
  public int bitPos;

  public BitInputStream(InputStream source)
  {
    this.source = source;

    // Starting with bitPos at 8 makes the first readBit fetch a byte, which moves byteIndex to 0.
    byteIndex = -1;
    bitPos = 8;
  }

  private final void fillByte() throws IOException
  {
    if (bitPos == 8)
    {
      byteIndex++;
      bitPos = 0;
      current = source.read();

      if (current == -1)
        throw new EOFException("Read past end of Bitset stream");
    }
  }

  public final boolean readBit() throws IOException
  {
    fillByte();

    boolean result = (current & (1 << bitPos)) != 0;

    bitPos++;

    return result;
  }

  public final int readBits(int numBits) throws IOException
  {
    int result = 0;

    // The first bit read becomes the highest bit of the result: reading 1, 0, 1 with numBits 3
    // gives 5.
    for (int i = numBits - 1; i >= 0; i--)
    {
      if (readBit())
        result |= 1 << i;
    }

    return result;
  }

  // first bit is the sign; a set sign fills all higher bits
  public final int readSigned(int bitSize) throws IOException
  {
    int result = 0;

    if (readBit())
    {
      // For bitSize 8 with the sign bit set, sign is 128 and ~127 sets bits 7 through 31, so seven
      // more bits 0000001 give -127.
      int sign = 1 << (bitSize - 1);
      result = ~(sign - 1);
    }

    return result | readBits(bitSize - 1);
  }

  public final int readByte() throws IOException
  {
    return readSigned(8);
  }

  public final int read() throws IOException
  {
    return readByte();
  }

  public final void close() throws IOException
  {
    source.close();
  }

  public final int available() throws IOException
  {
    return source.available();
  }
}
