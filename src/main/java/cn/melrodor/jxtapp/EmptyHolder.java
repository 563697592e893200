/*
 * Declares a final class with no fields or methods.
 */
package cn.melrodor.jxtapp;

public final class EmptyHolder {
}
