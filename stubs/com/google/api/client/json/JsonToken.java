package com.google.api.client.json;

/** Stand-in for the Google HTTP client's JsonToken (Drive sign-in, not rebuilt): the kinds of JSON tokens. */
public enum JsonToken {
    START_ARRAY, END_ARRAY, START_OBJECT, END_OBJECT, FIELD_NAME, VALUE_STRING, VALUE_NUMBER_INT,
    VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL, NOT_AVAILABLE
}
