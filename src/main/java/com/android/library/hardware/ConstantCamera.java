package com.android.library.hardware;

/**
 * Root of the camera class chain.
 */
abstract class ConstantCamera {

}
