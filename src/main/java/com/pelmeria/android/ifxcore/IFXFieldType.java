/*
 * Short type codes naming how a serialized field is encoded: scalars take 0 to 10, strings 11 to
 * 13, then date, arrays, objects and CONFIGURABLE_INT at 21.
 */
package com.pelmeria.android.ifxcore;

/**
 * interface containing the various field types as constants
 */
public interface IFXFieldType {

  short DOUBLE = 10;
  short FLOAT = 9;
  short LONG = 8;
  short UNSIGNED_INT = 7;
  short INT = 6;
  short UNSIGNED_INT24 = 5;
  short UNSIGNED_SHORT = 4;
  short SHORT = 3;
  short UNSIGNED_BYTE = 2;
  short BYTE = 1;
  short BOOL = 0;
  short STRING = 12;
  short LONG_STRING = 13;
  short SHORT_STRING = 11;
  short DATE = 14;
  short BOOL_ARRAY = 15;
  short BYTE_ARRAY = 16;
  short INT_ARRAY = 17;
  short SHORT_STRING_ARRAY = 18;
  short OBJECT = 19;
  short OBJECT_ARRAY = 20; // array of objects

  short CONFIGURABLE_INT = 21;
}
