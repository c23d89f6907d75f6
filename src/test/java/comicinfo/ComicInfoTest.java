/*
 * Robolectric tests of ComicInfo. It parses a ComicInfo XML string into fields, toXml writes them
 * back, and a second parse must give the same values. Enumerated elements come back as ints, pages
 * are sorted by image index, and findPageIndex looks a page up in that sorted list. Malformed,
 * empty or non-numeric input leaves the fields at their defaults.
 */
package comicinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComicInfoTest {

    /**
     * The fixture covers an escaped &amp;, pages listed out of image order (2 before 0), a
     * fractional CommunityRating and no Month element.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<ComicInfo xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n"
            + "  <Title>The Long Night</Title>\n"
            + "  <Series>Moon &amp; Stars</Series>\n"
            + "  <Number>12</Number>\n"
            + "  <Volume>3</Volume>\n"
            + "  <Year>2021</Year>\n"
            + "  <Writer>A. Writer, B. Writer</Writer>\n"
            + "  <PageCount>3</PageCount>\n"
            + "  <LanguageISO>pt</LanguageISO>\n"
            + "  <BlackAndWhite>Yes</BlackAndWhite>\n"
            + "  <Manga>YesAndRightToLeft</Manga>\n"
            + "  <AgeRating>Teen</AgeRating>\n"
            + "  <Pages>\n"
            + "    <Page Image=\"2\" ImageWidth=\"800\" ImageHeight=\"1200\" Bookmark=\"Chapter 2\"/>\n"
            + "    <Page Image=\"0\" Type=\"FrontCover\" ImageSize=\"1234\"/>\n"
            + "  </Pages>\n"
            + "  <CommunityRating>4.5</CommunityRating>\n"
            + "</ComicInfo>\n";

    @Test
    public void parseWriteParseKeepsTheFields() {
        ComicInfo first = new ComicInfo(XML);
        assertEquals("Moon & Stars", first.getSeries());
        assertEquals(3, first.getVolume());
        // The text "YesAndRightToLeft" reads as 4, and "Yes" for BlackAndWhite reads as 2.
        assertEquals(4, first.getManga());
        assertEquals(2, first.getBlackAndWhite());
        assertEquals("Teen", ComicFieldParser.ageRatingToString(first.getAgeRating()));
        // pages come out sorted by image index
        assertEquals(0, first.getPages().get(0).imageIndex);
        assertEquals(2, first.getPages().get(0).type);

        String xml = ComicInfo.toXml(first);
        assertNotNull(xml);
        ComicInfo second = new ComicInfo(xml);
        assertEquals("The Long Night", second.getTitle());
        assertEquals("Moon & Stars", second.getSeries());
        assertEquals("12", second.getNumber());
        assertEquals(2021, second.getYear());
        // Month is absent from the XML, so it keeps its default of -1 through the write and the
        // second parse.
        assertEquals(-1, second.getMonth());
        assertEquals("A. Writer, B. Writer", second.getWriter());
        assertEquals(3, second.pageCount);
        assertEquals("pt", second.getLanguageISO());
        assertEquals(first.getAgeRating(), second.getAgeRating());
        assertEquals(4, second.getManga());
        // The rating 4.5 reads back as 4.
        assertEquals(4, second.getCommunityRating());
        assertEquals(2, second.getPages().size());
        PageInfo cover = second.getPages().get(0);
        assertEquals(2, cover.type);
        assertEquals(1234, cover.imageSize);
        PageInfo chapter = second.getPages().get(1);
        assertEquals("Chapter 2", chapter.bookmark);
        assertEquals(800, chapter.imageWidth);
        assertEquals(1200, chapter.imageHeight);
        // getElementInt looks up the element by name, independent of the typed getter pageCount.
        assertEquals(3, second.getElementInt("PageCount"));
    }

    @Test
    public void findPageIndexGivesTheSlotBeforeAMissingPage() {
        ComicInfo info = new ComicInfo(XML);
        // The sorted pages are [0, 2], so image 2 is found at index 1.
        Pair<Integer, Boolean> found = info.findPageIndex(2);
        assertEquals(1, found.first.intValue());
        assertTrue(found.second);
        // Image 1 is missing. The result is the slot of the page before it, 0, with false.
        Pair<Integer, Boolean> missing = info.findPageIndex(1);
        assertEquals(0, missing.first.intValue());
        assertFalse(missing.second);
        // With no pages at all, the index is -1.
        assertEquals(-1, new ComicInfo().findPageIndex(5).first.intValue());
    }

    @Test
    public void malformedXmlLeavesTheDefaults() {
        // The XML is truncated, so nothing is kept, not even the Title that comes before the
        // break. Manga defaults to 1, and getElementInt gives 0.
        ComicInfo broken = new ComicInfo("<ComicInfo><Title>Half</Title><Series>");
        assertNull(broken.getTitle());
        assertEquals(-1, broken.getYear());
        assertEquals(1, broken.getManga());
        assertTrue(broken.getPages().isEmpty());
        assertEquals(0, broken.getElementInt("PageCount"));

        // A non-numeric Year stays at -1 while the other elements still parse.
        ComicInfo badNumber = new ComicInfo("<ComicInfo><Year>soon</Year><Title>T</Title></ComicInfo>");
        assertEquals(-1, badNumber.getYear());
        assertEquals("T", badNumber.getTitle());

        ComicInfo empty = new ComicInfo("");
        assertNull(empty.getSeries());
        // toXml returns null for a null ComicInfo instead of throwing.
        assertNull(ComicInfo.toXml(null));
    }
}
