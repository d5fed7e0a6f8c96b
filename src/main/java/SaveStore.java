/*
 * Stores saved progress in the "GameData" record store as one UTF string per record. The per-level
 * entries come first and two zero-padded score values come last. loadStore reads this layout back
 * into the static records and scores arrays, submitScore merges the current level's result into
 * them, and saveStore deletes and rebuilds the store from those arrays. Rebuilding from scratch
 * makes record IDs start again at 1, which is the layout loadStore's loops expect.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore
{
  /**
   * Opened only inside loadStore and saveStore, and closed again before they return normally.
   */
  public static RecordStore store = null;
  /**
   * Entries built by formatEntry: a three-digit level id, a medal letter, then the score.
   */
  public static String[]    records = null;
  /**
   * scores[0] holds the highest level reached outside game mode 2, and scores[1] the highest
   * reached in mode 2.
   */
  public static int[]      scores = null;
  /**
   * Read by formatEntry to pick the medal letter.
   */
  public static int injuredTotal, injuredSaved;

  /**
   * Also returns true when deletion throws a RecordStoreException, for example because no store
   * exists. Only other exceptions give false, and then saveStore skips writing.
   */
  public static final boolean deleteStore()
  {
    try
    {
      if (store != null)
      {
        try
        {
          store.closeRecordStore();
        }
        catch (RecordStoreNotOpenException e)
        {
        }
        catch (RecordStoreException e)
        {
          e.printStackTrace();
        }
      }

      RecordStore.deleteRecordStore("GameData");

      store = null;

      return true;
    }
    catch (RecordStoreException e)
    {
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return false;
  }

  public static final boolean loadStore()
  {
    store = null;

    // A zero pair is set up first, so a failed load still leaves scores readable by getScore.
    if (scores == null)
    {
      scores = new int[2];
      scores[0] = 0;
      scores[1] = 0;
    }

    try
    {
      store = RecordStore.openRecordStore("GameData", false);

      int count = store.getNumRecords();

      // With zero records, the array size below is negative and the code drops into the catch, so
      // an empty store makes this method return false.
      if (count == 0)
        deleteStore();

      // The last two records hold scores: with count 5, records 1 to 3 are entries and records 4
      // and 5 are scores.
      records = new String[count - 2];
      scores = new int[2];

      byte[] buffer;
      String recordString;

      // records are written with writeUTF, so the two length bytes are skipped
      for (int i = 1; i < count - 1; i++)
      {
        buffer = store.getRecord(i);

        // The string is decoded with the platform's default charset rather than read back with
        // readUTF, which matches writeUTF for plain ASCII text.
        recordString = new String(buffer, 2, buffer.length - 2);

        records[i - 1] = recordString;
      }

      int idx = 0;

      // Runs exactly twice, over records count - 1 and count.
      for (int i = count - 1; i <= count; i++)
      {
        buffer = store.getRecord(i);

        recordString = new String(buffer, 2, buffer.length - 2);

        // Zero padding parses back normally: "007" gives 7.
        scores[idx] = Integer.parseInt(recordString);

        idx++;
      }

      store.closeRecordStore();

      return true;
    }
    catch (Exception e)
    {
      deleteStore();

      return false;
    }
  }

  public static final void saveStore()
  {
    if (!deleteStore())
      return;

    store = null;

    try
    {
      store = RecordStore.openRecordStore("GameData", true);

      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(byteStream);
      byte[] buffer = null;
      // idx ends as the number of entry records, so the score records follow straight after them.
      int idx = 0;

      for (int i = 0; records != null && i < records.length; i++)
      {
        String recordString = records[i];

        dataStream.writeUTF(recordString);
        dataStream.flush();

        buffer = byteStream.toByteArray();

        store.addRecord(buffer, 0, buffer.length);

        // Resetting keeps each record to exactly one writeUTF string.
        byteStream.reset();

        idx++;
      }

      int k = 0;

      for (int i = idx; i < idx + scores.length; i++)
      {
        int score = scores[k];

        StringBuffer spad = new StringBuffer();

        // Pads to at least three digits: 7 becomes "007", 42 becomes "042", and 123 is unchanged.
        if (score < 10)
          spad.append("0");

        if (score < 100)
          spad.append("0");

        spad.append(score);

        dataStream.writeUTF(spad.toString());
        dataStream.flush();

        buffer = byteStream.toByteArray();

        store.addRecord(buffer, 0, buffer.length);

        byteStream.reset();

        k++;
      }

      dataStream.close();
      byteStream.close();
      store.closeRecordStore();
    }
    catch (Exception e)
    {
      // A partly written store would break loadStore's layout, so any failure deletes the whole
      // store.
      deleteStore();
    }
  }

  /**
   * Levels below 100 only raise the per-mode highest level, while levels from 100 up also keep one
   * entry per level. Level 0 saves nothing at all.
   */
  public static final void submitScore()
  {
    long score = Resources.getInstance().score;
    int level = Resources.getInstance().levelId;

    if (level == 0)
      return;

    if (loadStore())
    {
      if (level < 100)
      {
        recordScore(level);
      }
      else
      {
        if (hasRecord(level))
        {
          for (int i = 0; i < records.length; i++)
          {
            // Characters 0 to 2 are the level id, character 3 is the medal letter, and the score
            // starts at character 4.
            int id = Integer.parseInt(records[i].substring(0, 3));

            int localScore = Integer.parseInt(records[i].substring(4));

            if (level == id && score > localScore)
              records[i] = formatEntry(score, level);

            // Runs once per entry, but repeated calls with the same level leave scores unchanged
            // after the first.
            recordScore(level);
          }
        }
        else
        {
          if (records != null)
          {
            String[] newRecords = new String[records.length + 1];

            System.arraycopy(records, 0, newRecords, 0, records.length);

            newRecords[records.length] = formatEntry(score, level);

            records = newRecords;
          }

          recordScore(level);
        }
      }
    }
    else
    {
      if (level < 100)
      {
        recordScore(level);
      }
      else
      {
        // With no readable saved data, the entry list starts again with only this level.
        records = new String[1];
        records[0] = formatEntry(score, level);

        recordScore(level);
      }
    }

    saveStore();
  }

  // zero-padded level id, followed by a rank letter and the score
  private static final String formatEntry(long val, int id)
  {
    // The medal letter is 'g' when every injured climber was saved, 's' with one missed, 'b' with
    // two missed, and 'n' otherwise. For example, id 105, score 2300 and all saved give
    // "105g2300", while id 7 is padded to "007".
    char medal = 'n';

    if (injuredSaved == injuredTotal)
      medal = 'g';
    else if (injuredSaved == injuredTotal - 1)
      medal = 's';
    else if (injuredSaved == injuredTotal - 2)
      medal = 'b';

    StringBuffer spad = new StringBuffer();

    if (id < 10)
      spad.append("0");

    if (id < 100)
      spad.append("0");

    return spad.toString() + id + medal + val;
  }

  /**
   * Keeps the maximum level per mode, and returns false only when scores is null.
   */
  private static final boolean recordScore(int level)
  {
    if (scores != null)
    {
      if (Resources.getInstance().gameMode == 2)
      {
        if (level > scores[1])
          scores[1] = level;

        return true;
      }

      if (level > scores[0])
        scores[0] = level;

      return true;
    }

    return false;
  }

  /**
   * Matches on the prefix, so "105" finds that level's entry. The method makes one pass to count
   * matches and a second to copy them, and returns null rather than an empty array when nothing
   * matches or no records are loaded.
   */
  public static final String[] findRecords(String keyword)
  {
    int matches = 0;

    if (records == null)
      return null;

    for (int i = 0; i < records.length; i++)
    {
      if (records[i].startsWith(keyword))
        matches++;
    }

    if (matches > 0)
    {
      String[] results = new String[matches];

      int k = 0;

      for (int i = 0; i < records.length; i++)
      {
        if (records[i].startsWith(keyword))
        {
          results[k] = records[i];

          k++;
        }
      }

      return results;
    }

    return null;
  }

  /**
   * Type 1 selects the non-mode-2 value and any other type selects the mode 2 value. The result is
   * -1 when nothing has been loaded.
   */
  public static final int getScore(int type)
  {
    if (scores == null)
      return -1;

    if (type == 1)
      return scores[0];

    return scores[1];
  }

  private static final boolean hasRecord(int id)
  {
    if (records == null)
      return false;

    for (int i = 0; i < records.length; i++)
    {
      int recordId = Integer.parseInt(records[i].substring(0, 3));

      if (recordId == id)
        return true;
    }

    return false;
  }

  /**
   * Clears both the stored data and the in-memory copies.
   */
  public static final void reset()
  {
    deleteStore();

    records = null;
    scores = null;
  }
}
