package com.velrevo.util;

/**
 * Information window that utils keeps fields of; nothing in this program calls it.
 */
public class inform {
}
