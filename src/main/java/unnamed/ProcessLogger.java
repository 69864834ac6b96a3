/*
 * Class loading builds a text holding the process UID and PID once. Each constructor call reads
 * the context's package name and keeps nothing, so instances carry no state.
 */
package unnamed;

import android.content.Context;

public final class ProcessLogger {
   private static final String splitName = "SplitInstallInfoProvider";

   static {
      // The builder's 39 is only an initial capacity, which grows if the text is longer.
      String valueOf = String.valueOf((new StringBuilder(39)).append("UID: [").append(android.os.Process.myUid()).append("]  PID: [").append(android.os.Process.myPid()).append("] ").toString());
      // The log tag is built but never used
      if (splitName.length() != 0) {
         valueOf.concat(splitName);
      } else {
         new String(valueOf);
      }
   }

   public ProcessLogger(Context context) {
      context.getPackageName();
   }
}
