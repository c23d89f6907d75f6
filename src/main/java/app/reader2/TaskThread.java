/*
 * Short-lived thread that forwards one progress report from the update task to the UI thread: a
 * ProgressUpdater for the message and bar, then a ViewUpdater for the counter selected by code.
 */
package app.reader2;

public final class TaskThread extends Thread {

   public final LibraryUpdateTask loader;
   public final int pageTo;
   public final int pageFrom;
   public final String label;
   public final int code;

   public TaskThread(LibraryUpdateTask loader, int pageTo, int pageFrom, String label, int code) {
      this.loader = loader;
      this.pageTo = pageTo;
      this.pageFrom = pageFrom;
      this.label = label;
      this.code = code;
   }

   @Override
   public final void run() {
      LibraryUpdateTask loader = this.loader;
      int pageFrom = this.pageFrom;
      int pageTo = this.pageTo;
      try {
         // Progress is posted only when both values are set (not -1) and pageFrom is below pageTo;
         // for example, 4 and 10 posts, while 10 and 10 does not. If posting throws, such as when
         // requireActivity finds no activity, the code step is skipped too.
         if (pageTo != -1) {
            if (pageFrom != -1) {
               if (pageFrom < pageTo) {
                  loader.host.requireActivity().runOnUiThread(new ProgressUpdater(this, this.label, pageTo, pageFrom));
               }
            }
         }
      } catch (Exception ignored) {
         return;
      }
      int i = this.code;
      // Codes 2001 and 2002 go to ViewUpdater kind 0, and 2003 and 2004 to kind 1; other codes
      // post nothing more. ViewUpdater takes pageFrom as its index and pageTo as its total.
      switch (i) {
         case 2001:
         case 2002:
            try {
               loader.host.requireActivity().runOnUiThread(new ViewUpdater(this, pageFrom, pageTo, i, 0));
               return;
            } catch (Exception ignored2) {
               return;
            }
         case 2003:
         case 2004:
            try {
               loader.host.requireActivity().runOnUiThread(new ViewUpdater(this, pageFrom, pageTo, i, 1));
               return;
            } catch (Exception ignored3) {
               return;
            }
         default:
            return;
      }
   }
}
