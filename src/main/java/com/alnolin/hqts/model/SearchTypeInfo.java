/*
 * Empty class with no fields or methods.
 */
package com.alnolin.hqts.model;

public class SearchTypeInfo {
}
