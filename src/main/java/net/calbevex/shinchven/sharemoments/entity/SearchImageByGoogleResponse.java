/*
 * Declares an empty class with no fields, constructors or methods.
 */
package net.calbevex.shinchven.sharemoments.entity;

public class SearchImageByGoogleResponse {
}
