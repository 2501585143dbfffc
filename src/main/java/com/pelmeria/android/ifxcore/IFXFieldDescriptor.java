package com.pelmeria.android.ifxcore;

import java.lang.reflect.Field;

/**
 * Descriptor for a serialized field. 
 * - type is the serialization type
 * - lengthType determines which type of length field is used in case of array types
 * - field is the access field object
 */
public class IFXFieldDescriptor
{
  short type;
  short position;
  /**
   * Holds an IFXLengthType constant; the chosen width limits the largest array length a field can
   * carry.
   */
  short lengthType;
  boolean isOptional;
  boolean hasNullEntries;
  Field field;
  boolean isIndexable; 
}
