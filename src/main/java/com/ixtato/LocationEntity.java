/*
 * Declares an empty class that holds no fields or methods.
 */
package com.ixtato;

public class LocationEntity {
}
