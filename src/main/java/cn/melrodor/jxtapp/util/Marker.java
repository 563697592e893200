/*
 * Empty interface that declares no methods.
 */
package cn.melrodor.jxtapp.util;

public interface Marker {
}
