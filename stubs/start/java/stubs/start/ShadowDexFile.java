package stubs.start;

import dalvik.system.DexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's dex listing, for Robolectric (src/test/resources/robolectric.properties): on a device
 * a DexFile of the APK lists the app's classes, and ARouter finds its route tables by that list;
 * on this host the app's classes (with the unpacked libraries') are in target/classes, so every
 * DexFile lists the classes there.
 */
@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {
   private static String[] classNames;

   @Implementation
   protected static synchronized String[] getClassNameList(Object cookie) {
      if (classNames == null) {
         List<String> names = new ArrayList<>();
         list(new File(System.getProperty("basedir", "."), "target/classes"), "", names);
         classNames = names.toArray(new String[0]);
      }
      return classNames;
   }

   private static void list(File folder, String packagePrefix, List<String> names) {
      File[] files = folder.listFiles();
      if (files == null) {
         return;
      }
      for (File file : files) {
         if (file.isDirectory()) {
            list(file, packagePrefix + file.getName() + ".", names);
         } else if (file.getName().endsWith(".class")) {
            names.add(packagePrefix + file.getName().substring(0, file.getName().length() - ".class".length()));
         }
      }
   }
}
