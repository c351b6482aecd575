/*
 * Declares a callback through which a NativeGalleryModule instance is handed to an implementer.
 */
package com.alretro.alretro.react.Modules.CameraKit.gallery.permission;

import com.alretro.alretro.react.Modules.CameraKit.gallery.NativeGalleryModule;

public interface StoragePermissionRequestCallback {
    void setGalleryModule(NativeGalleryModule nativeGalleryModule);
}
