package com.alretro.alretro.react.Modules.CameraKit.gallery;

/**
 * The gallery module that StoragePermissionRequestCallback hands on; the app uses nothing of it yet.
 */
public class NativeGalleryModule {
}
