/*
 * Reads an archive from a catalog resource, which lists each entry's name and size in order, and a
 * data resource that holds the entries back to back. When preload is set, the constructor also
 * reads every entry's bytes into memory. Otherwise readEntry reopens the data resource and skips
 * to the entry's offset, the sum of the sizes before it. After close drops the tables, both
 * readEntry and a second close throw IOException.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class WadFile {
   public String              fileName;
   public String[]            entryNames;
   public int[]               entrySizes;
   public byte[][]            entryData;
   private boolean            preloaded;

   public WadFile(String catalogName, String fileName, boolean preload) throws IOException {
      preloaded = preload;
      DataInputStream catReader = new DataInputStream(
            getClass().getResourceAsStream(catalogName));
      int count = catReader.readShort();
      entryNames = new String[count];
      entrySizes = new int[count];
      StringBuffer desc = new StringBuffer();
      int i = 0;
      InputStream reader = null;
      if (preloaded) {
         reader = getClass().getResourceAsStream(fileName);
         entryData = new byte[count][];
      }
      try {
         for (i = 0; i < count; i++) {
            // Each catalog record is a 1-byte name length, that many one-byte characters and a
            // 16-bit size, all read as signed values.
            int length = catReader.readByte();
            desc.setLength(length);
            for (int c = 0; c < length; c++) {
               desc.setCharAt(c, (char) catReader.readByte());
            }
            entryNames[i] = desc.toString();
            int size = catReader.readShort();
            entrySizes[i] = size;
            if (preloaded) {
               entryData[i] = new byte[size];
               int read = 0;
               // read may return fewer bytes than asked for, so the loop runs until the total
               // reaches size.
               while ((read += reader.read(entryData[i], read, size - read)) != size) {
                  // keep reading until the entry is complete
               }
            }
         }
      } catch (Exception e) {
         // Any failure is rethrown as an IOException that names the entry index reached and the
         // last name read.
         throw new IOException("failed to load " + i + " of " + count
               + " descriptions " + desc + " " + e);
      }
      catReader.close();
      if (preloaded) {
         reader.close();
      }
      this.fileName = fileName;
   }

   public final byte[] readEntry(String name) throws IOException {
      if (entryNames == null) {
         throw new IOException("attempt to read when WAD file is closed "
               + name);
      }
      int fileCount = entryNames.length;
      InputStream reader = null;
      if (!preloaded) {
         reader = getClass().getResourceAsStream(fileName);
      }
      long offset = 0;
      // The offset adds up the sizes of the entries before the match; sizes 10 and 20 put the
      // third entry at offset 30. With duplicate names, the first match wins.
      for (int i = 0; i < fileCount; i++) {
         if (name.equals(entryNames[i])) {
            byte[] result;
            long skipped;
            if (!preloaded) {
               int size = entrySizes[i];
               result = new byte[size];
               if ((skipped = reader.skip(offset)) != offset) {
                  throw new IOException("eek " + offset + " " + skipped);
               }
               int read = 0;
               while ((read += reader.read(result, read, size - read)) != size) {
                  // keep reading until the entry is complete
               }
               reader.close();
            } else {
               // Returns the stored array itself, so callers share it.
               result = entryData[i];
            }
            return result;
         } else {
            offset += entrySizes[i];
         }
      }
      if (!preloaded) {
         reader.close();
      }
      throw new IOException("No such file in WAD " + name);
   }

   public final void close() throws IOException {
      if (entryNames != null) {
         entryData = null;
         fileName = null;
         entryNames = null;
         entrySizes = null;
      } else {
         throw new IOException("WAD file already closed");
      }
   }
}
