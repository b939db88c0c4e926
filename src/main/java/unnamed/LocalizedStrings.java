package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads key and value pairs for the current language from resource files once and serves them by
 * numeric id. Each base path is opened with the language appended, and each line is split into
 * fields. Later files override keys from earlier ones.
 */
public final class LocalizedStrings {

   private static LocalizedStrings instance = null;

   public static String language = "en";
   public static String[] basePaths = new String[] { "/common" };
   
   private static String[][] replacements = new String[0][];
   private Hashtable strings = new Hashtable();

   private LocalizedStrings(String[] paths, String language) throws Exception {
      for (int i = 0; i < paths.length; i++) {
         // E.g. "/common" with language "en" opens "/common.en".
         InputStream is = this.getClass().getResourceAsStream(paths[i] + "." + language);
         int b;

         try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while ((b = is.read()) != -1 || baos.size() > 0) {
               // A line is stored when its newline arrives, or at the end for text after the last
               // newline.
               if (b == '\n' || b == -1) {
                  String text = Scheduler.toText(baos.toByteArray());
                  Vector fields = Scheduler.splitFields(text);

                  Object key = fields.elementAt(0);
                  // Every replacement pair is applied to the value in order; with the default
                  // empty table the value is unchanged.
                  Object value = applyReplacements(fields.elementAt(1));

                  strings.put(key, value);
                  baos.reset();
               } else
                  baos.write(b);
            }

         } catch (IOException e) {
            throw new Exception("Error in reading conf: " + e.getClass());
         } finally {
            is.close();
         }
      }
   }
      
   private static Object applyReplacements(Object input) {
      String result = (String) input;
      
      for (int i = 0; replacements != null && i < replacements.length; i++) {
         String[] pair = replacements[i];
         
         String search = pair[0];
         String replace = pair[1];

         result = Scheduler.replace(result, search, replace);
      }
      
      return result;
   }
   
   /**
    * The first successful load is kept, so later changes to language or basePaths have no effect;
    * a failed load returns null and is tried again on the next call.
    */
   private static LocalizedStrings createInstance(String[] paths, String language) {
      if (instance != null)
         return instance;
      
      try {
         instance = new LocalizedStrings(paths, language);
      } catch (Exception e) {
         return null;
      }
      
      return instance;
   }
   
   public static LocalizedStrings getInstance() {
      return createInstance(basePaths, language);
   }

   /**
    * Ids are looked up as decimal strings; a missing id gets null from the table, so trim throws
    * NullPointerException.
    */
   public final String getString(int id) {
      return ((String) strings.get("" + id)).trim();
   }
}
