/*
 * Subclasses the androidx FileProvider under the app's own class name. AUTHORITY must equal the
 * authority declared for it in the manifest for content URIs built with it to resolve.
 */
package com.jrummyapps.android.files;

/**
 * The app's file provider (declared in the manifest with res/xml/file_paths.xml), which shares
 * cache/shared_images.
 */
public class FileProvider extends androidx.core.content.FileProvider {

  public static final String AUTHORITY = "com.jrummyapps.rootchecker.fileprovider";
}
