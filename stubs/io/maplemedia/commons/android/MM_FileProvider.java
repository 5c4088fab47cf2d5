// Stand-in for MapleMedia commons' MM_FileProvider, which no registry here serves: androidx's
// FileProvider under its own authority (declared in the manifest with res/xml/mm_file_paths.xml).
package io.maplemedia.commons.android;

import android.content.Context;

import androidx.core.content.FileProvider;

public class MM_FileProvider extends FileProvider {

  public static String getAuthority(Context context) {
    return context.getPackageName() + ".mm_fileprovider";
  }
}
