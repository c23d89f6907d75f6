/*
 * Wraps a comic archive for the reader. openFile or openBook opens it, scanEntries lists its image
 * entries in page order, and the decode methods turn a page index into bytes, streams, bitmaps or
 * region decoders. Page bytes come from one of three places, chosen on each call: files in
 * cacheDir when cacheToDisk is set, a size-bounded in-memory cache for simple archives, or the
 * archive itself. Page dimensions from ComicInfo.xml, or from a cached copy under the app's files
 * directory, drive the double-page layout held in spreads, which goToPage and toPageIndex read.
 * Chapters come from that XML's bookmarks or, failing that, from entry names.
 */
package app.comic;

import app.ui2.BackgroundTask;
import app.ui2.ComicComparator;
import app.model.ChapterList;
import app.model.TitleKey;
import app.bookmark.PageState;
import app.prefs2.PreferenceStore;
import app.dispatch2.MultiModeHolder;
import app.download2.ReaderUtils;
import app.comic.model.FileHeader;
import app.cache.PageByteCache;
import smb.ErrorCodeException;
import cache.CacheEntry;
import app.sorting.ChapterComparator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.renderscript.RenderScript;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.image.BitmapJniWrapper;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Every page index used here is a position in imageEntries. Subclasses supply the archive through
 * getArchive, and isSimpleArchive decides whether the in-memory byte cache is created.
 */
public abstract class ComicReader {
   public Context context;
   /**
    * Every non-null entry the archive reported, including non-images; getComicInfoStream searches
    * it for ComicInfo.xml.
    */
   public ArrayList entries;
   /**
    * Image entries in reading order after scanEntries sorts them; a page index is a position in
    * this list.
    */
   public ArrayList imageEntries;
   public String filePath;
   public String extension;
   /**
    * Together with a non-null cacheDir, sends every page read to a file in cacheDir named by the
    * MD5 of the entry name. A missing file yields null and the archive is not consulted.
    */
   public boolean cacheToDisk = false;
   public PreferenceStore settings;
   /**
    * Each CacheEntry holds the first and second page index of one screen, with both equal for a
    * page shown alone; null until setLayout or buildSpreads succeeds.
    */
   public ArrayList spreads;
   /**
    * Created only for simple archives in openBook and openFile; loadPageBytes fills it and close
    * empties it.
    */
   public PageByteCache byteCache;
   public BackgroundTask extractThread;
   public ProgressHolder listener;
   public File cacheDir;
   /**
    * When already set, scanEntries reports the archive ready instead of starting an extraction of
    * a solid archive.
    */
   public boolean extractionDone = false;
   public String cacheKey;
   /**
    * Pages from the last parsePageInfo call; its ascending flag is false when any imaged page
    * lacked a width or height.
    */
   public model.ChapterList pageInfoList;
   public long fileSize = 0L;
   public boolean doublePage = false;
   public boolean coverAlone = false;
   /**
    * Cleared by close; the cover, blur, raw-page and ComicInfo reads check it and return null once
    * it is false.
    */
   public boolean open = true;
   /**
    * Set by goToPage: in single-page mode the page number minus one, in double-page mode the last
    * page of the chosen spread.
    */
   public int currentPage = 0;
   public final long createdTime = System.currentTimeMillis();

   // PNG file signature
   public static boolean isPng(byte[] data) {
      // Compares the first eight bytes. A shorter array throws an index error that the catch turns
      // into false, and a null array ends the same way.
      try {
         byte[] png = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};

         for(int i = 0; i < png.length; ++i) {
            if(data[i] != png[i]) {
               return false;
            }
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   // AVIF "ftypavif" box, compared from byte 4 on
   public static boolean isAvif(byte[] data) {
      try {
         // The loop starts at 4, so pattern bytes 0 to 3 are never compared and only bytes 4 to 11
         // must match; arrays under 12 bytes give false through the catch.
         byte[] avif = new byte[]{0, 0, 0, 28, 102, 116, 121, 112, 97, 118, 105, 102};

         for(int i = 4; i < avif.length; ++i) {
            if(data[i] != avif[i]) {
               return false;
            }
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   // "GIF8" header
   public static boolean isGif(byte[] data) {
      try {
         int[] png = new int[]{71, 73, 70, 56};

         for(int i = 0; i < png.length; ++i) {
            // Java bytes are signed, so each byte is masked to 0..255 before it is compared with
            // the int pattern.
            if((data[i] & 255) != png[i]) {
               return false;
            }
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Rebuilds pageInfoList from ComicInfo-style XML. Each Page with a numeric Image attribute
    * below the page count becomes a PageState holding that index, the Bookmark text as its label,
    * and ImageWidth and ImageHeight in startIndex and endIndex, with -1 when absent. The result
    * replaces pageInfoList on every exit, so a missing Pages element or an empty Page list leaves
    * it empty.
    */
   public final void parsePageInfo(String xml) {
      int pageCount = this.getPageCount();
      int imageSize = ChapterList.NONE;
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      model.ChapterList result = new model.ChapterList();

      try {
         DocumentBuilder builder = factory.newDocumentBuilder();
         // never resolve external entities from archive content
         builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
         InputSource source = new InputSource();
         source.setCharacterStream(new StringReader(xml));
         // Only the first Pages element is read; getElementsByTagName below matches Page elements
         // at any depth under it.
         Element pagesElement = (Element)builder.parse(source).getElementsByTagName("Pages").item(0);
         if(pagesElement == null) {
            this.pageInfoList = result;
            return;
         }

         NodeList pageNodes = pagesElement.getElementsByTagName("Page");
         if(pageNodes == null || pageNodes.getLength() == 0) {
            this.pageInfoList = result;
            return;
         }

         for(int i = 0; i < pageNodes.getLength(); ++i) {
            Element pageElement = (Element)pageNodes.item(i);
            String imageAttr = pageElement.getAttribute("Image");
            if(!imageAttr.isEmpty()) {
               String bookmarkAttr = pageElement.getAttribute("Bookmark");
               String sizeAttr = pageElement.getAttribute("ImageSize");
               String widthAttr = pageElement.getAttribute("ImageWidth");
               String heightAttr = pageElement.getAttribute("ImageHeight");
               // The flag is cleared even for a page that is later dropped for a bad or
               // out-of-range number. One page without dimensions therefore makes buildSpreads
               // reject the whole list.
               if(widthAttr.isEmpty() || heightAttr.isEmpty()) {
                  result.ascending = false;
               }

               try {
                  int image = Integer.parseInt(imageAttr);
                  // Pages past the last image are dropped: with 20 images, Image 20 is skipped
                  // while 19 is kept.
                  if(image < pageCount) {
                     PageState page = new PageState();
                     page.selectedIndex = image;
                     // Under the DOM API, getAttribute returns an empty string for a missing
                     // attribute, so a page without Bookmark gets an empty label.
                     if(bookmarkAttr != null) {
                        page.label = bookmarkAttr;
                     }

                     if(!sizeAttr.isEmpty()) {
                        // the size is only validated, not kept
                        Integer.parseInt(sizeAttr);
                     }

                     page.startIndex = widthAttr.isEmpty() ? -1 : Integer.parseInt(widthAttr);
                     page.endIndex = heightAttr.isEmpty() ? -1 : Integer.parseInt(heightAttr);
                     result.add(page);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      } catch (ParserConfigurationException | SAXException | IOException e) {
         // malformed XML keeps the pages read so far
      }

      this.pageInfoList = result;
   }

   /**
    * Maps a spread position to a page index: the clamped spread's second page, or its first when
    * second is null, or -1. Example: with spreads [(0,0),(1,2)], index 5 clamps to 1 and gives 2.
    */
   public final int toPageIndex(int index) {
      // The clamp runs before spreads is built below. When spreads is still null the spread count
      // is 0, so any index becomes 0.
      index = Math.max(0, Math.min(index, this.getSpreadCount() - 1));
      if(this.spreads == null) {
         this.setLayout(this.doublePage, this.coverAlone);
      }

      return this.spreads == null?-1:(this.spreads.get(index) == null?-1:(((CacheEntry)this.spreads.get(index)).second != null?((Integer)((CacheEntry)this.spreads.get(index)).second).intValue():(((CacheEntry)this.spreads.get(index)).first == null?-1:((Integer)((CacheEntry)this.spreads.get(index)).first).intValue())));
   }

   public final int getSpreadCount() {
      return this.spreads == null?0:this.spreads.size();
   }

   /** Same as {@link #findSpreadIndex(int)} (the bookmark jump's name). */
   public final int getSpreadIndex(int page) {
      return findSpreadIndex(page);
   }

   /**
    * Returns the position of the first spread whose first or second page equals page, or -1 when
    * spreads is null or no spread holds it. Example: spreads [(0,0),(1,2)] and page 2 give 1.
    */
   public final int findSpreadIndex(int page) {
      ArrayList spreadList = this.spreads;
      if(spreadList != null) {
         for(CacheEntry entry : (ArrayList<CacheEntry>)spreadList) {
            Object second = entry.second;
            if(second == null || ((Integer)second).intValue() != page) {
               Object first = entry.first;
               if(first == null || ((Integer)first).intValue() != page) {
                  continue;
               }
            }

            return this.spreads.indexOf(entry);
         }
      }

      return -1;
   }

   /**
    * Decodes page 0 in ARGB_8888 while holding this object's lock, then blurs and resizes it. A
    * closed reader, an undecodable page or any exception gives null.
    */
   public final Bitmap getCoverBitmap() {
      if(!this.open) {
         return null;
      } else {
         try {
            synchronized(this) {
               Bitmap cover = this.decodePage(0, true);
               if(cover != null) {
                  return Utils.blurAndResizeCover(cover);
               }
            }

            return null;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Same pattern as getCoverBitmap, for any page: a new RenderScript context is created on each
    * call and the result is fitted to height.
    */
   public final Bitmap getBlurredPage(int index, int height) {
      if(!this.open) {
         return null;
      } else {
         try {
            synchronized(this) {
               Bitmap page = this.decodePage(index, true);
               if(page != null) {
                  return Utils.blurAndResizeToHeight(RenderScript.create(this.context), page, height);
               }
            }

            return null;
         } catch (Exception e) {
            return null;
         }
      }
   }

   // Groups pages into spreads: wide pages stand alone, narrow ones are paired.
   public final ArrayList buildSpreads(boolean withCover) {
      // With withCover, page 0 is added first as its own spread (0,0) and pairing starts at page
      // 1.
      int index = withCover ? 1 : 0;
      String xml = Utils.readStreamToString(this.getComicInfoStream());
      boolean isCache = false;
      // The archive's ComicInfo.xml is tried first, then the cached copy from readCachedInfo; with
      // neither, no layout is built.
      boolean hasComicInfo = xml != null && !xml.isEmpty();
      Integer zero = 0;
      if(!hasComicInfo) {
         xml = this.readCachedInfo();
         if(xml == null || xml.isEmpty()) {
            return null;
         }

         isCache = true;
      }

      this.parsePageInfo(xml);
      // The list must have one entry per image and dimensions on every page. If the archive's XML
      // fails this, the cached copy gets one more try; a failing cached copy ends with null.
      if(this.pageInfoList.size() != this.imageEntries.size() || !this.pageInfoList.ascending) {
         if(isCache) {
            return null;
         }

         this.parsePageInfo(this.readCachedInfo());
         if(this.pageInfoList.size() != this.imageEntries.size() || !this.pageInfoList.ascending) {
            return null;
         }
      }

      ArrayList result = new ArrayList();
      if(index != 0) {
         result.add(new CacheEntry(zero, zero));
      }

      // Trace without cover, pages narrow, narrow, wide, narrow: (0,1), then (2,2), then (3,3),
      // since the last page has no partner.
      for(; index < this.pageInfoList.size(); ++index) {
         CacheEntry entry;
         // Pages are looked up by their position in pageInfoList, in the order the XML listed
         // them.
         if(isWidePage(this.pageInfoList.get(index))) {
            entry = new CacheEntry(Integer.valueOf(index), Integer.valueOf(index));
         } else {
            int next = index + 1;
            if(next < this.pageInfoList.size()) {
               if(!isWidePage(this.pageInfoList.get(next))) {
                  result.add(new CacheEntry(Integer.valueOf(index), Integer.valueOf(next)));
                  // Setting index to next, plus the loop's increment, moves past both paired
                  // pages.
                  index = next;
                  continue;
               }

               // A narrow page before a wide one stays alone rather than sharing a screen with the
               // wide page.
               entry = new CacheEntry(Integer.valueOf(index), Integer.valueOf(index));
            } else {
               entry = new CacheEntry(Integer.valueOf(index), Integer.valueOf(index));
            }
         }

         result.add(entry);
      }

      // Stored only on success. The null returns above leave spreads untouched, though setLayout
      // then overwrites it with null.
      this.spreads = result;
      return result;
   }

   /**
    * Decodes the page at full size, in ARGB_8888 for highQuality and RGB_565 otherwise;
    * out-of-range indices and missing data give null.
    */
   public Bitmap decodePage(int index, boolean highQuality) throws IOException, ErrorCodeException {
      Bitmap bitmap = null;
      if(index >= 0 && index < this.imageEntries.size()) {
         // In disk-cache mode the cached file is the only source; without it the method returns
         // null instead of reading the archive.
         if(this.cacheDir != null && this.cacheToDisk) {
            String name = ((ArchiveEntry)this.imageEntries.get(index)).getName();
            String path = this.cacheDir.getAbsolutePath() + "/" + Utils.MD5(name);
            File file = new File(path);
            if(file.exists()) {
               BitmapFactory.Options options = new BitmapFactory.Options();
               if(highQuality) {
                  options.inPreferredConfig = Bitmap.Config.ARGB_8888;
               } else {
                  options.inPreferredConfig = Bitmap.Config.RGB_565;
               }

               return BitmapFactory.decodeFile(path, options);
            }

            return null;
         }

         if(this.imageEntries.get(index) != null) {
            // loadPageBytes may serve the bytes from the in-memory cache; the decode itself goes
            // through the native wrapper.
            byte[] data = this.loadPageBytes(index);
            if(data != null) {
               Bitmap.Config config;
               if(highQuality) {
                  config = Bitmap.Config.ARGB_8888;
               } else {
                  config = Bitmap.Config.RGB_565;
               }

               bitmap = BitmapJniWrapper.decodeBitmap(data, config);
            }

            return bitmap;
         }
      }

      return null;
   }

   /**
    * Builds a region decoder for one page, reading bytes as decodePage does: from the disk-cache
    * file or from loadPageBytes.
    */
   public BitmapRegionDecoder createRegionDecoder(int index) throws IOException, ErrorCodeException {
      if(index >= 0 && index < this.imageEntries.size()) {
         byte[] data = null;
         if(this.cacheDir != null && this.cacheToDisk) {
            String name = ((ArchiveEntry)this.imageEntries.get(index)).getName();
            String path = this.cacheDir.getAbsolutePath() + "/" + Utils.MD5(name);
            File file = new File(path);
            if(file.exists()) {
               FileInputStream input = new FileInputStream(file);
               data = Utils.readAllBytes(input);
            }
         } else if(this.imageEntries.get(index) != null) {
            data = this.loadPageBytes(index);
         }

         if(data != null) {
            int length;
            // formats the region decoder cannot read are converted first
            if(isGif(data) || isPng(data) && this.settings.getBoolean2("process_png", false) || isAvif(data)) {
               data = BitmapJniWrapper.toJpegBytes(data);
            }

            // With auto-crop on, the page is decoded, its white borders are trimmed, and it is
            // re-encoded as JPEG at quality 100; the decoder reads those bytes instead of the
            // original ones.
            if(data != null && KuroReaderApp.getInstance().settings.isAutoCropEnabled()) {
               BitmapFactory.Options options = new BitmapFactory.Options();
               options.inPreferredConfig = Bitmap.Config.ARGB_8888;
               Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
               bitmap = ReaderUtils.trimWhiteBorders(bitmap);
               ByteArrayOutputStream output = new ByteArrayOutputStream();
               bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
               bitmap.recycle();
               length = output.size();
               return BitmapRegionDecoder.newInstance(output.toByteArray(), 0, length, false);
            }

            if(data != null) {
               length = data.length;
               return BitmapRegionDecoder.newInstance(data, 0, length, false);
            }
         }
      }

      return null;
   }

   /**
    * Delegates to the archive's thumbnail loader. An index outside imageEntries throws
    * IndexOutOfBoundsException from the list.
    */
   public Bitmap decodeScaledPage(int index, int width, int height, int mode) {
      return this.getArchive().loadThumbnail((ArchiveEntry)this.imageEntries.get(index), width, height, mode);
   }

   /**
    * Returns a stream over one page, from the disk-cache file or from loadPageBytes, or null when
    * neither yields data; the caller closes it.
    */
   public InputStream openPageStream(int index) throws IOException, ErrorCodeException {
      Object entry = this.imageEntries.get(index);
      InputStream stream = null;
      if(entry == null) {
         return null;
      }

      String name = ((ArchiveEntry)this.imageEntries.get(index)).getName();
      if(this.cacheDir != null && this.cacheToDisk) {
         File file = new File(this.cacheDir.getAbsolutePath() + "/" + Utils.MD5(name));
         if(file.exists()) {
            stream = new FileInputStream(file);
         }
      } else {
         byte[] data = this.loadPageBytes(index);
         if(data != null) {
            stream = new ByteArrayInputStream(data);
         }
      }

      return stream;
   }

   /**
    * Fills the caller's options with the page's size and type without decoding pixels. options
    * keeps inJustDecodeBounds set on return, so it must be reset before a full decode.
    */
   public void readPageBounds(int index, BitmapFactory.Options options) throws IOException, ErrorCodeException {
      options.inJustDecodeBounds = true;
      Bitmap bitmap = null;
      // In disk-cache mode a missing file leaves options unchanged.
      if(this.cacheDir != null && this.cacheToDisk) {
         String name = ((ArchiveEntry)this.imageEntries.get(index)).getName();
         String path = this.cacheDir.getAbsolutePath() + "/" + Utils.MD5(name);
         File file = new File(path);
         if(file.exists()) {
            bitmap = BitmapFactory.decodeFile(path, options);
         }
      } else {
         // Reads the archive directly, so the in-memory byte cache is neither used nor filled.
         byte[] data = this.getArchive().readEntry((ArchiveEntry)this.imageEntries.get(index));
         if(data != null && data.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
         }
      }

      // A bounds-only decode normally returns null, so this recycle runs only if a bitmap came
      // back.
      if(bitmap != null) {
         bitmap.recycle();
      }

   }

   public final int getPageCount() {
      return this.imageEntries == null?0:this.imageEntries.size();
   }

   // The pager selected a page: it becomes the current one.
   public final void onPageChanged(int page) {
      goToPage(page);
   }

   // The opened archive's size in bytes (the header's size or the file's length, set when it is opened).
   public final long getTotalSize() {
      return this.fileSize;
   }

   /**
    * Returns the page's encoded bytes: the disk-cache file when cacheToDisk is set, null for a
    * missing file or a closed reader, and otherwise a direct archive read that skips the byte
    * cache.
    */
   public byte[] getRawPage(int index) throws Exception {
      if(this.imageEntries != null && this.imageEntries.get(index) != null) {
         if(this.cacheDir != null && this.cacheToDisk) {
            String name = ((ArchiveEntry)this.imageEntries.get(index)).getName();
            String path = this.cacheDir.getAbsolutePath() + "/" + Utils.MD5(name);
            File file = new File(path);
            return file.exists()?Utils.readAllBytes(new FileInputStream(file)):null;
         }

         if(!this.open) {
            return null;
         }

         // Solid and protected archives are refused with an exception carrying this message
         // instead of being read; the disk-cache branch above is taken before this check.
         if(this.getArchive().isSolid() || this.getArchive().isProtected()) {
            throw new Exception("SOLID_PROTECTED_NOT_SUPPORTED_FAST");
         }

         return this.getArchive().readEntry((ArchiveEntry)this.imageEntries.get(index));
      }

      return null;
   }

   public abstract ComicArchive getArchive();

   /**
    * Returns a page fitted to targetHeight with its aspect ratio kept; a target of 0 means full
    * size.
    */
   public Bitmap getPageScaledToHeight(int index, int targetHeight, boolean highQuality) throws IOException, ErrorCodeException {
      if(targetHeight == 0) {
         // With auto-crop on, the full-size path always decodes in ARGB_8888 and trims white
         // borders, whatever highQuality says.
         return KuroReaderApp.getInstance().settings.isAutoCropEnabled()?ReaderUtils.trimWhiteBorders(this.decodePage(index, true)):this.decodePage(index, highQuality);
      } else {
         PreferenceStore store = this.settings;
         // With the antialiase preference on, which is the default, the blurred and resized page
         // from getBlurredPage is used. The sampling path below runs only if that result is null.
         if(((SharedPreferences)store.prefs).getBoolean("antialiase", true)) {
            Bitmap blurred = this.getBlurredPage(index, targetHeight);
            if(blurred != null) {
               if(highQuality) {
                  return blurred;
               }

               // For low quality the ARGB result is copied to RGB_565 and the original is
               // recycled.
               Bitmap converted = blurred.copy(Bitmap.Config.RGB_565, false);
               blurred.recycle();
               return converted;
            }
         }

         if(this.cacheDir != null && this.cacheToDisk) {
            String name = ((ArchiveEntry)this.imageEntries.get(index)).getName();
            String path = this.cacheDir.getAbsolutePath() + "/" + Utils.MD5(name);
            File file = new File(path);
            if(!file.exists()) {
               return null;
            } else {
               byte[] data = Utils.readAllBytes(new FileInputStream(file));
               BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
               boundsOptions.inJustDecodeBounds = true;
               Bitmap boundsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, boundsOptions);
               int width = boundsOptions.outWidth;
               int height = boundsOptions.outHeight;
               // Worked case: a 2000x3000 page at target height 1000 gives targetWidth 666, that
               // is 1000 * 0.6667 truncated.
               int targetWidth = (int)((float)targetHeight * ((float)width / (float)height));
               int sampleSize;
               if(height <= targetHeight && width <= targetWidth) {
                  sampleSize = 1;
               } else {
                  int halfWidth = width / 2;
                  int halfHeight = height / 2;
                  // Doubles the sample size while both half-dimensions divided by it still exceed
                  // the target, so the decoded image is never smaller than the target. In the
                  // example the halves are 1000x1500: at 1 both exceed 666x1000, at 2 the height
                  // 750 does not, so sampleSize is 2 and the decode is 1000x1500.
                  for(sampleSize = 1; halfHeight / sampleSize > targetHeight && halfWidth / sampleSize > targetWidth; sampleSize *= 2) {
                  }
               }

               BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
               decodeOptions.inScaled = true;
               decodeOptions.inSampleSize = sampleSize;
               if(highQuality) {
                  decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
               } else {
                  decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
               }

               Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
               // A page shorter than the target is returned as decoded, not scaled up. Otherwise
               // the sampled bitmap is scaled to exactly targetWidth by targetHeight and then
               // recycled.
               if(height < targetHeight) {
                  return sampled;
               } else {
                  Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true);
                  if(boundsBitmap != null) {
                     boundsBitmap.recycle();
                  }

                  sampled.recycle();
                  return scaled;
               }
            }
         } else if(this.imageEntries.get(index) != null) {
            // The archive path repeats the same sampling but reads the entry directly, so the
            // in-memory byte cache is bypassed.
            byte[] data = this.getArchive().readEntry((ArchiveEntry)this.imageEntries.get(index));
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            if(data == null) {
               return null;
            } else {
               Bitmap boundsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, boundsOptions);
               int width = boundsOptions.outWidth;
               int height = boundsOptions.outHeight;
               int targetWidth = (int)((float)targetHeight * ((float)width / (float)height));
               int sampleSize;
               if(height <= targetHeight && width <= targetWidth) {
                  sampleSize = 1;
               } else {
                  int halfWidth = width / 2;
                  int halfHeight = height / 2;
                  for(sampleSize = 1; halfHeight / sampleSize > targetHeight && halfWidth / sampleSize > targetWidth; sampleSize *= 2) {
                  }
               }

               BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
               decodeOptions.inScaled = true;
               decodeOptions.inSampleSize = sampleSize;
               if(highQuality) {
                  decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
               } else {
                  decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
               }

               Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
               if(height < targetHeight) {
                  return sampled;
               } else {
                  Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true);
                  if(boundsBitmap != null) {
                     boundsBitmap.recycle();
                  }

                  sampled.recycle();
                  return scaled;
               }
            }
         } else {
            return null;
         }
      }
   }

   /**
    * Opens the archive from a file header and resets the entry lists and settings; scanEntries
    * must follow to fill the page list.
    */
   public void openBook(Context appContext, FileHeader header) throws Exception {
      this.context = appContext;
      this.entries = new ArrayList();
      this.imageEntries = new ArrayList();
      this.filePath = header.path;
      // The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and the
      // whole path is taken.
      this.extension = this.filePath.substring(this.filePath.lastIndexOf(".") + 1);
      this.settings = new PreferenceStore(this.context, 2);
      if(this.isSimpleArchive()) {
         this.byteCache = new PageByteCache();
      }

      this.getArchive().openUri(header);
      this.settings.getPageDisplayMode();
      this.fileSize = header.size;
      // The protection check runs after the archive is opened, so the archive is already open when
      // this throws.
      if(this.getArchive().isProtected()) {
         throw new Exception("PROTECTED_FILE_NOT_SUPPORTED");
      }
   }

   /**
    * Same steps as openBook for a local file, with fileSize taken from the file's length.
    */
   public void openFile(File file, Context appContext) throws Exception {
      this.context = appContext;
      this.entries = new ArrayList();
      this.imageEntries = new ArrayList();
      this.filePath = file.getAbsolutePath();
      this.extension = this.filePath.substring(this.filePath.lastIndexOf(".") + 1);
      this.settings = new PreferenceStore(this.context, 2);
      if(this.isSimpleArchive()) {
         this.byteCache = new PageByteCache();
      }

      this.getArchive().open(this.filePath);
      this.settings.getPageDisplayMode();
      this.fileSize = file.length();
      if(this.getArchive().isProtected()) {
         throw new Exception("PROTECTED_FILE_NOT_SUPPORTED");
      }
   }

   /**
    * Builds entries and imageEntries from the archive and sorts the pages. With a progress holder
    * it then either starts background extraction of a solid archive or signals ready.
    */
   public void scanEntries(ProgressHolder progress) {
      if(progress != null) {
         // The holder is stored only when it is non-null, so a later call without one still
         // reports to an earlier holder.
         this.listener = progress;
         boolean solid = this.getArchive().isSolid();
         boolean solidAgain = this.getArchive().isSolid();
         progress.onOpened(this.extension, solid, solidAgain);
      }

      Iterator iterator = this.getArchive().getEntries().iterator();

      while(iterator.hasNext()) {
         ArchiveEntry entry = (ArchiveEntry)iterator.next();
         if(entry != null) {
            this.entries.add(entry);
            // Zero-size entries, names without an image extension (compared case-insensitively)
            // and names starting with __MACOSX stay in entries but not in imageEntries.
            if(entry.size != 0L) {
               String name = entry.getName();
               if(name != null) {
                  String entryExtension = Utils.getFileExtension(name);
                  String[] imageExtensions = Utils.getImageExtensions();
                  int count = imageExtensions.length;

                  for(int i = 0; i < count; ++i) {
                     String imageExtension = imageExtensions[i];
                     if(entryExtension.equalsIgnoreCase(imageExtension)) {
                        if(!entry.getName().startsWith("__MACOSX")) {
                           this.imageEntries.add(entry);
                        }
                        // The break stops at the first matching extension, so a name is added at
                        // most once.
                        break;
                     }
                  }
               }
            }
         }
      }

      try {
         // If sorting with EntryComparator mode 0 throws, for example when Collections.sort detects
         // an inconsistent comparator, the list is sorted again with mode 1.
         Collections.sort(this.imageEntries, new EntryComparator(0, this));
      } catch (Exception e) {
         e.printStackTrace();
         Collections.sort(this.imageEntries, new EntryComparator(1, this));
      }

      // A solid archive not yet extracted gets a background task writing into cacheDir, with
      // progress starting at 0 of the total entry count; every other archive is reported ready at
      // once.
      if(this.listener != null) {
         if(this.getArchive().isSolid() && !this.extractionDone) {
            this.listener.onProgress(this.entries.size(), 0);
            this.extractThread = new BackgroundTask(this, this.cacheDir, this.listener);
            this.extractThread.start();
         } else {
            this.listener.onReady();
         }
      }

   }

   /**
    * True only for an archive that is neither solid nor protected and reports random access.
    */
   public boolean supportsFastAccess() {
      return !this.getArchive().isSolid() && !this.getArchive().isProtected() && this.getArchive().supportsRandomAccess();
   }

   /**
    * Builds chapters from labeled pages in ComicInfo.xml, parsed by MultiModeHolder against the
    * page count and sorted with ComicComparator mode 5. Each labeled page becomes a TitleKey with
    * the page index as id and the label as title, unless the list already contains it.
    */
   public final ChapterList loadChapters() {
      ChapterList chapters = new ChapterList();
      String xml = Utils.readStreamToString(this.getComicInfoStream());
      if(xml != null && !xml.isEmpty()) {
         MultiModeHolder holder = new MultiModeHolder(xml);
         model.ChapterList pages = holder.parsePagesXml(this.getPageCount());
         Collections.sort(pages, new ComicComparator(5));
         model.ChapterList filtered = new model.ChapterList();
         for(PageState page : (Iterable<PageState>)pages) {
            if(!page.label.equals("")) {
               filtered.add(page);
            }
         }

         for(PageState page : (Iterable<PageState>)filtered) {
            TitleKey newyorker = new TitleKey();
            newyorker.id = page.selectedIndex;
            newyorker.title = page.label;

            if(!chapters.contains(newyorker)) {
               chapters.add(newyorker);
            }
         }
      }

      // Chapters from the XML get ascending cleared and are sorted with ChapterComparator mode 3.
      // With none, extractChapters fills the same list from entry names.
      if(!chapters.isEmpty()) {
         chapters.ascending = false;
         Collections.sort(chapters, new ChapterComparator(3));
         return chapters;
      } else {
         this.extractChapters(chapters);
         return chapters;
      }
   }

   // Derives chapters from entry names; falls back to parent folder names.
   public final void extractChapters(ChapterList chapters) {
      // Names are lowercased, with underscores turned into spaces, before matching. This pattern
      // fits names like series - c012 (v02) - p005 [group] and takes 012, the text after " - c",
      // as the chapter.
      Pattern scanPattern = Pattern.compile("(.*) - c(.*) \\(v([0-9]+)\\) - p([0-9]+[-0-9]+?) \\[([^\\]]*)\\]?(.*)");
      Pattern.compile("(\\[[^\\]]*\\])?(.*) vol (.*) cap ([0-9]+) ([0-9]+)(.*)$");
      // Flag 2 is Pattern.CASE_INSENSITIVE, and find matches anywhere in the name. In series/ch
      // 12/001.jpg the bare c fails on the h, ch then matches, and group 4 is 12. Decimals with a
      // dot or comma are kept, as in ch 12.5.
      Pattern endsWith = Pattern.compile("(#|#Tomo|c|cap|ch|chap|chapter|chapitre|pt|part|issue|章|장|卷)(\\.)?(\\s+)?(\\d+(?:[.,]\\d+)?)(\\s+vf)?", 2);

      // Folder-name chapters, used only when no entry matches either pattern.
      ChapterList backupChapterList = new ChapterList();

      for(int newyorker = 0; newyorker < this.imageEntries.size(); ++newyorker) {
         String name = ((ArchiveEntry)this.imageEntries.get(newyorker)).getName().replace("_", " ").toLowerCase();
         Matcher matcher = scanPattern.matcher(name);
         TitleKey chapter;
         String title;
         if(matcher.find()) {
            // The title is a string resource formatted with the matched chapter number; the id is
            // this image's index.
            title = String.format(this.context.getString(2131953182), new Object[]{matcher.group(2)});
            chapter = new TitleKey();
            chapter.id = newyorker;
            chapter.title = title;
            if(chapters.contains(chapter)) {
               continue;
            }
         } else {
            Matcher chapterMatcher = endsWith.matcher(name);
            if(!chapterMatcher.find()) {
               // Folder names are gathered only while no pattern match has been added; after one
               // is, later unmatched entries are skipped.
               if(chapters.isEmpty()) {
                  String folder = null;
                  // The folder is the last path segment before the file name: a/b/c.jpg gives b,
                  // and vol 1/p3.jpg gives vol 1. A name with no slash gives none.
                  if (!name.endsWith("/")) {
                     int slash = name.lastIndexOf('/');
                     if (slash != -1) {
                        folder = name.substring(0, slash);
                        slash = folder.lastIndexOf('/');
                        if (slash != -1) {
                           folder = folder.substring(slash + 1);
                        }
                     }
                  }
                  if (folder != null) {
                     chapter = new TitleKey();
                     chapter.id = newyorker;
                     chapter.title = folder;
                     if (!backupChapterList.contains(chapter)) {
                        backupChapterList.add(chapter);
                     }
                  }
               }
               continue;
            }

            title = String.format(this.context.getString(2131953182), new Object[]{chapterMatcher.group(4)});
            chapter = new TitleKey();
            chapter.id = newyorker;
            chapter.title = title;
            if(chapters.contains(chapter)) {
               continue;
            }
         }

         chapters.add(chapter);
      }

      if(chapters.isEmpty()) {
         chapters.addAll(backupChapterList);
      }

      Collections.sort(chapters, new ChapterComparator(3));
   }

   /**
    * Returns the first entry ending in ComicInfo.xml that reads successfully, as an in-memory
    * stream. Solid archives and a closed reader give null, and a read failure moves the search on
    * to the next matching entry.
    */
   public InputStream getComicInfoStream() {
      if(this.getArchive().isSolid()) {
         return null;
      } else {
         if(this.entries != null) {
            Iterator comicInfoIt = this.entries.iterator();

            while(comicInfoIt.hasNext()) {
               ArchiveEntry entry = (ArchiveEntry)comicInfoIt.next();
               if(entry.getName().endsWith("ComicInfo.xml")) {
                  try {
                     if(!this.open) {
                        return null;
                     }

                     byte[] data = this.getArchive().readEntry(entry);
                     if(data != null) {
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        return stream;
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * Solid archives, and readers without a byte cache, read the archive on every call; simple
    * archives go through the cache.
    */
   public final byte[] loadPageBytes(int pageIndex) throws IOException {
      if(this.getArchive().isSolid()) {
         return this.getArchive().readEntry((ArchiveEntry)this.imageEntries.get(pageIndex));
      } else if(this.byteCache != null) {
         // The byte cache exists only for simple archives (see openBook/openFile); the static
         // preference switch that also guarded this has no known key, so the cache decides alone.
         if(this.byteCache.entries.containsKey(pageIndex)) {
            return (byte[])this.byteCache.entries.get(pageIndex);
         } else {
            PageByteCache cache = this.byteCache;
            byte[] data = this.getArchive().readEntry((ArchiveEntry)this.imageEntries.get(pageIndex));
            if(data == null) {
               data = null;
            } else {
               int limit = cache.maxBytes;
               // A page at or over maxBytes is returned but never cached.
               if(data.length < limit) {
                  LinkedHashMap map = cache.entries;
                  byte[] previous = (byte[])map.put(pageIndex, data);
                  // totalBytes grows by the new page and shrinks by any page it replaced.
                  int total = cache.totalBytes += data.length;
                  if(previous != null) {
                     cache.totalBytes = total - previous.length;
                  }

                  // evict oldest entries until the cache fits its limit
                  while(cache.totalBytes > limit) {
                     // The eldest is the first entry in the map's iteration order. The new page is
                     // below the limit, so the loop ends before reaching it. Example: limit 10 MB
                     // with 9 MB cached; a 3 MB page makes 12 MB, and the oldest pages go until
                     // the total is at most 10 MB.
                     Map.Entry eldest = (Map.Entry)map.entrySet().iterator().next();
                     byte[] value = (byte[])eldest.getValue();
                     cache.totalBytes -= value.length;
                     Integer key = (Integer)eldest.getKey();
                     map.remove(key);
                  }
               }
            }

            return data;
         }
      } else {
         return this.getArchive().readEntry((ArchiveEntry)this.imageEntries.get(pageIndex));
      }
   }

   /**
    * In double-page mode page is a spread position, and currentPage becomes that spread's last
    * page through toPageIndex; otherwise page is one-based. Example: page 5 gives 4 in single
    * mode; with spreads [(0,0),(1,2)], page 1 gives 2.
    */
   public final void goToPage(int page) {
      this.currentPage = this.doublePage?this.toPageIndex(page):page - 1;
   }

   /**
    * Reads saved page info from the app's files directory under info/ready, in a file named by the
    * MD5 of filePath. The name is computed once and kept in cacheKey. A missing file returns an
    * empty string, which buildSpreads treats as no info.
    */
   public final String readCachedInfo() {
      if(this.cacheKey == null) {
         this.cacheKey = Utils.MD5(this.filePath);
      }

      File file = new File(this.context.getFilesDir().getAbsolutePath() + "/info/ready/", this.cacheKey);
      if(file.exists()) {
         try {
            FileInputStream input = new FileInputStream(file);
            return Utils.readStreamToString(input);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
         }
      } else {
         return "";
      }
   }

   public abstract boolean isSimpleArchive();

   /**
    * Clears open first so the guarded read methods return null from then on. Then it cancels a
    * running extraction through its owner's archive, empties and drops the byte cache, deletes
    * cacheDir and closes the archive.
    */
   public void close() {
      this.open = false;
      if(this.getArchive() != null && this.getArchive().isSolid() && this.extractThread != null) {
         ComicReader owner = (ComicReader)this.extractThread.owner;
         owner.getArchive().cancel();
         this.extractThread = null;
      }

      if(this.byteCache != null) {
         this.byteCache.entries.clear();
         this.byteCache = null;
      }

      // Deleting cacheDir discards every extracted page, so disk-cache reads after close find
      // nothing.
      if(this.cacheDir != null) {
         Utils.delete(this.cacheDir, true);
         this.cacheDir = null;
      }

      if(this.getArchive() != null) {
         this.getArchive().close();
      }

   }

   /**
    * Only double-page mode with coverAlone builds spreads with the cover alone. Single-page mode
    * still builds paired spreads, and a failed build leaves spreads null.
    */
   public final void setLayout(boolean doublePage, boolean coverAlone) {
      this.doublePage = doublePage;
      this.coverAlone = coverAlone;
      ArrayList layout;
      if(doublePage && !coverAlone) {
         layout = this.buildSpreads(false);
      } else if(doublePage) {
         layout = this.buildSpreads(true);
      } else {
         layout = this.buildSpreads(false);
      }

      this.spreads = layout;
   }

   /**
    * Calls close when the collector finalizes the reader, so a reader never closed explicitly is
    * closed then.
    */
   @Override
   public final void finalize() throws Throwable {
      this.close();
      super.finalize();
   }

   /**
    * Width is in startIndex and height in endIndex. A portrait page is never wide; otherwise width
    * / 0.8 must reach twice the truncated height * 0.7. Example: 1600x1200 gives 2000 against
    * 1680, so it is wide; 1200x1200 gives 1500 against 1680, so it is not.
    */
   public static boolean isWidePage(PageState page) {
      return page.startIndex < page.endIndex?false:(float)page.startIndex / 0.8F >= (float)((int)((float)page.endIndex * 0.7F) * 2);
   }
}
