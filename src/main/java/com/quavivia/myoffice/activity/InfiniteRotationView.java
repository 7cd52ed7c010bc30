/*
 * Declares InfiniteRotationView as an empty class with no fields or methods.
 */
package com.quavivia.myoffice.activity;

public class InfiniteRotationView{
}
