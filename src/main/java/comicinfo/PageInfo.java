package comicinfo;

/**
 * One Page element of ComicInfo.xml. imageIndex is the zero-based Image attribute. type is the
 * page type code of ComicFieldParser.PAGE_TYPES: 1 is no type, 2 is FrontCover. The size fields
 * keep -1 while unknown.
 */
public final class PageInfo {

    public int imageIndex = -1;
    public int type = 1;
    public String bookmark;
    public long imageSize = -1;
    public int imageWidth = -1;
    public int imageHeight = -1;
}
