/* Stand-in for the barcode scanner SDK's native library (libscanditsdk-android-5.5.2.so): the Java
 * stand-in in stubs/com/scandit does the scanner's work; this library only lets App load it. */
int scanditsdk_stand_in;
