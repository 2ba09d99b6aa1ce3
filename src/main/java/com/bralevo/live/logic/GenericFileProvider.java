package com.bralevo.live.logic;

import android.support.v4.content.FileProvider;

/**
 * The app's own FileProvider (authority "&lt;applicationId&gt;.GenericFileProvider", paths in
 * res/xml/provider_paths.xml). It hands the downloaded update APK to the package installer as a
 * content:// URI. A subclass keeps this provider apart from any FileProvider a library declares.
 */
public class GenericFileProvider extends FileProvider {
}
