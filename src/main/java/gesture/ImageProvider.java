package gesture;

/** The pages the webtoon strip (InfiniteScrollView) draws: how many there are. */
public interface ImageProvider {
    int getPageCount();
}
