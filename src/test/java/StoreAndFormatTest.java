/*
 * Checks SaveStore's progress and row bookkeeping after a reload from the record store, and the
 * two readers the levels rely on. WadFile must look up entries by name, and BitInputStream must
 * assemble bits in its fixed order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class StoreAndFormatTest {

    @Test
    public void scoresKeepProgressPerModeAndTheBestMissionRowWithItsMedal() throws Exception {
        Phone.game();
        SaveStore.reset();
        MenuTest.record(5, 0, 0, 0, 0);
        MenuTest.record(3, 0, 0, 0, 0);
        MenuTest.record(22, 2, 0, 0, 0);
        // Levels 5 and 3 in mode 0 and 22 in mode 2 keep progress but write no row.
        assertNull("training keeps no row", SaveStore.findRecords("0"));
        // Rows for levels 101 and up come back under key "1" although recorded with mode 0.
        MenuTest.record(101, 0, 4, 3, 500);
        // Mission 101 is won twice. The kept row is 500 with silver for three of four saved, not
        // the later 400 gold, so the higher score wins with its own medal.
        MenuTest.record(101, 0, 4, 4, 400);
        MenuTest.record(102, 0, 4, 2, 300);
        MenuTest.record(103, 0, 4, 0, 200);

        // Clearing both cached arrays makes loadStore rebuild them from the stored records.
        SaveStore.records = null;
        SaveStore.scores = null;
        SaveStore.loadStore();
        assertEquals("highest level, not the last", 103, SaveStore.getScore(1));
        assertEquals("team progress apart", 22, SaveStore.getScore(2));
        // Medals follow injured saved out of four: three gives s, two gives b and none gives n.
        assertArrayEquals(new String[] {"101s500", "102b300", "103n200"}, SaveStore.findRecords("1"));
    }

    @Test
    public void trainingProgressIsKeptBeforeAnyMissionIsWon() throws Exception {
        Phone.game();
        SaveStore.reset();
        MenuTest.record(1, 0, 0, 0, 0);

        SaveStore.records = null;
        SaveStore.scores = null;
        SaveStore.loadStore();
        assertEquals(1, SaveStore.getScore(1));
        // With no team level recorded, mode 2 progress reads 0.
        assertEquals(0, SaveStore.getScore(2));
    }

    @Test
    public void theArchiveReadsEntriesByNameWithOrWithoutPreloading() throws Exception {
        WadFile stream = new WadFile("tiles.idx", "tiles.dat", false);
        // The second archive is preloaded, and both must return the same bytes for an entry.
        WadFile preloaded = new WadFile("tiles.idx", "tiles.dat", true);
        assertArrayEquals(preloaded.readEntry("\\tiles\\pickups\\10.png"), stream.readEntry("\\tiles\\pickups\\10.png"));
        // 0x89 is the first byte of the PNG signature.
        assertEquals((byte) 0x89, stream.readEntry("\\tiles\\head1.png")[0]);
        try {
            stream.readEntry("\\tiles\\none.png");
            fail();
        } catch (IOException expected) {
        }
        stream.close();
        try {
            stream.readEntry("\\tiles\\head1.png");
            fail("closed");
        } catch (IOException expected) {
        }
    }

    @Test
    public void bitsAreReadLowFirstAndSignedReadsFillTheSign() throws Exception {
        // Bits are taken lowest first from each byte and shifted in as the high end of the value.
        // 0x7f yields 11111110, which reads as -2 when signed. 0xa0 yields 00000101, which is 5.
        // From 0x05, one bit gives 1 and the next three give 010, which is 2. Only four bits then
        // remain, so reading 8 throws EOFException.
        BitInputStream in = new BitInputStream(new ByteArrayInputStream(new byte[] {0x7f, (byte) 0xa0, 0x05}));
        assertEquals(-2, in.readSigned(8));
        assertEquals(5, in.readSigned(8));
        assertEquals(1, in.readBits(1));
        assertEquals(2, in.readBits(3));
        try {
            in.readBits(8);
            fail();
        } catch (EOFException expected) {
        }
    }
}
