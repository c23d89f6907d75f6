/*
 * Describes one page entry: a start and length, a path or uri, an enabled flag and optional
 * extras. It is built either from a FileHeader or from a compact JSON object. Equality uses only
 * start, length and path, which sameEnabledPages relies on to pair pages across two lists.
 */
package app.reader2;

import android.net.Uri;

import java.util.ArrayList;

import app.comic.model.FileHeader;

import org.json.JSONObject;

public final class PageInfo {

   public int start = 0;
   public int length = 0;
   public boolean enabled = true;
   public String path;
   public String uri;
   public int sourceIndex = -1;
   public String mimeType = null;
   public int tileIndex = -1;
   public int height = -1;

   public static PageInfo fromSource(FileHeader fh) {
      PageInfo vo = new PageInfo();
      // provider and loginId are taken as start and length, and the remaining extras keep their
      // defaults.
      vo.start = fh.provider;
      vo.length = fh.loginId;
      vo.path = fh.path;
      Uri source = fh.uri;
      vo.uri = source == null ? null : source.toString();
      return vo;
   }

   public static PageInfo fromJson(JSONObject jen) {
      PageInfo vo = new PageInfo();
      vo.start = jen.optInt("s");
      vo.length = jen.optInt("l");
      // Absent keys fall back to 0 for s and l, true for v and -1 for as, t and h.
      vo.enabled = jen.optBoolean("v", true);
      vo.sourceIndex = jen.optInt("as", -1);
      vo.mimeType = jen.optString("m");
      vo.tileIndex = jen.optInt("t", -1);
      vo.height = jen.optInt("h", -1);
      vo.path = jen.optString("p");
      vo.uri = jen.optString("u");
      return vo;
   }

   public static boolean sameEnabledPages(ArrayList<PageInfo> originalList, ArrayList<PageInfo> newList) {
      if (originalList.size() != newList.size()) {
         return false;
      }
      // Each original page is looked up by equals, so a match needs equal start, length and path,
      // and with duplicates indexOf picks the first. Example: equal sizes, but one page enabled in
      // the old list and disabled in the new one, gives false.
      for (PageInfo vo : originalList) {
         int index = newList.indexOf(vo);
         if (index == -1) {
            return false;
         }
         if (vo.enabled != newList.get(index).enabled) {
            return false;
         }
      }
      return true;
   }

   @Override
   public final boolean equals(Object vo) {
      if (vo instanceof PageInfo) {
         PageInfo pi2 = (PageInfo) vo;
         boolean a = pi2.start == start;
         boolean b = pi2.length == length;
         boolean c = pi2.path.equals(path);
         return a && b && c;
      }
      return false;
   }

}
