/*
 * Reads ComicInfo.xml text into public fields and writes the fields back out as ComicInfo.xml
 * text. The string constructor parses the text with parseDocument. It then hands each direct child
 * element of the root to readField, or to readPages for Pages, and sorts the pages at the end. A
 * failing number is absorbed for that field alone. toXml builds a new DOM in a fixed element
 * order, uses addText, addInt and addCode to skip unset values, and serializes it with
 * indentation. normalize trims the text fields and re-sorts pages, and findPageIndex depends on
 * that sort; getElementInt parses the stored text again on every call.
 */
package comicinfo;

import android.util.Pair;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The metadata of one ComicInfo.xml. Unset text is null, unset numbers are -1 except pageCount,
 * which is 0, and the enumerations (blackAndWhite, manga, ageRating) hold ComicFieldParser codes,
 * 1 meaning Unknown. pages is kept sorted by imageIndex.
 */
public class ComicInfo {

    public String title;
    public String series;
    public String number;
    public int count = -1;
    /** Chapter within the issue; ComicInfo.xml has no element for it, so -1 (none) unless set. */
    public int chapter = -1;
    public int volume = -1;
    public String alternateSeries;
    public String alternateNumber;
    public int alternateCount = -1;
    public String summary;
    public String notes;
    public int year = -1;
    public int month = -1;
    public int day = -1;
    public String writer;
    public String penciller;
    public String inker;
    public String colorist;
    public String letterer;
    public String coverArtist;
    public String editor;
    public String translator;
    public String publisher;
    public String imprint;
    public String genre;
    public String tags;
    public String web;
    /**
     * Unset is 0 here rather than -1 because toXml writes PageCount only when it is above 0, so a
     * PageCount of 0 or below that was read is never written back.
     */
    public int pageCount = 0;
    public String languageISO;
    public String format;
    /**
     * toXml leaves out code 1, so a file that states BlackAndWhite as Unknown loses that element
     * when it is written again.
     */
    public int blackAndWhite = 1;
    public int manga = 1;
    public String characters;
    public String teams;
    public String locations;
    public String scanInformation;
    public String storyArc;
    public String storyArcNumber;
    public String seriesGroup;
    public int ageRating = 1;
    /**
     * readPages adds pages in document order, and the constructor and normalize then sort them by
     * imageIndex; findPageIndex's binary search gives wrong positions if this order is broken.
     */
    public ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
    /**
     * readField truncates the decimal and toXml writes the whole number, so 4.5 read in goes out
     * as 4.
     */
    public int communityRating = -1;
    public String mainCharacterOrTeam;
    public String review;
    public String gtin;

    // The text this object was read from, for getElementInt.
    public String xml;

    /**
     * Every field keeps its declared default and xml stays null, so getElementInt returns 0 until
     * xml is set.
     */
    public ComicInfo() {
    }

    /**
     * Reads the fields from ComicInfo.xml text. Malformed or empty text leaves the fields read so
     * far (none for text that does not parse) and never throws; a number that does not parse
     * leaves only that field unset.
     */
    public ComicInfo(String xml) {
        // Stored before parsing, and kept even when the parse fails, so getElementInt always looks
        // at the same text the constructor saw.
        this.xml = xml;
        Document document = parseDocument(xml);
        if (document == null) {
            return;
        }
        // The name of the root element is never checked, so any root is read the same way as
        // ComicInfo.
        Element root = document.getDocumentElement();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Text, comment and whitespace nodes between elements carry no field and are skipped.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) node;
            String name = element.getTagName();
            // Pages carries its data in the attributes of its Page children rather than in text,
            // so it bypasses readField.
            if (name.equals("Pages")) {
                readPages(element);
                continue;
            }
            String text = element.getTextContent();
            if (text == null) {
                continue;
            }
            // Trimming lets an indented value such as " 12 " parse as a number. Text fields keep
            // the trimmed string, and empty text stays "" rather than null until normalize runs.
            text = text.trim();
            try {
                // A repeated element overwrites the earlier value, so the last one in the document
                // wins.
                readField(name, text);
            } catch (NumberFormatException e) {
                // a bad number keeps that field's default
            }
        }
        // The sort makes the order independent of how the file lists its pages; Collections.sort
        // is stable, so pages with the same imageIndex keep their document order.
        Collections.sort(this.pages, (a, b) -> Integer.compare(a.imageIndex, b.imageIndex));
    }

    private static Document parseDocument(String xml) {
        // Blank text is treated like text that does not parse, without running the parser at all.
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // never resolve external entities from archive content
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            builder.setErrorHandler(null);
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // Any parser or configuration failure becomes null, which the constructor and
            // getElementInt both treat as a document with nothing in it.
            return null;
        }
    }

    /**
     * Integer fields go through Integer.parseInt, so text like "3.5" or "1,000" throws
     * NumberFormatException and the constructor keeps that field's default. Element names not
     * listed here fall to default and are dropped.
     */
    private void readField(String name, String text) {
        switch (name) {
            case "Title": this.title = text; break;
            case "Series": this.series = text; break;
            case "Number": this.number = text; break;
            case "Count": this.count = Integer.parseInt(text); break;
            case "Volume": this.volume = Integer.parseInt(text); break;
            case "AlternateSeries": this.alternateSeries = text; break;
            case "AlternateNumber": this.alternateNumber = text; break;
            case "AlternateCount": this.alternateCount = Integer.parseInt(text); break;
            case "Summary": this.summary = text; break;
            case "Notes": this.notes = text; break;
            case "Year": this.year = Integer.parseInt(text); break;
            case "Month": this.month = Integer.parseInt(text); break;
            case "Day": this.day = Integer.parseInt(text); break;
            case "Writer": this.writer = text; break;
            case "Penciller": this.penciller = text; break;
            case "Inker": this.inker = text; break;
            case "Colorist": this.colorist = text; break;
            case "Letterer": this.letterer = text; break;
            case "CoverArtist": this.coverArtist = text; break;
            case "Editor": this.editor = text; break;
            case "Translator": this.translator = text; break;
            case "Publisher": this.publisher = text; break;
            case "Imprint": this.imprint = text; break;
            case "Genre": this.genre = text; break;
            case "Tags": this.tags = text; break;
            case "Web": this.web = text; break;
            case "PageCount": this.pageCount = Integer.parseInt(text); break;
            case "LanguageISO": this.languageISO = text; break;
            case "Format": this.format = text; break;
            // An unrecognised value becomes code 1, Unknown, instead of failing; the same holds
            // for Manga and AgeRating.
            case "BlackAndWhite": this.blackAndWhite = ComicFieldParser.parseBlackAndWhite(text); break;
            case "Manga": this.manga = ComicFieldParser.parseManga(text); break;
            case "Characters": this.characters = text; break;
            case "Teams": this.teams = text; break;
            case "Locations": this.locations = text; break;
            case "ScanInformation": this.scanInformation = text; break;
            case "StoryArc": this.storyArc = text; break;
            case "StoryArcNumber": this.storyArcNumber = text; break;
            case "SeriesGroup": this.seriesGroup = text; break;
            case "AgeRating": this.ageRating = ComicFieldParser.parseAgeRating(text); break;
            // CommunityRating is a decimal from 0 to 5; the fraction is dropped.
            case "CommunityRating": this.communityRating = (int) Float.parseFloat(text); break;
            case "MainCharacterOrTeam": this.mainCharacterOrTeam = text; break;
            case "Review": this.review = text; break;
            case "GTIN": this.gtin = text; break;
            default: break;
        }
    }

    // Pages without a numeric Image attribute are skipped.
    private void readPages(Element pagesElement) {
        // getElementsByTagName searches every descendant, so Page elements at any depth under
        // Pages are read, in document order.
        NodeList pageNodes = pagesElement.getElementsByTagName("Page");
        for (int i = 0; i < pageNodes.getLength(); i++) {
            Element pageElement = (Element) pageNodes.item(i);
            PageInfo page = new PageInfo();
            try {
                // getAttribute returns an empty string when the attribute is absent, and that
                // fails parseInt, so a Page with no Image attribute is skipped too.
                page.imageIndex = Integer.parseInt(pageElement.getAttribute("Image").trim());
            } catch (NumberFormatException e) {
                continue;
            }
            // A missing Type gives the empty string, which matches the first PAGE_TYPES entry and
            // so yields code 1.
            page.type = ComicFieldParser.parsePageType(pageElement.getAttribute("Type"));
            // hasAttribute tells a missing Bookmark from an empty one; an empty Bookmark is
            // stored, but toXml does not write it.
            if (pageElement.hasAttribute("Bookmark")) {
                page.bookmark = pageElement.getAttribute("Bookmark");
            }
            try {
                // The three sizes share one try in this order. A bad ImageWidth keeps the
                // ImageSize already read but skips ImageHeight, and a bad ImageSize skips both of
                // the others.
                if (pageElement.hasAttribute("ImageSize")) {
                    page.imageSize = Long.parseLong(pageElement.getAttribute("ImageSize").trim());
                }
                if (pageElement.hasAttribute("ImageWidth")) {
                    page.imageWidth = Integer.parseInt(pageElement.getAttribute("ImageWidth").trim());
                }
                if (pageElement.hasAttribute("ImageHeight")) {
                    page.imageHeight = Integer.parseInt(pageElement.getAttribute("ImageHeight").trim());
                }
            } catch (NumberFormatException e) {
                // a bad size keeps the page with the sizes read so far
            }
            this.pages.add(page);
        }
    }

    /**
     * The integer text of the first element of that name in the text this object was read from;
     * 0 when there is no such element or it is not a number.
     */
    public final int getElementInt(String name) {
        // Parses the stored text again on every call. It can find elements the constructor
        // ignores, including ones nested anywhere below the root.
        Document document = parseDocument(this.xml);
        if (document == null) {
            return 0;
        }
        NodeList nodes = document.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return 0;
        }
        try {
            // Surrounding blanks are ignored, but a decimal such as "4.5" is not an integer here
            // and gives 0.
            return Integer.parseInt(nodes.item(0).getTextContent().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Binary search of pages by imageIndex. When found, first is the entry's position and second
     * true; otherwise first is the position of the last entry with a lower imageIndex (-1 if none),
     * so a new page belongs at first + 1, and second is false.
     */
    public final Pair<Integer, Boolean> findPageIndex(int imageIndex) {
        int low = 0;
        int high = this.pages.size() - 1;
        // For example, with imageIndexes 2, 5, 9 and a search for 6: mid 1 holds 5, so low becomes
        // 2; mid 2 holds 9, so high becomes 1 and the loop ends.
        while (low <= high) {
            int mid = (low + high) / 2;
            int value = this.pages.get(mid).imageIndex;
            // When several pages share an imageIndex, this returns whichever one the search lands
            // on, not necessarily the first.
            if (value == imageIndex) {
                return new Pair<Integer, Boolean>(mid, Boolean.TRUE);
            }
            if (value < imageIndex) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // When the loop ends, high is one below low and points at the last smaller entry. The
        // example above gives (1, false), so the page belongs at 2; a search for 1, or any search
        // in an empty list, gives (-1, false).
        return new Pair<Integer, Boolean>(high, Boolean.FALSE);
    }

    /**
     * Null, empty and all-blank text all become null, so toXml's addText then leaves those
     * elements out.
     */
    private static String clean(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Trims every text field, turns empty text into null and sorts the pages by imageIndex.
     */
    public static void normalize(ComicInfo info) {
        if (info == null) {
            return;
        }
        // Only String fields change; numbers, codes and the contents of each page are left as they
        // are.
        info.title = clean(info.title);
        info.series = clean(info.series);
        info.number = clean(info.number);
        info.alternateSeries = clean(info.alternateSeries);
        info.alternateNumber = clean(info.alternateNumber);
        info.summary = clean(info.summary);
        info.notes = clean(info.notes);
        info.writer = clean(info.writer);
        info.penciller = clean(info.penciller);
        info.inker = clean(info.inker);
        info.colorist = clean(info.colorist);
        info.letterer = clean(info.letterer);
        info.coverArtist = clean(info.coverArtist);
        info.editor = clean(info.editor);
        info.translator = clean(info.translator);
        info.publisher = clean(info.publisher);
        info.imprint = clean(info.imprint);
        info.genre = clean(info.genre);
        info.tags = clean(info.tags);
        info.web = clean(info.web);
        info.languageISO = clean(info.languageISO);
        info.format = clean(info.format);
        info.characters = clean(info.characters);
        info.teams = clean(info.teams);
        info.locations = clean(info.locations);
        info.scanInformation = clean(info.scanInformation);
        info.storyArc = clean(info.storyArc);
        info.storyArcNumber = clean(info.storyArcNumber);
        info.seriesGroup = clean(info.seriesGroup);
        info.mainCharacterOrTeam = clean(info.mainCharacterOrTeam);
        info.review = clean(info.review);
        info.gtin = clean(info.gtin);
        // findPageIndex calls pages.size() without a null check, so a null list is replaced with
        // an empty one.
        if (info.pages == null) {
            info.pages = new ArrayList<PageInfo>();
        }
        // Needed after callers add or edit pages out of order, because findPageIndex assumes this
        // order.
        Collections.sort(info.pages, (a, b) -> Integer.compare(a.imageIndex, b.imageIndex));
    }

    private static void addText(Document doc, Element root, String name, String value) {
        // Null and empty values are skipped, but an all-blank value is written as it stands;
        // normalize turns such values into null beforehand.
        if (value == null || value.isEmpty()) {
            return;
        }
        Element element = doc.createElement(name);
        element.setTextContent(value);
        root.appendChild(element);
    }

    private static void addInt(Document doc, Element root, String name, int value) {
        // Only -1 counts as unset, so 0 and other negative values are still written.
        if (value == -1) {
            return;
        }
        addText(doc, root, name, String.valueOf(value));
    }

    // Unknown (code 1) is left out.
    private static void addCode(Document doc, Element root, String name, int code, String text) {
        if (code == 1) {
            return;
        }
        addText(doc, root, name, text);
    }

    /**
     * ComicInfo.xml text in schema order. Unset fields are left out. Returns null for a null info
     * or when the document cannot be written.
     */
    public static String toXml(ComicInfo info) {
        if (info == null) {
            return null;
        }
        try {
            // A new, empty DOM is built on every call, and info is only read from.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("ComicInfo");
            doc.appendChild(root);
            // These declarations are plain attributes on the root; no element is created in a
            // namespace, so every element is written without a prefix.
            root.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            // The append order fixes the element order in the output, so moving a call moves that
            // element in the file.
            addText(doc, root, "Title", info.title);
            addText(doc, root, "Series", info.series);
            addText(doc, root, "Number", info.number);
            addInt(doc, root, "Count", info.count);
            addInt(doc, root, "Volume", info.volume);
            addText(doc, root, "AlternateSeries", info.alternateSeries);
            addText(doc, root, "AlternateNumber", info.alternateNumber);
            addInt(doc, root, "AlternateCount", info.alternateCount);
            addText(doc, root, "Summary", info.summary);
            addText(doc, root, "Notes", info.notes);
            addInt(doc, root, "Year", info.year);
            addInt(doc, root, "Month", info.month);
            addInt(doc, root, "Day", info.day);
            addText(doc, root, "Writer", info.writer);
            addText(doc, root, "Penciller", info.penciller);
            addText(doc, root, "Inker", info.inker);
            addText(doc, root, "Colorist", info.colorist);
            addText(doc, root, "Letterer", info.letterer);
            addText(doc, root, "CoverArtist", info.coverArtist);
            addText(doc, root, "Editor", info.editor);
            addText(doc, root, "Translator", info.translator);
            addText(doc, root, "Publisher", info.publisher);
            addText(doc, root, "Imprint", info.imprint);
            addText(doc, root, "Genre", info.genre);
            addText(doc, root, "Tags", info.tags);
            addText(doc, root, "Web", info.web);
            // pageCount's unset value is 0, which addInt would write, so only positive counts are
            // written.
            if (info.pageCount > 0) {
                addInt(doc, root, "PageCount", info.pageCount);
            }
            addText(doc, root, "LanguageISO", info.languageISO);
            addText(doc, root, "Format", info.format);
            // addCode skips only code 1, and an out-of-range code gets the table's first name.
            // Manga code 7, past the four names, is therefore written as Unknown.
            addCode(doc, root, "BlackAndWhite", info.blackAndWhite, ComicFieldParser.blackAndWhiteToString(info.blackAndWhite));
            addCode(doc, root, "Manga", info.manga, ComicFieldParser.mangaToString(info.manga));
            addText(doc, root, "Characters", info.characters);
            addText(doc, root, "Teams", info.teams);
            addText(doc, root, "Locations", info.locations);
            addText(doc, root, "ScanInformation", info.scanInformation);
            addText(doc, root, "StoryArc", info.storyArc);
            addText(doc, root, "StoryArcNumber", info.storyArcNumber);
            addText(doc, root, "SeriesGroup", info.seriesGroup);
            addCode(doc, root, "AgeRating", info.ageRating, ComicFieldParser.ageRatingToString(info.ageRating));
            // An empty or null list writes no Pages element at all.
            if (info.pages != null && !info.pages.isEmpty()) {
                Element pagesElement = doc.createElement("Pages");
                root.appendChild(pagesElement);
                // Pages are written in list order, which is imageIndex order only if the list was
                // sorted, for instance by normalize.
                for (PageInfo page : info.pages) {
                    Element pageElement = doc.createElement("Page");
                    pageElement.setAttribute("Image", String.valueOf(page.imageIndex));
                    // Code 1 means no Type, so the attribute is left out, just as the reader
                    // produces code 1 for a Page without Type.
                    if (page.type != 1) {
                        pageElement.setAttribute("Type", ComicFieldParser.pageTypeToString(page.type));
                    }
                    // A negative size is treated as unset and left out, while 0 is written.
                    if (page.imageSize >= 0) {
                        pageElement.setAttribute("ImageSize", String.valueOf(page.imageSize));
                    }
                    if (page.imageWidth >= 0) {
                        pageElement.setAttribute("ImageWidth", String.valueOf(page.imageWidth));
                    }
                    if (page.imageHeight >= 0) {
                        pageElement.setAttribute("ImageHeight", String.valueOf(page.imageHeight));
                    }
                    if (page.bookmark != null && !page.bookmark.isEmpty()) {
                        pageElement.setAttribute("Bookmark", page.bookmark);
                    }
                    pagesElement.appendChild(pageElement);
                }
            }
            addInt(doc, root, "CommunityRating", info.communityRating);
            addText(doc, root, "MainCharacterOrTeam", info.mainCharacterOrTeam);
            addText(doc, root, "Review", info.review);
            addText(doc, root, "GTIN", info.gtin);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The encoding is only declared in the XML header; the result is a Java String, so the
            // bytes are decided when the caller writes it out.
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            // Extension output property of the Apache transformer for two-space indentation, used
            // together with INDENT.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getTitle() { return this.title; }
    public final String getSeries() { return this.series; }
    // Older callers name the series this way.
    public final String getSeriesTitle() { return this.series; }
    public final String getNumber() { return this.number; }
    public final int getChapterNumber() { return this.chapter; }
    public final int getCount() { return this.count; }
    public final int getVolume() { return this.volume; }
    /**
     * Same value as getVolume.
     */
    public final int getVolumeNumber() { return this.volume; }
    public final String getAlternateSeries() { return this.alternateSeries; }
    public final String getAlternateNumber() { return this.alternateNumber; }
    public final int getAlternateCount() { return this.alternateCount; }
    public final String getSummary() { return this.summary; }
    public final String getNotes() { return this.notes; }
    public final int getYear() { return this.year; }
    public final int getMonth() { return this.month; }
    public final int getDay() { return this.day; }
    public final String getWriter() { return this.writer; }
    public final String getPenciller() { return this.penciller; }
    public final String getInker() { return this.inker; }
    public final String getColorist() { return this.colorist; }
    public final String getLetterer() { return this.letterer; }
    public final String getCoverArtist() { return this.coverArtist; }
    public final String getEditor() { return this.editor; }
    public final String getPublisher() { return this.publisher; }
    public final String getImprint() { return this.imprint; }
    public final String getGenre() { return this.genre; }
    public final String getWeb() { return this.web; }
    public final String getLanguageISO() { return this.languageISO; }
    public final String getFormat() { return this.format; }
    public final int getBlackAndWhite() { return this.blackAndWhite; }
    public final int getManga() { return this.manga; }
    public final String getCharacters() { return this.characters; }
    public final String getTeams() { return this.teams; }
    public final String getLocations() { return this.locations; }
    public final String getScanInformation() { return this.scanInformation; }
    public final String getStoryArc() { return this.storyArc; }
    public final String getSeriesGroup() { return this.seriesGroup; }
    public final int getAgeRating() { return this.ageRating; }
    /**
     * Returns the live list, so changes made through it change this object and can break the
     * imageIndex order that findPageIndex relies on.
     */
    public final ArrayList<PageInfo> getPages() { return this.pages; }
    public final int getCommunityRating() { return this.communityRating; }
    public final String getMainCharacterOrTeam() { return this.mainCharacterOrTeam; }
    public final String getReview() { return this.review; }
}
