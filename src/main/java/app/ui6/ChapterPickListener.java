package app.ui6;

/**
 * Receives the 1-based page of the chapter picked in the table of contents.
 */
public interface ChapterPickListener {
  void onChapterPicked(int page);
}
